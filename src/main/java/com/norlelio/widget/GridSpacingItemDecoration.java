/*
 * Gives each item in a RecyclerView grid its spacing offsets. Outer grid edges get the full
 * spacing, and each edge between two items gets half from each side, so the gap between items adds
 * up to the full spacing. getItemOffsets reads the span count through getSpanCount.
 */
package com.norlelio.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**recyclerView item边距
 * 用法：
 * recyclerView.addItemDecoration(new GridSpacingItemDecoration(15));
 * 注：外侧边使用完整间距，item之间各取一半间距。
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpacing;

    public GridSpacingItemDecoration(int spacing) {
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Row and column come from the position alone, so each item is treated as filling one
        // span.
        int itemPosition = parent.getChildLayoutPosition(view);
        int totalSpanCount = getSpanCount(parent);
        int itemCount = parent.getAdapter().getItemCount();

        if (itemPosition < totalSpanCount) {
            outRect.top = mSpacing; // item top
        } else {
            outRect.top = mSpacing / 2;
        }

        // Full bottom spacing goes only to the last row. With 3 spans and 6 items, positions 3–5
        // get it. With 7 items, 7 % 3 = 1, so only position 6 does.
        if(itemCount % totalSpanCount == 0 && itemPosition >= itemCount-totalSpanCount){
            outRect.bottom = mSpacing;
        }else if(itemCount % totalSpanCount != 0 && itemPosition >= (itemCount-itemCount % totalSpanCount)){
            outRect.bottom = mSpacing;
        }else{
            outRect.bottom = mSpacing / 2;
        }

        // Position modulo span count gives the column, so column 0 is the left edge.
        if (itemPosition % totalSpanCount == 0) {
            outRect.left = mSpacing;
        } else {
            outRect.left = mSpacing / 2;
        }

        if (itemPosition % totalSpanCount == totalSpanCount - 1) {
            outRect.right = mSpacing;
        } else {
            outRect.right = mSpacing / 2;
        }
    }

    /**
     * Throws unless the layout manager is a GridLayoutManager.
     */
    private int getSpanCount(RecyclerView parent) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            throw new IllegalStateException(getClass().getSimpleName()+" can only be used with a "+GridLayoutManager.class.getSimpleName());
        }

        return ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
    }
}
