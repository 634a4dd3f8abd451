package com.tencent.qgame.live.capture;

import android.os.Handler;

import java.nio.ByteBuffer;

/**
 * A source of screen frames. Subclasses grab a frame on captureFrame and hand it to the listener,
 * on mHandler's thread, with its FrameFormat.
 */
public abstract class ScreenGrabber {

    /**
     * Size and layout of a grabbed frame. The consumer sets produced once it has used the frame.
     */
    public static class FrameFormat {
        public int width;
        public int height;
        public int stride;
        public int bytesPerPixel;
        public volatile boolean produced;

        public FrameFormat(int width, int height, int stride, int bytesPerPixel) {
            this.width = width;
            this.height = height;
            this.stride = stride;
            this.bytesPerPixel = bytesPerPixel;
        }
    }

    public interface OnFrameAvailableListener {
        void onFrameAvailable(ByteBuffer frame, FrameFormat format);
    }

    protected Handler mHandler;
    protected OnFrameAvailableListener mListener;

    public void setOnFrameAvailableListener(OnFrameAvailableListener listener) {
        mListener = listener;
    }

    /**
     * Checks the grab area; false for an empty one.
     */
    public boolean setup(int x, int y, int width, int height) {
        return x >= 0 && y >= 0 && width > 0 && height > 0;
    }

    public abstract void release();

    public abstract boolean startGrabbing();

    public abstract boolean stopGrabbing();

    public abstract void captureFrame();
}
