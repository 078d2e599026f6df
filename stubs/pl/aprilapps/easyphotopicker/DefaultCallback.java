// Stands in for EasyImage (pl.aprilapps.easyphotopicker), which no registry serves:
// a small replacement written for this app, with only what the app's code uses.
package pl.aprilapps.easyphotopicker;

import java.io.File;

/**
 * Receives the outcome of a camera or gallery request from {@link EasyImage#handleActivityResult}.
 * An error and a cancel are ignored unless overridden.
 */
public abstract class DefaultCallback {

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);

    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
