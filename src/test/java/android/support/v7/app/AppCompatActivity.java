// Test-only stand-in for the old support library's AppCompatActivity (appcompat-v7, left out of the build; see
// ../shared/BUILD-ADDENDUM.md): uCrop 2.2.0's UCropActivity extends it, so UCrop.start() cannot even name its crop screen
// without it. The crop screen itself never opens in a test; the test answers in its place with the result it returns.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
