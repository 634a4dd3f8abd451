package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Stand-in for the cloud live SDK's video view (no registry serves the SDK): an inflatable layout
 * holding the surface that the SDK's beauty filter would draw on.
 */
public class TXCloudVideoView extends FrameLayout {

    private final SurfaceView beautySurfaceView;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        beautySurfaceView = new SurfaceView(context);
        addView(beautySurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getBeautySurfaceView() {
        return beautySurfaceView;
    }

    public void onDestroy() {
        removeAllViews();
    }
}
