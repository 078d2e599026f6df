// Stands in for the old support library's AppCompatActivity (appcompat-v7, left out of the build: androidx appcompat
// is there instead). uCrop 2.2.0's UCropActivity is built on it, so UCrop.start(...) needs the class to name its
// activity in the intent it starts.
package android.support.v7.app;

/**
 * An empty subclass, so it behaves wholly as androidx's AppCompatActivity; the support library's
 * own class extends its v4 FragmentActivity instead.
 */
public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
