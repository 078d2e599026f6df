// Stands in for EasyImage (pl.aprilapps.easyphotopicker), which no registry serves:
// a small replacement written for this app, with only what the app's code uses.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the platform's camera or picks one with its picker, and hands the result to
 * a {@link DefaultCallback} as a file in the app's cache.
 *
 * <p>For the camera, a photo file is created first and a MediaStore entry is given to the camera
 * as its output (the app declares no FileProvider, and a file Uri may not leave the app); when
 * the camera returns, the entry's content is copied into the photo file and the entry removed.
 * A cancelled capture leaves the created file, which {@link #lastlyTakenButCanceledPhoto}
 * returns. The pending request is kept in shared preferences, so it survives the app being
 * stopped while the camera is open.
 */
public final class EasyImage {

    public enum ImageSource { CAMERA, GALLERY }

    private static final int REQ_CAMERA = 0x4E41;
    private static final int REQ_GALLERY = 0x4E42;
    private static final String PREFS = "pl.aprilapps.easyphotopicker";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CAMERA_FILE = "camera_file";
    private static final String KEY_CAMERA_URI = "camera_uri";

    private EasyImage() {
    }

    public static void openCamera(Activity activity, int type) {
        File photo = newFile(activity);
        try {
            photo.createNewFile();
        } catch (IOException ignored) {
            // the copy after the capture creates the file if it is still missing
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, photo.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri output = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        prefs(activity).edit()
                .putInt(KEY_TYPE, type)
                .putString(KEY_CAMERA_FILE, photo.getAbsolutePath())
                .putString(KEY_CAMERA_URI, output != null ? output.toString() : null)
                .apply();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (output != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(intent, REQ_CAMERA);
    }

    public static void openGallery(Activity activity, int type) {
        prefs(activity).edit().putInt(KEY_TYPE, type).apply();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQ_GALLERY);
    }

    /**
     * Handles the results of this class's own requests and ignores every other request code.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data,
                                            Activity activity, DefaultCallback callbacks) {
        if (requestCode == REQ_CAMERA) {
            onCameraResult(resultCode, activity, callbacks);
        } else if (requestCode == REQ_GALLERY) {
            onGalleryResult(resultCode, data, activity, callbacks);
        }
    }

    /** The file created for the last camera request, if that request was cancelled and it still exists. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_CAMERA_FILE, null);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? file : null;
    }

    private static void onCameraResult(int resultCode, Activity activity, DefaultCallback callbacks) {
        SharedPreferences prefs = prefs(activity);
        int type = prefs.getInt(KEY_TYPE, 0);
        String path = prefs.getString(KEY_CAMERA_FILE, null);
        String uriString = prefs.getString(KEY_CAMERA_URI, null);
        ContentResolver resolver = activity.getContentResolver();
        Uri output = uriString != null ? Uri.parse(uriString) : null;

        if (resultCode != Activity.RESULT_OK) {
            if (output != null) {
                resolver.delete(output, null, null);
            }
            callbacks.onCanceled(ImageSource.CAMERA, type);
            return;
        }
        try {
            if (path == null || output == null) {
                throw new FileNotFoundException("The camera was given no place to write the photo");
            }
            File photo = new File(path);
            copy(resolver, output, photo);
            resolver.delete(output, null, null);
            // taken, not cancelled: lastlyTakenButCanceledPhoto must not return it
            prefs.edit().remove(KEY_CAMERA_FILE).remove(KEY_CAMERA_URI).apply();
            callbacks.onImagePicked(photo, ImageSource.CAMERA, type);
        } catch (IOException e) {
            callbacks.onImagePickerError(e, ImageSource.CAMERA, type);
        }
    }

    private static void onGalleryResult(int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        int type = prefs(activity).getInt(KEY_TYPE, 0);
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(ImageSource.GALLERY, type);
            return;
        }
        try {
            Uri uri = data != null ? data.getData() : null;
            if (uri == null) {
                throw new FileNotFoundException("The picker returned no image");
            }
            File file;
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                file = new File(uri.getPath());
            } else {
                file = newFile(activity);
                copy(activity.getContentResolver(), uri, file);
            }
            callbacks.onImagePicked(file, ImageSource.GALLERY, type);
        } catch (IOException e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, type);
        }
    }

    private static File newFile(Context context) {
        File dir = new File(context.getCacheDir(), "EasyImage");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    private static void copy(ContentResolver resolver, Uri from, File to) throws IOException {
        InputStream in = resolver.openInputStream(from);
        if (in == null) {
            throw new FileNotFoundException("Cannot read " + from);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
