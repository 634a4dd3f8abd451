/*
 * Finds front and back camera ids, picks a 4:3 preview size and sets the camera's display
 * rotation. configureCamera is the entry point: it calls setCameraDisplayOrientation first, then
 * findPreviewSize on the camera's parameters, and applies the result. The two id finders stand
 * alone and return -1 when no matching camera exists. The rotation depends on the current display
 * rotation, read from the application held by LiveSdkManager, so that instance must be set up
 * before configuring.
 */
package com.tencent.qgame.livesdk.util;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.WindowManager;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.util.LiveLog;

/**
 * 摄像头相关的工具类,主要用来获得与摄像头硬件相关的属性如预览尺寸设置和旋转角度设置..
 */
public class CameraUtil {
    private static final String TAG = "CameraUtil";

    /**
     * 获得前置摄像头的ID
     *
     * @return <p><ul>
     * <li>如果存在前置摄像头, then return id in [0,numberOfCameras-1]</li>
     * <li>否则, return -1.</li>
     * </ul>
     */
    public static int findFrontCameraId() {
        // SDK level 9 is the first where Camera.getNumberOfCameras and getCameraInfo exist; on
        // older devices this method skips the scan and returns -1.
        if (Build.VERSION.SDK_INT >= 9) {
            int numberOfCameras = Camera.getNumberOfCameras();
            // Ids are scanned in ascending order, so if two cameras face front the lower id is
            // returned.
            for (int j = 0; j < numberOfCameras; j++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(j, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return j;
                }
            }
        }
        return -1;
    }

    /**
     * 获得后置摄像头的ID
     *
     * @return <p><ul>
     * <li>如果存在后置摄像头, then return id in [0,numberOfCameras-1]</li>
     * <li> 否则, return -1.</li>
     * </ul>
     */
    public static int findBackCameraId() {
        // Same scan as findFrontCameraId, stopping at the first back-facing id.
        if (Build.VERSION.SDK_INT >= 9) {
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int j = 0; j < numberOfCameras; j++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(j, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return j;
                }
            }
        }
        return -1;
    }

    /**
     * 查找有效的相机尺寸，这里简而化之只找第一个4:3比例的尺寸
     *
     * @param parameters 相机参数
     * @return 第一个4:3比例的预览尺寸，没有则返回null
     */
    public static Camera.Size findPreviewSize(Camera.Parameters parameters) {
        java.util.List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size s : previewSizes) {
            // The cross-multiplication avoids division. For example, 640x480 gives 1920 == 1920
            // and matches, while 1280x720 gives 2880 != 3840 and is skipped. Order follows the
            // list the driver returns, not size.
            if (s.height * 4 == s.width * 3) {
                return s;
            }
        }
        // A null result makes configureCamera leave the preview size unchanged.
        return null;
    }

    /**
     * 设置摄像头的旋转角度和预览尺寸
     *
     * @param cameraId //摄像头的ID值
     * @param camera   具体的摄像头设备
     * @param width    //未使用
     * @param height   //未使用
     */
    public static void configureCamera(int cameraId, Camera camera, int width, int height) {
        // A null camera makes the whole call a no-op.
        if (camera != null) {
            setCameraDisplayOrientation(cameraId, camera);
            Camera.Parameters paramters = camera.getParameters();
            Camera.Size size = findPreviewSize(paramters);
            // With no 4:3 size the parameters are still written back, carrying only their current
            // values.
            if (size != null) {
                paramters.setPreviewSize(size.width, size.height);
            }
            try {
                // A rejected parameter set is logged as a warning and not rethrown, so the caller
                // cannot tell whether the preview size took effect.
                camera.setParameters(paramters);
            } catch (Exception e) {
                LiveLog.w(TAG, "Unsupport Camera", e);
            }
        }
    }

    /**
     * 设置摄像头的旋转角度
     *
     * @param cameraId
     * @param camera
     */
    public static void setCameraDisplayOrientation(int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees;
        // getRotation returns Surface.ROTATION_0..ROTATION_3 as 0..3, which the switch maps to
        // degrees. Any other value is treated as 0.
        int rotation = ((WindowManager) (LiveSdkManager.getInstance().getApplication().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getRotation();
        switch (rotation) {
            case 0:
                degrees = 0;
                break;
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }

        int result;
        // A facing value of 1 is CAMERA_FACING_FRONT, so the front path is taken.
        if (info.facing == 1) {
            // Front example: sensor orientation 270 with display rotation 0 gives 270, and the
            // mirror step turns that into (360-270)%360 = 90.
            result = (info.orientation + degrees) % 360;
            // 前置摄像头需要镜像补偿
            result = (360 - result) % 360;
        } else
            result = (info.orientation - degrees + 360) % 360;

        // Back example: orientation 90 with rotation 1 (90 degrees) gives (90-90+360)%360 = 0. The
        // +360 keeps the left operand of % non-negative.
        camera.setDisplayOrientation(result);
    }
}
