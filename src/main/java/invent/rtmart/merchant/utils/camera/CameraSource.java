/*
 * The Builder fills the settings on one instance, and start hands them to createCamera, which
 * opens the camera and fits size, picture size, frame rate, focus and rotation to what the device
 * lists. start then shows the preview; takePicture and stop act on that same camera. Every read or
 * write of the camera field happens under cameraLock, so start, stop and the picture callback
 * cannot race. Settings are read only in createCamera, so a change takes effect at the next start.
 */
package invent.rtmart.merchant.utils.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * Runs one android.hardware.Camera for a preview on a surface and for still pictures. The
 * settings come from {@link Builder}: which camera (by facing), the wanted preview size and frame
 * rate, and a focus mode. Each is applied as closely as the device supports it when the camera is
 * started; a focus mode the camera lacks is left out.
 */
@SuppressWarnings("deprecation")
public class CameraSource {

    /** Called when the shutter fires, before the picture data is ready. */
    public interface ShutterCallback {
        void onShutter();
    }

    /** Receives the JPEG bytes of a still picture. */
    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    /**
     * Guards the camera field between the caller's threads and the camera's picture callback.
     */
    private final Object cameraLock = new Object();
    private final Context context;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int requestedPreviewWidth = 1024;
    private int requestedPreviewHeight = 768;
    private float requestedFps = 30.0f;
    /**
     * Null leaves the device's default focus mode in place.
     */
    private String focusMode;

    private Camera camera;
    /** The preview size the running camera uses, in the camera's landscape orientation; 0 before. */
    private int previewWidth;
    private int previewHeight;

