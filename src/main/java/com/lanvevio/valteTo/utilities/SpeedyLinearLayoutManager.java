/*
 * Slows smooth scrolling for a RecyclerView. smoothScrollToPosition builds a LinearSmoothScroller
 * whose time per pixel comes from a fixed milliseconds-per-inch figure divided by the screen
 * density, then hands it to startSmoothScroll.
 */
package com.lanvevio.valteTo.utilities;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A LinearLayoutManager whose smooth scroll is slower than the default, for the home banner
 * carousel.
 */
public class SpeedyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds taken to scroll one inch of content. A larger value gives a slower scroll.
     */
    private static final float MILLISECONDS_PER_INCH = 150f;

    public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Gives milliseconds per pixel. At 160 dpi this is 150 / 160 = 0.9375 ms, so a
                // 1000 px scroll takes about 937 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        // The target has to be set before startSmoothScroll hands the scroller to the RecyclerView
        // to run.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
