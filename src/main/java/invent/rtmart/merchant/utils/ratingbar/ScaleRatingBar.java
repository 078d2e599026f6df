/*
 * Overrides the base bar's hook for a user's change: it starts one ValueAnimator for each newly
 * filled star, writes every frame into the shared starScales and redraws.
 */
package invent.rtmart.merchant.utils.ratingbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * A rating bar whose stars scale in when the user picks a higher rating: each star that becomes
 * filled grows from half its size to its full size, one after the other from the left.
 */
public class ScaleRatingBar extends BaseRatingBar {

    private static final float START_SCALE = 0.5f;
    private static final long SCALE_DURATION_MS = 200L;
    private static final long SCALE_STAGGER_MS = 40L;

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onRatingChangedByUser(float oldRating, float newRating) {
        // ceil counts a partly filled star as filled. Example: going from 2 to 5 animates stars 2,
        // 3 and 4, with delays of 0, 40 and 80 ms. A lower or equal rating animates nothing.
        int from = (int) Math.ceil(oldRating);
        int to = (int) Math.ceil(newRating);
        for (int i = from; i < to; i++) {
            final int star = i;
            // Set at once so that a delayed star is drawn at half size until its animator begins.
            starScales[star] = START_SCALE;
            ValueAnimator animator = ValueAnimator.ofFloat(START_SCALE, 1f);
            animator.setDuration(SCALE_DURATION_MS);
            animator.setStartDelay((i - from) * SCALE_STAGGER_MS);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    starScales[star] = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }
    }
}
