/*
 * Captures a photo of either an identity card (the two KTP photo types) or a store front and hands
 * it back to the launching activity as a result. start records the photo type in a static field
 * before launching, and onCreate reads it to pick the on-screen frame and the guidance dialog;
 * onResume starts the camera preview and onPause stops it. The capture button saves the picture
 * bytes to a fixed file per type, after which store photos finish at once with the file path while
 * KTP photos go through takeOcr. takeOcr runs ML Kit text recognition, pulls a name and an 8 to 16
 * digit number, and finishes with both plus the path. A second route, an EasyImage pick followed
 * by a uCrop crop, reaches takeOcr through onActivityResult.
 */
package invent.rtmart.merchant.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.yalantis.ucrop.UCrop;

import invent.rtmart.merchant.R;
import invent.rtmart.merchant.dialog.DialogPetunjukCamera;
import invent.rtmart.merchant.utils.camera.CameraSource;
import invent.rtmart.merchant.utils.camera.CameraSourcePreview;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class CameraActivity extends BaseActivity {

    private LinearLayout frameKtp;
    /**
     * Subfolder appended to the app's external Pictures directory; both startCrop and
     * getOutputMediaFile store their files under it.
     */
    private String path = "/rtmart/merchant/ktp/";
    /**
     * Kept so handleCropError can delete the picked image when cropping fails.
     */
    private File filePickEasyImage;
    private CameraSource mCameraSource;
    private CameraSourcePreview cameraSourcePreview;
    /**
     * Static so start can set it before the activity instance exists; onCreate, showDialog and the
     * picture callback all branch on it, so it must be set before this activity is launched.
     */
    private static int selectPhotoType;
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "CropImaged";
    /**
     * Request code passed to the Play Services error dialog in startCameraSource.
     */
    private static final int RC_HANDLE_GMS = 9001;

    /**
     * Intent extra keys that the caller uses to read the results put by backToRegister and
     * backToRegisterToko.
     */
    public static String FULL_NAME_KTP = "FULL_NAME_KTP";
    public static String NO_KTP = "NO_KTP";
    public static String FILE_KTP = "FILE_KTP";
    public static String FILE_TOKO = "FILE_TOKO";

    /**
     * Text recognizer with default options; takeOcr uses it for both captured and cropped images.
     */
    private TextRecognizer firebaseVisionTextRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);

    /**
     * The photo type doubles as the request code, so the caller can tell in its own
     * onActivityResult which photo came back.
     */
    static void start(AppCompatActivity activity, int selectPhotoType) {
        CameraActivity.selectPhotoType = selectPhotoType;
        activity.startActivityForResult(createIntent(activity), selectPhotoType);
    }

    static Intent createIntent(Context context) {
        Intent intent = new Intent(context, CameraActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_camera;
    }

    @Override
    protected void onCreate(Bundle savedInstancestate) {
        super.onCreate(savedInstancestate);

        cameraSourcePreview = findViewById(R.id.camera);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Requests a preview as large as the screen at 24 fps; the source is built once here and
        // reused on each resume until an IOException in startCameraSource releases it.
        CameraSource.Builder builder = new CameraSource.Builder(getApplicationContext())
                .setFacing(0)
                .setRequestedPreviewSize(displayMetrics.widthPixels, displayMetrics.heightPixels)
                .setRequestedFps(24.0f);

        // continuous-picture focus mode needs API 14 or newer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = builder.setFocusMode(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        mCameraSource = builder.build();

        findViewById(R.id.camera_capture_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture arrives asynchronously in mPictureCallback, which saves it and
                // decides where it goes next.
                mCameraSource.takePicture(null, mPictureCallback);
            }
        });

        frameKtp = findViewById(R.id.frameKtp);

        // Called after frameKtp is assigned because showDialog toggles its visibility.
        showDialog();

        findViewById(R.id.ibBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showDialog() {
        DialogPetunjukCamera dialogPetunjukCamera = new DialogPetunjukCamera();
        // Both KTP types show the card frame and KTP instructions; any other type is treated as a
        // store photo, hides the frame and shows store instructions.
        if (selectPhotoType == SELECT_PHOTO_KTP || selectPhotoType == SELECT_PHOTO_KTP_PASANGAN){
            frameKtp.setVisibility(View.VISIBLE);
            dialogPetunjukCamera.setTitle("Dalam mengupload foto KTP, pastikan:");
            dialogPetunjukCamera.setDesc("KTP menghadap kedepan\n" +
                    "KTP tidak menghadap belakang\n" +
                    "KTP tidak buram/kabur/blur\n" +
                    "KTP tidak terbalik");
            dialogPetunjukCamera.setDrawable(getResources().getDrawable(R.drawable.petunjuk_camera));
        } else {
            frameKtp.setVisibility(View.GONE);

            dialogPetunjukCamera.setTitle("Dalam mengupload foto toko, pastikan:");
            dialogPetunjukCamera.setDesc("Toko terlihat jelas tampak depan\n" +
                    "Toko tidak difoto dari samping");
            dialogPetunjukCamera.setDrawable(getResources().getDrawable(R.drawable.petunjuk_camera_toko));
        }
        dialogPetunjukCamera.show(getSupportFragmentManager(), "dddd");
    }

    /**
     * Success path of the uCrop flow: the cropped file is sent straight to OCR, so this route only
     * produces a KTP-style result.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            File imgFile = new File(resultUri.getPath());
            takeOcr(imgFile);
        } else {
            showSnackbar(getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT, android.R.color.holo_blue_dark);
        }
    }

    private void handleCropError(@NonNull Intent result) {

        // Removes the picked source image so a failed crop leaves no file behind.
        if (filePickEasyImage != null && filePickEasyImage.exists()) {
            filePickEasyImage.delete();
        }

        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            showSnackbar(cropError.getMessage(), Toast.LENGTH_SHORT, android.R.color.holo_blue_dark);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            showSnackbar(getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT, android.R.color.holo_blue_dark);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Crop results are checked first; the same result is then also passed to EasyImage below,
        // which reacts to its own request codes.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data);
        }
        if (resultCode == UCrop.RESULT_ERROR && data != null) {
            handleCropError(data);
        }

        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                super.onImagePickerError(e, source, type);
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(File file, EasyImage.ImageSource source, int type) {
                // A picked image is not used directly; it is remembered and sent into the crop
                // step, whose result comes back here as UCrop.REQUEST_CROP.
                if (file != null) {
                    filePickEasyImage = file;
                    final Uri imageUri = Uri.fromFile(file);
                    startCrop(imageUri);

                }
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                super.onCanceled(source, type);
                // Only camera captures leave a file on cancel, so only that source needs cleanup.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(CameraActivity.this);
                    if (photoFile != null) photoFile.delete();
                }
            }
        });
    }


    /**
     * Sets PNG output at quality 90 and enables free-style cropping.
     *
     * @param uCrop - ucrop builder instance
     * @return - ucrop builder instance
     */
    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(90);
        options.setFreeStyleCropEnabled(true);
        return uCrop.withOptions(options);
    }

    /**
     * The timestamp in the file name gives each crop a new destination file, e.g. CropImaged_
     * followed by the millisecond clock and .png, instead of overwriting an earlier crop.
     */
    private void startCrop(@NonNull Uri uri) {

        File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + path);
        if (!dir.exists())
            dir.mkdirs();

        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME + "_" + System.currentTimeMillis();
        String fileName = destinationFileName + ".png";

        Uri outputUri = Uri.fromFile(new File(dir, fileName));

        UCrop uCrop = UCrop.of(uri, outputUri);
        uCrop = advancedConfig(uCrop);
        // Sets the crop box ratio to 16:9 on top of the free-style options from advancedConfig.
        uCrop.withAspectRatio(16, 9);
        uCrop.start(this, UCrop.REQUEST_CROP);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCameraSource();
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    private void startCameraSource() throws SecurityException {
        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().
                isGooglePlayServicesAvailable(getApplicationContext());
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource != null) {
            // If the preview cannot start the source is released and nulled, so later resumes skip
            // starting it.
            try {
                cameraSourcePreview.start(mCameraSource);
            } catch (IOException e) {
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraSourcePreview != null)
            cameraSourcePreview.stop();
    }

    /**
     * Needs a readable image file; recognition runs asynchronously and the result is delivered
     * only through the success listener, while read failures are just printed.
     */
    private void takeOcr(File file) {
        InputImage inputImage = null;
        try {
            inputImage = InputImage.fromFilePath(this, Uri.fromFile(file));
            firebaseVisionTextRecognizer.process(inputImage).addOnSuccessListener(new OnSuccessListener<Text>() {
                @Override
                public void onSuccess(Text firebaseVisionText) {
                    int text = firebaseVisionText.getTextBlocks().size();
                    if (text > 0) {
                        // NamaKtp stays empty unless a name without digits is found; it is what
                        // gets returned as the full name.
                        String NamaKtp = "";
                        String all = "";
                        for (int i = 0; i < firebaseVisionText.getTextBlocks().size(); i++) {
                            Text.TextBlock block = firebaseVisionText.getTextBlocks().get(i);
                            if (block != null && block.getText() != null) {
                                // All block texts are joined with newlines so that split below
                                // yields one entry per recognized line, including lines inside
                                // multi-line blocks.
                                all = all + block.getText() + "\n";
                            }
                        }
                        String[] listOfString = all.split("\n");
                        String nama = "";
                        // j trails i and advances by two, so lines are read as non-overlapping
                        // pairs (0,1), (2,3) and so on; since j < i < length, j + 1 is always a
                        // valid index.
                        int i = 0, j = i;
                        while (i < listOfString.length) {
                            if (j < i) {
                                // Joins a pair as "label : value"; for lines "Nama" and "ABC" this
                                // gives "Nama : ABC", which is lowercased to "nama : ABC" and
                                // yields nama " ABC" with its leading space kept.
                                String namaKTP = listOfString[j] + " : " + listOfString[j + 1];
                                if (namaKTP.contains("Nama")) {
                                    namaKTP = namaKTP.replaceAll("Nama", "nama");
                                }
                                if (namaKTP.contains("nama :")) {
                                    nama = namaKTP.replaceAll("nama :", "");
                                    break;
                                }else if(namaKTP.contains(": nama")){
                                    nama = namaKTP.replaceAll(": nama", "");
                                    break;
                                }
                                j++;
                                j++;
                            }
                            i++;
                        }

                        // The number is taken from the first block holding a run of 8 to 16
                        // digits; m.group() returns the first such run, capped at 16 digits, so a
                        // longer run is cut to its first 16.
                        for (Text.TextBlock block : firebaseVisionText.getTextBlocks()) {
                            Pattern p = Pattern.compile("[0-9]{8,16}");
                            Matcher m = p.matcher(block.getText());
                            if (m.find()) {
                                boolean hasName = false;
                                // A digit in the extracted name marks it as misread text, and the
                                // empty name is returned instead.
                                for (char c : nama.toCharArray()) {
                                    if (Character.isDigit(c)) {
                                        hasName = true;
                                        break;
                                    }
                                }
                                if (!hasName)
                                    NamaKtp = nama;
                                // Releases the camera before finishing since a result has been
                                // found; if no block matches, nothing is returned and the activity
                                // stays open.
                                mCameraSource.release();
                                backToRegister(file.getAbsolutePath(), NamaKtp, m.group());
                                break;
                            }

                        }
                    } else {
                        // Shown only when recognition finds no text blocks at all.
                        Toast.makeText(getApplicationContext(), "KTP tidak ditemukan", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Result for store photos: only the file path, under FILE_TOKO.
     */
    private void backToRegisterToko(String fileTokoUri) {
        Intent intent = new Intent();
        intent.putExtra(FILE_TOKO, fileTokoUri);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Result for KTP photos: the extracted name, the digit string and the image path under their
     * extra keys.
     */
    private void backToRegister(String fileNameUri, String fullName, String noKtp) {
        Intent intent = new Intent();
        intent.putExtra(FULL_NAME_KTP, fullName);
        intent.putExtra(NO_KTP, noKtp);
        intent.putExtra(FILE_KTP, fileNameUri);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns null when external storage is not mounted; names are fixed per photo type, so each
     * new capture of a type overwrites the previous file.
     */
    private File getOutputMediaFile(String name) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return null;

        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + path);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        String fileName = name + ".png";
        return new File(mediaStorageDir, fileName);

    }

    /**
     * Scales each axis independently, so aspect ratio is not kept: a 200x100 source to 100x100
     * uses scaleX 0.5 and scaleY 1.0.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        //Create a new bitmap with the final size
        Bitmap resizedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float scaleX = newWidth / (float) bitmapToScale.getWidth();
        float scaleY = newHeight / (float) bitmapToScale.getHeight();

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY);

        Canvas canvas = new Canvas(resizedBitmap);
        canvas.drawBitmap(bitmapToScale, scaleMatrix, new Paint());

        return resizedBitmap;
    }

    /**
     * Saves the captured bytes to the type's file, then routes by type; a null file (storage not
     * mounted) silently drops the picture.
     */
    CameraSource.PictureCallback mPictureCallback = new CameraSource.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data) {
            File pictureFile;
            if (selectPhotoType == SELECT_PHOTO_KTP) {
                pictureFile = getOutputMediaFile("foto_ktp");
            } else if (selectPhotoType == SELECT_PHOTO_KTP_PASANGAN) {
                pictureFile = getOutputMediaFile("foto_ktp_pasangan");
            } else {
                pictureFile = getOutputMediaFile("foto_toko");
            }

            if (pictureFile == null) {
                return;
            }
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                fos.write(data);
                fos.close();
                // Matches showDialog's split: anything other than the two KTP types returns as a
                // store photo without OCR.
                if (selectPhotoType != SELECT_PHOTO_KTP && selectPhotoType != SELECT_PHOTO_KTP_PASANGAN) {
                    backToRegisterToko(pictureFile.getAbsolutePath());
                } else {
                    takeOcr(pictureFile);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
}
