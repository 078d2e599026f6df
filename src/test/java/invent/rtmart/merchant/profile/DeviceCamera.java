/*
 * Robolectric shadows for the camera and ML Kit's text recogniser, both fed from static fields the
 * test sets before opening the camera screen. The camera shadow hands the frame to the picture
 * callback, and the recogniser from getClient turns the block strings into a finished recognition
 * result. Both fields are shared by every test in the run and keep their last values until
 * reassigned.
 */
package invent.rtmart.merchant.profile;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the device's camera and ML Kit's on-device text recognition would give, supplied by the test: the camera hands
 * over {@link #frame} as the taken picture; the recogniser reads {@link #blocks} from it.
 */
final class DeviceCamera {

    static byte[] frame = new byte[0];
    static List<String> blocks = new ArrayList<>();

    private DeviceCamera() {
    }

    /** The camera: the picture taken is the supplied frame. */
    @Implements(Camera.class)
    public static class Hardware extends ShadowCamera {
        @Override
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                // A copy is handed over so the receiver cannot alter the supplied frame; the raw
                // callback is never called, only the shutter and JPEG ones.
                jpeg.onPictureTaken(frame.clone(), null);
            }
        }
    }

    /** ML Kit's text recognition: the text blocks found are the supplied ones. */
    @Implements(TextRecognition.class)
    public static class Recognition {
        @Implementation
        public static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
            // A dynamic proxy answers every recogniser method, and only process carries a result.
            return (TextRecognizer) Proxy.newProxyInstance(TextRecognizer.class.getClassLoader(), new Class<?>[]{TextRecognizer.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("process")) {
                            List<Text.TextBlock> found = new ArrayList<>();
                            for (String block : blocks) {
                                // Each string becomes one block with an empty bounding box and no
                                // corner points.
                                found.add(new Text.TextBlock(block, new Rect(), Collections.<Point>emptyList(), "id", null, Collections.emptyList()));
                            }
                            // The full text is the blocks joined by newlines, so a label block and
                            // its value read as two lines; the returned task is already complete.
                            return Tasks.forResult(new Text(String.join("\n", blocks), found));
                        }
                        if (method.getName().equals("hashCode")) {
                            // Identity-based hashCode and equals keep the proxy usable as a map
                            // key or set member; every other method returns null.
                            return System.identityHashCode(proxy);
                        }
                        if (method.getName().equals("equals")) {
                            return proxy == args[0];
                        }
                        return null;
                    });
        }
    }
}