    /**
     * Private, so instances come only from Builder.
     */
    private CameraSource(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera and starts its preview on the holder's surface. Does nothing if the source
     * is already running.
     */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        synchronized (cameraLock) {
            // A second start with a different holder keeps the first surface.
            if (camera != null) {
                return this;
            }
            camera = createCamera();
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                // Released before rethrowing so the device camera is not left held, and a later
                // start can try again.
                camera.release();
                camera = null;
                throw e;
            }
        }
        return this;
    }

    /** Stops the preview and frees the camera; it can be started again later. */
    public void stop() {
        synchronized (cameraLock) {
            if (camera != null) {
                // The preview is stopped before its surface is detached.
                camera.stopPreview();
                try {
                    camera.setPreviewDisplay(null);
                } catch (IOException e) {
                    // the camera is released below either way
                }
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * 0 until a start has found a preview size; the fields are not reset by stop.
     */
    int getPreviewWidth() {
        return previewWidth;
    }

    int getPreviewHeight() {
        return previewHeight;
    }

    /** Stops the source for good. */
    public void release() {
        stop();
    }

    /**
     * Takes a still picture with the running camera and hands its JPEG bytes to the callback.
     * The preview is restarted afterwards. Without a running camera nothing happens.
     */
    public void takePicture(final ShutterCallback shutter, final PictureCallback jpeg) {
        synchronized (cameraLock) {
            if (camera == null) {
                return;
            }
            // A null shutter passes null to the camera, so no shutter event is asked for.
            Camera.ShutterCallback cameraShutter = shutter == null ? null : new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                    shutter.onShutter();
                }
            };
            // The raw-data callback is null; only the JPEG data is requested.
            camera.takePicture(cameraShutter, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera pictureCamera) {
                    if (jpeg != null) {
                        jpeg.onPictureTaken(data);
                    }
                    // The callback arrives after takePicture has returned and the lock is free,
                    // and stop may have run meanwhile, hence the null check under the lock. The
                    // camera stops its preview after taking a picture, so it is restarted here.
                    synchronized (cameraLock) {
                        if (camera != null) {
                            camera.startPreview();
                        }
                    }
                }
            });
        }
    }

    private Camera createCamera() throws IOException {
        int cameraId = findCameraId(facing);
        if (cameraId == -1) {
            // start turns this into its own IOException, leaving camera null.
            throw new IOException("No camera facing " + facing);
        }
        Camera newCamera = Camera.open(cameraId);
        Camera.Parameters parameters = newCamera.getParameters();

        // Camera sizes are given in landscape; a portrait request is compared turned sideways.
        Camera.Size previewSize = closestSize(parameters.getSupportedPreviewSizes(),
                Math.max(requestedPreviewWidth, requestedPreviewHeight),
                Math.min(requestedPreviewWidth, requestedPreviewHeight));
        // Null when the device lists no preview sizes; the preview and picture sizes then stay at
        // the camera's defaults, and the width and height fields keep their earlier values.
        if (previewSize != null) {
            this.previewWidth = previewSize.width;
            this.previewHeight = previewSize.height;
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            // Matching the preview's aspect ratio makes the still frame the same scene as the
            // preview. For a 1280x720 preview, 1920x1080 is chosen over a larger 4000x3000.
            Camera.Size pictureSize = largestWithRatio(parameters.getSupportedPictureSizes(),
                    previewSize.width / (float) previewSize.height);
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
        }

        // The ranges are in thousandths of a frame per second, and closestFpsRange scales the
        // request to match.
        int[] fpsRange = closestFpsRange(parameters.getSupportedPreviewFpsRange(), requestedFps);
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }

        // A mode the device does not list is skipped silently rather than making setParameters
        // fail.
        if (focusMode != null && parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }

        // Sets the rotation the camera applies to, or records for, the JPEG, based on the display
        // rotation when the camera starts.
        int rotation = rotationFor(cameraId);
        parameters.setRotation(rotation);
        newCamera.setParameters(parameters);
        // Turns only the on-screen preview; the picture data is governed by setRotation above.
        newCamera.setDisplayOrientation(displayOrientationFor(cameraId));
        return newCamera;
    }

    /**
     * The first camera with the wanted facing wins; -1 when none has it.
     */
    private static int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /** The supported size nearest to the wanted one (sum of the width and height differences). */
    private static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            // Wanting 1024x768: 1280x720 scores 256+48=304 and 960x720 scores 64+48=112, so
            // 960x720 wins. The strict comparison keeps the first listed size on a tie.
            int diff = Math.abs(size.width - width) + Math.abs(size.height - height);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /** The largest supported picture size with the preview's aspect ratio, else the largest one. */
    private static Camera.Size largestWithRatio(List<Camera.Size> sizes, float ratio) {
        Camera.Size best = null;
        Camera.Size largest = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            // Areas are computed as long so large sizes cannot overflow int.
            long area = (long) size.width * size.height;
            if (largest == null || area > (long) largest.width * largest.height) {
                largest = size;
            }
            // The 0.01 tolerance absorbs rounding, so 1280x960 counts as the 4:3 ratio of a
            // 640x480 preview.
            if (Math.abs(size.width / (float) size.height - ratio) < 0.01f
                    && (best == null || area > (long) best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : largest;
    }

    /** The supported range whose bounds are nearest to the wanted frame rate. */
    private static int[] closestFpsRange(List<int[]> ranges, float fps) {
        // 30 fps becomes 30000. Then [15000,30000] scores 15000 and [30000,30000] scores 0, so the
        // fixed range is chosen.
        int wanted = (int) (fps * 1000.0f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (ranges == null) {
            return null;
        }
        for (int[] range : ranges) {
            int diff = Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            if (diff < bestDiff) {
                best = range;
                bestDiff = diff;
            }
        }
        return best;
    }

    private int displayDegrees() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Read at each start, so the orientation follows how the device is held at that moment.
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** How far the preview must be turned to stand upright on the screen. */
    private int displayOrientationFor(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = displayDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored, so its angle is counted the other way: sensor 270 on
            // an unrotated display gives (360-270)%360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // A back sensor at 90 gives 90 on an unrotated display and 0 when the display is turned
        // 90.
        return (info.orientation - degrees + 360) % 360;
    }

    /** How far the picture data must be turned to stand upright as the screen is held. */
    private int rotationFor(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = displayDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Unlike the preview, no mirror correction applies: sensor 270 with the display at 90
            // gives 360%360 = 0.
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The setters change the very instance that build returns; nothing is copied, so calling a
     * setter after build alters that source's next start.
     */
    public static class Builder {

        private final CameraSource cameraSource;

        public Builder(Context context) {
            cameraSource = new CameraSource(context);
        }

        /** Camera.CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1). */
        public Builder setFacing(int facing) {
            // A facing that no camera has makes start throw IOException.
            cameraSource.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            // The order of width and height does not matter, since createCamera compares the
            // larger and the smaller of the two.
            cameraSource.requestedPreviewWidth = width;
            cameraSource.requestedPreviewHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            cameraSource.requestedFps = fps;
            return this;
        }

        /** One of the Camera.Parameters.FOCUS_MODE_* values. */
        public Builder setFocusMode(String mode) {
            cameraSource.focusMode = mode;
            return this;
        }

        public CameraSource build() {
            return cameraSource;
        }
    }
}
