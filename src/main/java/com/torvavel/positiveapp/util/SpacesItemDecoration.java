/*
 * Gives every item the same offsets, whatever its position. The integer split puts an odd
 * remainder on the right and bottom; for example, space 5 gives 2 on the left and top and 3 on the
 * right and bottom.
 */
package com.torvavel.positiveapp.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts space around each cell of the feed grid: half of it on every side, so two neighbouring
 * cells are the whole space apart. fragment_daily pads the list with the other half at the edges.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = space / 2;

        outRect.left = half;
        outRect.right = space - half;
        outRect.top = half;
        outRect.bottom = space - half;
    }
}
