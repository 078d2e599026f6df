package invent.rtmart.merchant.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Paints what shows behind a RecyclerView row while it is swiped to the left: a background colour
 * over the uncovered area, an action icon near the right edge and a label to the icon's left.
 * Built with {@link Builder} from inside ItemTouchHelper.Callback.onChildDraw, before the row
 * itself is moved.
 */
public class SwipeUtil {

    private static final int MARGIN_DP = 16;
    private static final int LABEL_SIZE_SP = 14;

    private final Canvas canvas;
    private final RecyclerView recyclerView;
    private final RecyclerView.ViewHolder viewHolder;
    private final float dX;
    private final int actionState;

    private int swipeLeftBackgroundColor;
    private int swipeLeftActionIconId;
    private String swipeLeftLabel;
    private int swipeLeftLabelColor = Color.DKGRAY;

    private SwipeUtil(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, int actionState) {
        this.canvas = canvas;
        this.recyclerView = recyclerView;
        this.viewHolder = viewHolder;
        this.dX = dX;
        this.actionState = actionState;
    }

    /**
     * Draws the background, icon and label for a left swipe. Nothing is drawn outside a swipe or
     * while the row is not moved to the left.
     */
    public void decorate() {
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE || dX >= 0) {
            return;
        }
        View item = viewHolder.itemView;
        int left = item.getRight() + (int) dX;
        int right = item.getRight();
        int top = item.getTop();
        int bottom = item.getBottom();

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        if (swipeLeftBackgroundColor != 0) {
            Paint background = new Paint();
            background.setColor(swipeLeftBackgroundColor);
            canvas.drawRect(left, top, right, bottom, background);
        }

        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_DP,
                recyclerView.getResources().getDisplayMetrics());
        int textEnd = right - margin;
        if (swipeLeftActionIconId != 0) {
            Drawable icon = ContextCompat.getDrawable(recyclerView.getContext(), swipeLeftActionIconId);
            if (icon != null) {
                int size = icon.getIntrinsicHeight();
                int width = icon.getIntrinsicWidth();
                int iconTop = top + (bottom - top - size) / 2;
                icon.setBounds(right - margin - width, iconTop, right - margin, iconTop + size);
                icon.draw(canvas);
                textEnd = right - margin - width - margin / 2;
            }
        }
        if (swipeLeftLabel != null && swipeLeftLabel.length() > 0) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(swipeLeftLabelColor);
            text.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, LABEL_SIZE_SP,
                    recyclerView.getResources().getDisplayMetrics()));
            text.setTextAlign(Paint.Align.RIGHT);
            Rect bounds = new Rect();
            text.getTextBounds(swipeLeftLabel, 0, swipeLeftLabel.length(), bounds);
            float baseline = top + (bottom - top) / 2f + bounds.height() / 2f;
            canvas.drawText(swipeLeftLabel, textEnd, baseline, text);
        }
        canvas.restore();
    }

    public static class Builder {

        private final SwipeUtil swipeUtil;

        public Builder(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                       float dX, float dY, int actionState, boolean isCurrentlyActive) {
            swipeUtil = new SwipeUtil(canvas, recyclerView, viewHolder, dX, actionState);
        }

        public Builder addSwipeLeftBackgroundColor(int color) {
            swipeUtil.swipeLeftBackgroundColor = color;
            return this;
        }

        public Builder addSwipeLeftActionIcon(int drawableId) {
            swipeUtil.swipeLeftActionIconId = drawableId;
            return this;
        }

        public Builder addSwipeLeftLabel(String label) {
            swipeUtil.swipeLeftLabel = label;
            return this;
        }

        public Builder setSwipeLeftLabelColor(int color) {
            swipeUtil.swipeLeftLabelColor = color;
            return this;
        }

        public SwipeUtil create() {
            return swipeUtil;
        }
    }
}
