/*
 * Static gateway to the gles_utils native library used by FrameBufferGrabber. A static block loads
 * the library once. When loading failed, the public wrappers return false or -1 instead of calling
 * native code. log maps integer priorities 0 to 4 onto verbose, debug, info, warn and error, and
 * any other value onto debug.
 */
package com.tencent.qgame.livesdk.gles;

import com.tencent.qgame.live.util.LiveLog;

public class GLESCaptureHelper {

    private static final String TAG = "GLESCaptureHelper";

    public static void log(int priority, String tag, String msg) {

        switch (priority) {
            case 0:

                LiveLog.v(tag, msg);
                break;
            case 1:

                LiveLog.d(tag, msg);
                break;
            case 2:

                LiveLog.i(tag, msg);
                break;
            case 3:

                LiveLog.w(tag, msg);
                break;
            case 4:

                LiveLog.e(tag, msg);
                break;
            default:

                LiveLog.d(tag, msg);
                break;

        }

    }

    static {

        try {

            // Any Throwable, including UnsatisfiedLinkError, is caught, so the class still loads
            // and callers get the fallback values.
            System.loadLibrary("gles_utils");
            libLoaded = true;
        } catch (Throwable e) {

            libLoaded = false;

            log(4, TAG, e.toString());
        }
    }

    private static native boolean nativeSetup(int x, int y, int width, int height);

    /**
     * These static synchronized natives share the class lock, so resizing, capturing and reading
     * the last frame never overlap across threads.
     */
    public static synchronized native boolean nativeResetGrabbingSize(int width, int height);

    private static native boolean nativeTearDown();

    public static synchronized native boolean nativeCaptureFrame();

    public static native boolean nativeARGBToI420(Object srcBuffer, Object dstBuffer, int dstStride, int width, int height);

    public static native boolean nativeRGB565ToI420(Object srcBuffer, Object dstBuffer, int dstStride, int width, int height, boolean ignoreAlpha);

    public static synchronized native int nativeGetLastFrame(Object byteBuffer);

    private static native int nativeGlesMajorVersion();

    private static native int nativeGlesMinorVersion();

    // Set by the static block above; no initializer so the load result is not overwritten.
    private static boolean libLoaded;

    public static boolean setup(int x, int y, int width, int height) {

        return libLoaded && nativeSetup(x, y, width, height);
    }

    public static int getGlesMajorVersion() {

        return libLoaded ? nativeGlesMajorVersion() : -1;
    }

    public static int getGlesMinorVersion() {

        return libLoaded ? nativeGlesMinorVersion() : -1;
    }

    public static boolean tearDown() {
        return libLoaded && nativeTearDown();
    }

}
