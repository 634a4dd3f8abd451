/*
 * Shows a floating camera preview as one shared overlay window, and a tap on it switches between
 * the front and back cameras. The static entry points post their work to the main looper, where
 * showWidget inflates the layout once into the static instance, calls initSurface, then show adds
 * the window and opens the camera; hideWidget undoes this, and both announce the change as a
 * FeatureFlag on RxBus. The shown flag ties the window, camera and surface callbacks together:
 * surfaceChanged and onConfigurationChanged reopen the camera only while shown, and
 * surfaceDestroyed closes it then.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.tencent.qgame.component.utils.DisplayUtils;
import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.config.FeatureFlag;
import com.tencent.qgame.livesdk.util.CameraUtil;
import com.tencent.qgame.livesdk.util.SystemUtil;

/**
 * 限制为一个全局单实例
 */
public class CameraPreviewWidget extends DragableWidget implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = "CameraPreviewWidget";

    /**
     * Created lazily on the main thread inside showWidget and never set back to null here, so
     * later shows reuse the same view.
     */
    private static CameraPreviewWidget instance;

    /**
     * Handler on the main looper; the static show, hide and visibility methods post through it so
     * they can be called from any thread.
     */
    private static Handler mainHandler;

    private SurfaceView surfaceView;

    private SurfaceHolder surfaceHolder;

    private Camera camera;

    /**
     * True only after a camera opened fully; closeCamera clears it, and switchCamera sets it
     * itself because tryOpenCamera does not.
     */
    private boolean cameraOpened;

    private int defaultCameraId;

    private int alternateCameraId;

    /**
     * Set only after addView succeeded and cleared by hide; it stops a second add or remove of the
     * same view and gates the surface callbacks.
     */
    private boolean shown;

    /**
     * Starts as the front camera and changes only when switchCamera succeeds in opening the other
     * one.
     */
    private int currentCameraId;

    private Context context2;


    //具体摄像头窗口的大小
    private static int portraitX;
    private static int portraitY;
    private static int portraitWidth;
    private static int portraitHeight;

    private static int landscapeX;
    private static int landscapeY;
    private static int landscapeWidth;
    private static int landscapeHeight;

    static {
        // All sizes are converted from dp to pixels once, when the class loads, using the
        // application context. portraitX starts as -1, a marker that updateLayoutParams replaces
        // with a right-aligned value on the first portrait layout.
        Context context = LiveSdkManager.getInstance().getApplication();
        Resources resources = context.getResources();

        mainHandler = new Handler(Looper.getMainLooper());
        portraitX = -1;
        portraitY = (int) DisplayUtils.dp2px(context, 34);
        portraitWidth = (int)DisplayUtils.dp2px(context, 105);
        portraitHeight = (int)DisplayUtils.dp2px(context, 140);
        landscapeX = (int)resources.getDimension(R.dimen.land_live_left_margin);
        landscapeY = (int)DisplayUtils.dp2px(context,34);
        landscapeWidth =  (int)DisplayUtils.dp2px(context,164);
        landscapeHeight = (int)DisplayUtils.dp2px(context,124);
    }

    public CameraPreviewWidget(Context context) {
        this(context, null);
    }

    public CameraPreviewWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreviewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context2 = context;
    }

    /**
     * Must run after inflation and before show, since it finds the SurfaceView child and picks the
     * camera ids; registering as the holder callback is what lets the surface lifecycle open and
     * close the camera.
     */
    public void initSurface() {
        setOnClickListener(this);

        surfaceView = findViewById(R.id.preview_camera);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        defaultCameraId = CameraUtil.findFrontCameraId();
        currentCameraId = defaultCameraId;
        alternateCameraId = CameraUtil.findBackCameraId();
    }

    @Override
    public void show() {
        // If addView throws, shown stays false and nothing else happens; if the camera then fails
        // to open, hide removes the window again, so shown ends false in both failure cases.
        if (!shown && getParent() == null) {
            LiveLog.d(TAG, "show");
            updateLayoutParams();
            try {
                windowManager.addView(this, layoutParams);
            } catch (Exception e) {
                LiveLog.e(TAG, "Add overlay window failed", e);
                return;
            }
            shown = true;
            boolean ok = openCamera(currentCameraId);
            if (!ok) {
                hide();
            }
        }
    }

    private void updateLayoutParams(){
        if (context2.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (portraitX == -1) {
                // Example: a screen 1080 pixels wide at density 3 gives width 315 and margin 90,
                // so x = 1080 - 315 - 90 = 675. The result is kept in the static field, so later
                // portrait layouts reuse it.
                portraitX = context2.getResources().getDisplayMetrics().widthPixels - portraitWidth - (int) DisplayUtils.dp2px(context2, 30);
            }
            layoutParams.x = portraitX;
            layoutParams.y = portraitY;
            layoutParams.width = portraitWidth;
            layoutParams.height  =portraitHeight;
        } else {
            layoutParams.x = landscapeX;
            layoutParams.y = landscapeY;
            layoutParams.width = landscapeWidth;
            layoutParams.height =landscapeHeight;
        }
    }

    @Override
    public void hide() {
        // The camera is released before removeViewImmediate takes the view out synchronously.
        if (shown && getParent() != null) {
            LiveLog.d(TAG, "hide");
            closeCamera();
            shown = false;
            windowManager.removeViewImmediate(this);
        }
    }

    /**
     * Any camera already held is closed first, since this class keeps at most one in the field. An
     * exception from open, preview setup, configuration or startPreview is logged and shown as a
     * toast, and the method returns false with cameraOpened left false.
     */
    private boolean openCamera(int cameraId) {
        boolean ok = false;
        LiveLog.d(TAG, "openCamera");
        if (cameraOpened) {
            closeCamera();
        }
        try {
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(surfaceHolder);
            CameraUtil.configureCamera(cameraId, camera, 0, 0);
            camera.startPreview();
            cameraOpened = true;
            ok = true;
        } catch (Exception e) {
            LiveLog.e(TAG, "Open Camera failed", e);
            Toast.makeText(context2, "摄像头打开失败:请确认获取了相机权限或者关闭系统相机后重试", Toast.LENGTH_SHORT).show();
        }
        return ok;
    }

    /**
     * Exceptions are logged and swallowed, and cameraOpened is reset even when no camera was held
     * or release threw.
     */
    private void closeCamera() {
        LiveLog.d(TAG, "closeCamera");
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            } catch (Exception e) {
                LiveLog.e(TAG, "Close camera exception", e);
            }
        }
        cameraOpened = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LiveLog.d(TAG, "surfaceCreated, mIsDisplay=", shown);
    }

    /**
     * Reopening while shown attaches a fresh preview to the surface in its new format and size;
     * openCamera releases the held camera first, so no second Camera is opened.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LiveLog.d(TAG, "surfaceChanged, mIsDisplay=", shown);
        if (shown) {
            openCamera(currentCameraId);
        }
    }

    /**
     * The superclass resets the cached screen size; while shown, the window is then moved and
     * resized to the portrait or landscape box and the camera is opened and configured again.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        LiveLog.d(TAG, "onConfigurationChanged, mIsDisplay=", shown);
        super.onConfigurationChanged(newConfig);
        if (shown) {
            updateLayoutParams();
            windowManager.updateViewLayout(this,layoutParams);
            openCamera(currentCameraId);
        }
    }

    /**
     * Only closes the camera; it is opened again through surfaceChanged once a surface exists.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LiveLog.d(TAG, "surfaceDestroyed, mIsDisplay=", shown);
        if (shown) {
            closeCamera();
        }
    }



    // 下面是对外提供的静态方法

    public static void showWidget() {
        // The first run inflates with the application context and no parent, and the root of that
        // layout is cast to this class. From KitKat on, a denied overlay permission only produces
        // a toast; show is still tried.
        LiveLog.d(TAG, "showWidget");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (instance == null) {
                    instance = (CameraPreviewWidget) LayoutInflater.from(LiveSdkManager.getInstance().getApplication())
                            .inflate(R.layout.widget_camera_preview, null);
                    instance.initSurface();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                        if (!SystemUtil.isAppOpAllowed(LiveSdkManager.getInstance().getApplication())){
                            Toast.makeText(LiveSdkManager.getInstance().getApplication(),"如果摄像头无法显示，请至应用权限管理进行悬浮窗授权。",Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // FeatureFlag(true) is posted only if show actually left the widget shown, which
                // needs the camera to have opened.
                if (!instance.shown) {
                    instance.show();
                    if (instance.shown) {
                        RxBus.getInstance().post(new FeatureFlag(true));
                    }
                }
            }
        });
    }



    /**
     * FeatureFlag(false) is posted only when the widget was actually shown, so repeated hide calls
     * send one event.
     */
    public static void hideWidget() {
        LiveLog.d(TAG, "hideWidget");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (instance != null && instance.shown) {
                    instance.hide();
                    RxBus.getInstance().post(new FeatureFlag(false));
                }
            }
        });
    }

    /**
     * Only sets visibility to GONE; the window, the camera and the shown flag are left as they
     * are.
     */
    public static void hideCameraView() {
        LiveLog.d(TAG, "hideCameraView");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (instance != null) {
                    instance.hideView();
                }
            }
        });
    }

    /**
     * Makes the view VISIBLE again without reopening the camera or changing shown.
     */
    public static void resumeCameraView() {
        LiveLog.d(TAG, "resumeCameraView");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (instance != null) {
                    instance.showView();
                }
            }
        });
    }

    @Override
    public void hideView() {
        instance.setVisibility(GONE);
    }

    @Override
    public void showView() {
        instance.setVisibility(VISIBLE);
    }

    /**
     * Reads shown directly rather than through the handler, so right after showWidget it can still
     * be false until the posted work has run.
     */
    public static boolean isDisplayed() {
        return instance == null ? false : instance.shown;
    }

    /**
     * Chooses from isDisplayed at call time; if two calls both pick show before the first posted
     * run, the second run sees shown already true and does nothing.
     */
    public static void toggleWidget() {
        if (isDisplayed()) {
            hideWidget();
        } else {
            showWidget();
        }
    }

    @Override
    public void onClick(View view) {
        LiveLog.d(TAG, "onClick");
        switchCamera();
    }

    /**
     * Releases the current camera, then tries the other id; on success the current id flips. If
     * the other camera fails, for example the back camera is busy while the front is current, a
     * toast appears and the current camera is reopened through openCamera.
     */
    private void switchCamera() {
        closeCamera();
        if (currentCameraId == defaultCameraId) {
            if (tryOpenCamera(alternateCameraId)) {
                currentCameraId = alternateCameraId;
                cameraOpened = true;
            }
        } else if (currentCameraId == alternateCameraId) {
            if (tryOpenCamera(defaultCameraId)) {
                currentCameraId = defaultCameraId;
                cameraOpened = true;
            }
        }
        if (!cameraOpened) {
            closeCamera();
            openCamera(currentCameraId);
        }
    }

    /**
     * Performs the same steps as openCamera but neither closes a held camera nor sets
     * cameraOpened, and shows a switch-specific toast; switchCamera handles both.
     */
    private boolean tryOpenCamera(int cameraId) {
        boolean ok = false;
        try {
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(surfaceHolder);
            CameraUtil.configureCamera(cameraId, camera, 0, 0);
            camera.startPreview();
            ok = true;
        } catch (Exception e) {
            LiveLog.e(TAG, "switch Camera failed", e);
            Toast.makeText(context2, "摄像头切换失败:请先关闭系统相机才能切换摄像头哟", Toast.LENGTH_SHORT).show();
        }
        return ok;
    }

    /**
     * Overrides the size that DragableWidget clamps drags against; it is ignored before the
     * instance exists, and the next configuration change resets it to 0 so it is read from display
     * metrics again.
     */
    public static void setScreenSize(int width, int height) {
        if (instance != null) {
            instance.screenWidth = width;
            instance.screenHeight = height;
        }
    }
}
