/*
 * Hosts one SurfaceView and starts a CameraSource on its holder only when a start has been asked
 * for and the surface exists. start() and the surface callback both call startIfReady, so
 * whichever of them comes second opens the camera. startRequested, surfaceAvailable and
 * cameraSource are the state the two paths share. After a start, a new layout is requested so that
 * onLayout can size the child from the camera's preview size, swapped in portrait.
 */
package invent.rtmart.merchant.utils.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows a {@link CameraSource}'s preview. The preview surface fills this view, keeping the
 * camera's aspect ratio (the overflow is cropped). The camera starts once both a source has been
 * given and the surface exists, whichever comes last.
 */
public class CameraSourcePreview extends ViewGroup {

    /**
     * The only child this view adds; its holder's callback keeps surfaceAvailable current.
     */
    private final SurfaceView surfaceView;
    /**
     * Cleared once the camera has started, so a later surfaceCreated (after the surface was
     * destroyed and rebuilt) does not start it again unless start() is called again.
     */
    private boolean startRequested;
    private boolean surfaceAvailable;
    /**
     * Kept after stop(), so onLayout keeps using its preview size; start(null) clears it and asks
     * for no start.
     */
    private CameraSource cameraSource;

    public CameraSourcePreview(Context context) {
        this(context, null);
    }

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    /**
     * Starts the source on this view's surface, now or as soon as the surface is created.
     *
     * @throws IOException if the camera cannot be opened or cannot show its preview
     */
    public void start(CameraSource cameraSource) throws IOException {
        this.cameraSource = cameraSource;
        if (cameraSource != null) {
            startRequested = true;
            startIfReady();
        }
    }

    /** Stops the camera; start() runs it again. */
    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            // If this throws, startRequested stays true and no layout is requested, so the next
            // surfaceCreated tries again.
            cameraSource.start(surfaceView.getHolder());
            // onLayout reads the source's preview size, which it treats as unknown while it is 0,
            // so the child is sized again now that the camera runs.
            requestLayout();
            startRequested = false;
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            surfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // Only the flag changes; the camera is left as it is until stop() is called.
            surfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int viewWidth = right - left;
        int viewHeight = bottom - top;
        int previewWidth = viewWidth;
        int previewHeight = viewHeight;
        // With no source or a preview width of 0, the preview takes the view's own size, the scale
        // is 1 and the child fills the view exactly.
        if (cameraSource != null && cameraSource.getPreviewWidth() > 0) {
            // The camera's size is landscape; in portrait the preview stands on its side.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                previewWidth = cameraSource.getPreviewHeight();
                previewHeight = cameraSource.getPreviewWidth();
            } else {
                previewWidth = cameraSource.getPreviewWidth();
                previewHeight = cameraSource.getPreviewHeight();
            }
        }
        // Scale to cover the whole view, then centre, so the overflow falls outside on one axis.
        float scale = Math.max(viewWidth / (float) previewWidth, viewHeight / (float) previewHeight);
        // Example: a 1080x1800 portrait view with a 1280x720 camera gives a 720x1280 preview,
        // scale max(1.5, 1.406) = 1.5 and a 1080x1920 child.
        int childWidth = Math.round(previewWidth * scale);
        int childHeight = Math.round(previewHeight * scale);
        int childLeft = (viewWidth - childWidth) / 2;
        // In that example childTop is (1800 - 1920) / 2 = -60, so 60 px are cut off at the top and
        // 60 px at the bottom.
        int childTop = (viewHeight - childHeight) / 2;
        // Every child gets the same rectangle, though this class adds only the surface view.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
    }
}
