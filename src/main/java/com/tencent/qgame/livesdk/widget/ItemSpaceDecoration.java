package com.tencent.qgame.livesdk.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given pixels below each row of a list.
 */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int spacePx;

    public ItemSpaceDecoration(int spacePx) {
        this.spacePx = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacePx;
    }
}
