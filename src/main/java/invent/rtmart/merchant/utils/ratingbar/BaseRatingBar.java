/*
 * Draws five star paths in equal slots across the padded width. Each star is painted in the empty
 * colour first, then painted again in the filled colour, clipped from the left to the part of the
 * rating that covers it. Every change of the rating goes through changeRating. changeRating
 * ignores equal values, lets a subclass react to a user's change through onRatingChangedByUser and
 * starScales, redraws, and then tells the listener. A touch turns its x position into a whole
 * number of stars.
 */
package invent.rtmart.merchant.utils.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import invent.rtmart.merchant.R;

/**
 * A row of five stars showing a rating from 0 to 5. A rating set from code may have a fraction,
 * which fills the last star partly. Touching or dragging across the stars sets a whole-star
 * rating (at least one star), unless the layout marks the bar android:isIndicator="true".
 */
public class BaseRatingBar extends View {

    /**
     * isIndicator is read straight from the android namespace, without a styleable declaration.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int NUM_STARS = 5;
    /**
     * These sizes matter only when onMeasure's wanted size is used; onDraw fits the stars to
     * whatever size the view actually has.
     */
    private static final float DEFAULT_STAR_DP = 32f;
    private static final float STAR_PADDING_DP = 4f;

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private float defaultStarSize;
    private float starPadding;
    private boolean isIndicator;
    /**
     * Starts at 0, so setRating(0) on a new bar changes nothing and the listener is not called.
     */
    private float rating;
    private OnRatingChangeListener onRatingChangeListener;

    /** Drawing scale of each star, 1 when it is shown at its normal size. */
    protected final float[] starScales = new float[NUM_STARS];

    public BaseRatingBar(Context context) {
        super(context);
        init(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        defaultStarSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STAR_DP,
                getResources().getDisplayMetrics());
        starPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STAR_PADDING_DP,
                getResources().getDisplayMetrics());
        filledPaint.setColor(ContextCompat.getColor(context, R.color.utils_custom_rating_filled));
        emptyPaint.setColor(ContextCompat.getColor(context, R.color.utils_custom_rating_empty));
        // The one-argument constructor passes null, so a bar made in code is never an indicator.
        if (attrs != null) {
            isIndicator = attrs.getAttributeBooleanValue(ANDROID_NS, "isIndicator", false);
        }
        // Every star starts at its full size; only a subclass changes these values.
        for (int i = 0; i < NUM_STARS; i++) {
            starScales[i] = 1f;
        }
    }

    private static float clamp(float value) {
        // Example: 7 becomes 5 and -1 becomes 0.
        return Math.max(0f, Math.min(NUM_STARS, value));
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public float getRating() {
        return rating;
    }

    /** Shows the rating, kept between 0 and 5; the listener hears of it as not from the user. */
    public void setRating(float rating) {
        changeRating(clamp(rating), false);
    }

    private void changeRating(float newRating, boolean fromUser) {
        // Exact float comparison: the same rating again causes no redraw and no listener call.
        if (newRating == rating) {
            return;
        }
        float oldRating = rating;
        rating = newRating;
        if (fromUser) {
            // The hook runs before invalidate, so the star scales it sets are already used in the
            // next draw.
            onRatingChangedByUser(oldRating, newRating);
        }
        invalidate();
        if (onRatingChangeListener != null) {
            // The listener runs after the field is updated, so getRating() called inside it
            // returns the new value.
            onRatingChangeListener.onRatingChange(this, newRating, fromUser);
        }
    }

    /**
     * Called after the user changed the rating, before the bar is redrawn. Subclasses animate the
     * stars through {@link #starScales}.
     */
    protected void onRatingChangedByUser(float oldRating, float newRating) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: at density 2 a star is 64 px and the gap 8 px, so the wanted width is 5*64 +
        // 4*8 = 352 plus the horizontal padding.
        int wantedWidth = Math.round(NUM_STARS * defaultStarSize + (NUM_STARS - 1) * starPadding)
                + getPaddingLeft() + getPaddingRight();
        int wantedHeight = Math.round(defaultStarSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    private float slotWidth() {
        // The width is split into five equal slots; the gap between stars comes out of each slot
        // in onDraw, not here.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) NUM_STARS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = slotWidth();
        // Example: a 70 px slot, an 8 px gap and a 64 px inner height give stars 62 px across.
        float size = Math.min(slot - starPadding, getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < NUM_STARS; i++) {
            float centerX = getPaddingLeft() + slot * i + slot / 2f;
            buildStar(centerX, centerY, size * starScales[i] / 2f);
            canvas.drawPath(starPath, emptyPaint);
            // Example: rating 3.4 gives fill 0.4 for i = 3 (the fourth star) and, for i = 4, -0.6,
            // which is raised to 0.
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0f) {
                float half = size * starScales[i] / 2f;
                canvas.save();
                // The clip uses the scaled half size, so a growing star's filled part grows with
                // it.
                canvas.clipRect(centerX - half, centerY - half, centerX - half + 2 * half * fill, centerY + half);
                canvas.drawPath(starPath, filledPaint);
                canvas.restore();
            }
        }
    }

    /** A five-pointed star around the centre, pointing up. */
    private void buildStar(float centerX, float centerY, float outerRadius) {
        // Points alternate between the outer and the inner radius every 36 degrees, starting at
        // -90 degrees, the top.
        float innerRadius = outerRadius * 0.4f;
        starPath.reset();
        for (int point = 0; point < 10; point++) {
            double angle = Math.toRadians(-90 + point * 36);
            float radius = point % 2 == 0 ? outerRadius : innerRadius;
            float x = centerX + (float) (radius * Math.cos(angle));
            float y = centerY + (float) (radius * Math.sin(angle));
            if (point == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the rest of that gesture is not sent to this
        // view.
        if (isIndicator || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float slot = slotWidth();
                if (slot > 0) {
                    // Example: no padding and 70 px slots: x = 150 gives ceil(2.14) = 3 stars; x
                    // at or left of the first star gives 0 or less, which becomes 1; x past the
                    // end becomes 5.
                    int stars = (int) Math.ceil((event.getX() - getPaddingLeft()) / slot);
                    changeRating(Math.max(1, Math.min(NUM_STARS, stars)), true);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Clicking on release lets click listeners and accessibility see the tap.
                    performClick();
                }
                return true;
            default:
                // Other actions, such as cancel, go to View's default handling.
                return super.onTouchEvent(event);
        }
    }
}
