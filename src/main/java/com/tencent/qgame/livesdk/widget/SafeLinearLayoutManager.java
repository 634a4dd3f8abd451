/*
 * A LinearLayoutManager whose vertical scrolling catches any exception from the framework, logs it
 * and reports 0 pixels scrolled, so a RecyclerView using it stays still for that scroll step
 * rather than crashing.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.tencent.qgame.live.util.LiveLog;

/**
 * The three constructors only forward to the matching LinearLayoutManager constructors; only
 * scrollVerticallyBy is changed.
 */
public class SafeLinearLayoutManager extends LinearLayoutManager {

    /**
     * The tag differs from the class name, so these logs appear under LinearLayoutManagerEx.
     */
    private static final String TAG = "LinearLayoutManagerEx";

    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    public SafeLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    // swallows exceptions thrown while scrolling and reports no movement instead
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The return value is the distance the content actually moved and RecyclerView uses it for
        // its scroll offsets, so the initial 0 is what it receives when the call throws.
        int result = 0;
        try {
            result = super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            LiveLog.e(TAG, "scrollVerticallyBy exception", e);
        }
        return result;
    }
}
