/*
 * Captures screen frames through the native GLES helper and delivers them to the ScreenGrabber
 * listener on the main thread. Calls go in order: setup, then startGrabbing, then captureFrame
 * once per frame, and release at the end. captureFrame runs the native capture on the caller's
 * thread and posts frameRunnable. That runnable copies the latest frame into the shared direct
 * frameBuffer and hands it, with frameFormat, to the listener. setupDone and isGrabbing gate every
 * step and are volatile because both the capturing thread and the main thread may read them.
 */
package com.tencent.qgame.livesdk.gles;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.qgame.component.utils.SystemMemory;
import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.util.LiveLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FrameBufferGrabber extends ScreenGrabber {

    private static final String TAG = "FrameBufferGrabber";

    public FrameBufferGrabber() {
    }

    private volatile boolean isGrabbing;

    private volatile boolean setupDone;

    private volatile FrameFormat frameFormat;

    private volatile ByteBuffer frameBuffer;

    private BufferedOutputStream dumpStream;

    /**
     * Asks the device-level query in SystemMemory, not the native library that setup relies on;
     * major version 3 or higher counts as supported.
     */
    public static boolean isGles3Supported(Context context) {
        int version = SystemMemory.getOpenGlMajorVersion(context);
        LiveLog.i(TAG, "OpenGL Major version=", version);
        return version >= 3;
    }

    @Override
    public boolean setup(int x, int y, int width, int height) {

        boolean available = false;

        // The first call does the full setup: super.setup must succeed, then the native library
        // must report GLES major version 3 or more, and its own setup must succeed. A later call
        // with positive width and height only resizes the native grab and replaces frameFormat.
        // Any other later call returns false without changes.
        if (!setupDone) {

            if (super.setup(x, y, width, height)) {
                
                frameFormat = new FrameFormat(width, height, width, 4);

                // Set before setupDone can turn true, so captureFrame, which needs a successful
                // startGrabbing, finds it set.
                mHandler = new Handler(Looper.getMainLooper());

                if (GLESCaptureHelper.getGlesMajorVersion() >= 3) {

                    setupDone = GLESCaptureHelper.setup(x, y, width, height);
                    if (setupDone) {
                        LiveLog.i(TAG, "GLES Grabber was setup succeed");
                    } else {
                        LiveLog.w(TAG, "GLES Grabber was setup failed!");
                    }
                } else {
                    LiveLog.w(TAG, "This device can't support GLES Grabber!");
                }
            }
        } else if (width > 0 && height > 0) {

            GLESCaptureHelper.nativeResetGrabbingSize(width, height);
            frameFormat = new FrameFormat(width, height, width, 4);

        } else {
            LiveLog.d(TAG, "GLES Grabber already setup");
            return available;
        }

        if (setupDone) {

            // Holds four bytes per pixel, e.g. 1280x720 gives 3,686,400 bytes. The buffer only
            // grows and is reused across resizes.
            int bufferCap = width * height * 4;
            if (frameBuffer == null || frameBuffer.capacity() < bufferCap) {

                frameBuffer = ByteBuffer.allocateDirect(bufferCap);
                LiveLog.i(TAG, "Allocate byteBuffer for frame data, size=", bufferCap);
            }
            available = true;
        }

        return available;
    }

    @Override
    public void release() {

        // Clearing setupDone makes later start and stop calls fail and sends the next setup down
        // the full path; frameBuffer is kept for reuse.
        if (setupDone) {

            setupDone = false;
            GLESCaptureHelper.tearDown();
        } else {
            LiveLog.d(TAG, "GLES Grabber never setup");
        }
    }

    public boolean isSetup() {
        return setupDone;
    }

    @Override
    public boolean startGrabbing() {

        boolean available = true;
        if (setupDone) {
            isGrabbing = true;
            LiveLog.d(TAG, "startGrabbing");
        } else {
            LiveLog.w(TAG, "GLES Grabber never setup!");
            available = false;
        }
        return available;
    }

    @Override
    public boolean stopGrabbing() {

        boolean available = true;
        if (setupDone) {
            isGrabbing = false;
            LiveLog.d(TAG, "stopGrabbing");
        } else {
            LiveLog.w(TAG, "GLES Grabber never setup!");
            available = false;
        }
        return available;
    }

    @Override
    public void captureFrame() {

        if (isGrabbing) {

            long start = SystemClock.uptimeMillis();

            GLESCaptureHelper.nativeCaptureFrame();

            long captureEnd = SystemClock.uptimeMillis();
            LiveLog.i(TAG, "Capture frame cost=", captureEnd - start);

            // Frame reading is deferred to the main thread; if several captures queue first, each
            // posted run reads whatever frame is latest when it runs.
            mHandler.post(frameRunnable);
        }
    }

    /**
     * Fills frameBuffer from the native side and returns that same buffer, so each frame
     * overwrites the last one. Returns null if grabbing stopped before the posted run or the
     * native side reports no bytes.
     */
    ByteBuffer getLastFrame() {

        if (isGrabbing) {

            long beforeFrameData = SystemClock.uptimeMillis();
            int byteCount = GLESCaptureHelper.nativeGetLastFrame(frameBuffer);
            if (byteCount > 0) {

                long afterFrameData = SystemClock.uptimeMillis();
                LiveLog.i(TAG, "Get frame data in ", byteCount, "bytes cost=", afterFrameData - beforeFrameData);
                return frameBuffer;
            }
        }

        return null;
    }

    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {

            ByteBuffer frame = getLastFrame();
            if (frame != null) {

                if (mListener != null) {

                    // frameFormat is one shared object, replaced only on setup or resize; produced
                    // is reset before each delivery.
                    frameFormat.produced = false;
                    mListener.onFrameAvailable(frame, frameFormat);

                } else {
                    LiveLog.w(TAG, "Listener should not be null!");
                }
            }
        }
    };

    /**
     * On failure dumpStream keeps its previous value; dumpFrame skips writing while it is null.
     */
    private void openDumpFile() {

        File file = new File(Environment.getExternalStorageDirectory(), "output.rgb");
        try {
            dumpStream = new BufferedOutputStream(new FileOutputStream(file));
            LiveLog.i(TAG, "Open dump file...");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void closeDumpFile() {

        if (dumpStream != null) {
            try {
                dumpStream.close();
                LiveLog.i(TAG, "Close dump file...");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                dumpStream = null;
            }
        }
    }

    private void dumpFrame(ByteBuffer frameBuffer) {

        // Writes limit() bytes from the backing array and flushes per frame; an IOException closes
        // the dump so later frames are skipped.
        if (frameBuffer != null && dumpStream != null) {
            try {
                dumpStream.write(frameBuffer.array(), frameBuffer.arrayOffset(), frameBuffer.limit());
                dumpStream.flush();
            } catch (IOException e) {
                LiveLog.w(TAG, e.toString());
                closeDumpFile();
            }
        }
    }

}
