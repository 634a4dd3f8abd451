/*
 * Adapts the bridge for Unity games. Account setup adds a 1x1 presentation virtual display named
 * Unity3D, and setting a video texture hands this bridge to native Unity code in qgamekit_unity.
 * tearDown runs the base teardown, releases the display, then destroys the native side. The
 * display is made only on API 21+ with an Activity context, and only when no display of that name
 * is listed.
 */
package com.tencent.qgame.livesdk.bridge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.tencent.qgame.live.util.LiveLog;

public class Unity3D extends BaseBridge {

    private static final String TAG = "Unity3DBridge";

    static {
        System.loadLibrary("qgamekit_unity");
    }

    /**
     * Set only when this instance created the display. It stays unchanged when one already exists
     * or creation throws, and release does nothing while it is null.
     */
    private VirtualDisplay virtualDisplay;

    public Unity3D(Context context, String gameId, String secondaryId, int screenWidth, int screenHeight, int environmentType) {
        super(context, gameId, secondaryId, screenWidth, screenHeight, environmentType);
    }

    public Unity3D(Context context, String gameId, String secondaryId, int screenWidth, int screenHeight, int captureType, int environmentType) {
        super(context, gameId, secondaryId, screenWidth, screenHeight, captureType, environmentType);
    }

    public Unity3D(Context context, String gameId, String secondaryId, int screenWidth, int screenHeight, int captureType, int sampleRateInHz, int environmentType) {
        super(context, gameId, secondaryId, screenWidth, screenHeight, captureType, sampleRateInHz, environmentType);
    }

    /**
     * Creates the display before the base setup runs.
     */
    @Override
    public boolean setupUserAccount(UserAccountListener accountListener) {
        createVirtualDisplay();
        return super.setupUserAccount(accountListener);
    }

    @Override
    public void tearDown() {
        super.tearDown();
        releaseVirtualDisplay();
        destroyUnity();
    }

    @Override
    public void setVideoTexture(int textureId, int width, int height) {
        // The base stores the texture values first; native init then receives this bridge.
        super.setVideoTexture(textureId, width, height);
        initUnity(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void createVirtualDisplay() {
        if (Build.VERSION.SDK_INT > 20 && context instanceof Activity) {
            Activity activity = (Activity) context;
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = displayManager.getDisplays();
            // Scans the current displays by name so a repeated setup does not create a second
            // Unity3D display.
            boolean hasExists = false;
            for (int i = 0; i < displays.length; i++) {
                if (displays[i].getName().equals("Unity3D")) {
                    hasExists = true;
                    break;
                }
            }
            if (!hasExists) {
                try {
                    // Uses 1x1 pixels, no surface and the default display's densityDpi. Any
                    // exception is only logged.
                    virtualDisplay = displayManager.createVirtualDisplay(
                            "Unity3D",
                            1,
                            1,
                            metrics.densityDpi,
                            null,
                            DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
                    LiveLog.d(TAG, "create Unity3D virtual display");
                } catch (Exception e) {
                    LiveLog.d(TAG, "create Unity3D Exception");
                }
            } else {
                LiveLog.d(TAG, "Unity3D virtual display has exists");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void releaseVirtualDisplay() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
            LiveLog.d(TAG, "release Unity3D virtual display");
        }
    }

    private native void initUnity(Object bridge);

    private native void destroyUnity();
}
