/*
 * Puts one fixed pixel gap on all four sides of every RecyclerView item.
 */
package invent.rtmart.merchant.custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItem extends RecyclerView.ItemDecoration {

    private int mItemOffset;

    public GridSpacingItem(int itemOffset) {
        mItemOffset = itemOffset;
    }
    /**
     * Reads a dimension resource as whole pixels.
     */
    public GridSpacingItem(Context context, int itemOffsetId) {
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The gaps add up: with 8 px, adjacent items sit 16 px apart, and the outer edges get 8
        // px.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
