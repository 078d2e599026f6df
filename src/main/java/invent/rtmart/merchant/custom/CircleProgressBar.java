/*
 * Draws a full ring in the track colour and, on top of it, an arc in the progress colour whose
 * sweep is the progress share of 360 degrees. setProgress clamps the value and asks for a redraw.
 * onDraw rebuilds the square bounds from the current size and padding on every pass, so a resize
 * needs no extra call.
 */
package invent.rtmart.merchant.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import invent.rtmart.merchant.R;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to 100.
 */
public class CircleProgressBar extends View {

    private static final float MAX = 100f;
    private static final float STROKE_DP = 4f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public CircleProgressBar(Context context) {
        super(context);
        init(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both paints use one stroke width, converted once from dp to pixels, so the arc lies exactly
     * on the track; at density 2, 4dp becomes 8px.
     */
    private void init(Context context) {
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STROKE_DP,
                getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.utils_custom_progress_track));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.utils_custom_progress));
    }

    /**
     * Sets the filled part, from 0 (empty) to 100 (full ring); values outside are clamped.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so pulling the oval in by half the stroke keeps the
        // line inside the view; an 8px stroke gives a 4px inset.
        float inset = trackPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // The ring is the largest square that fits, centred along the longer side: a 100 by 60
        // view without padding gives size 60, left 20 and top 0, and with a 4px inset the oval is
        // 24, 4, 76, 56.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(oval, trackPaint);
        if (progress > 0f) {
            // A start angle of -90 degrees is twelve o'clock; progress 25 sweeps 90 degrees,
            // ending at three o'clock.
            canvas.drawArc(oval, -90f, 360f * progress / MAX, false, progressPaint);
        }
    }
}
