/*
 * Tracks outstanding runtime permission requests in a static map from request code to Handler, so
 * the result delivered to an Activity can be routed back to the intercepted method.
 * requestPermission registers a Handler under a fresh code and then asks the system. The Activity
 * must forward onRequestPermissionsResult here. The Handler then either proceeds the saved join
 * point or shows a toast and applies the deny policy, and it removes its own entry when it is
 * denied or when the join point proceeds.
 */
package com.example.release.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import org.aspectj.lang.ProceedingJoinPoint;

public class PermissionHandler {

    /**
     * Shared by all requests. Entries leave when a Handler is denied or its join point proceeds,
     * and a result whose code has no entry is ignored.
     */
    private static SparseArray<Handler> sRequest = new SparseArray<>();
    /**
     * Each request takes the next code, starting at 1000.
     */
    private static int sRequestCode = 1000;

    /**
     * 权限申请回调处理
     * <p>
     * 调用方只需在要用到该功能的 Activity 中的 {@link Activity#onRequestPermissionsResult(int, String[], int[])} 中回调该方法即可
     * </p>
     */
    public static void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {

        Handler h = sRequest.get(requestCode);
        if (h != null) {
            // One denied entry denies the whole request. An empty result array, which Android
            // delivers when the request is interrupted, is treated as denied too.
            if (grantResults != null && grantResults.length != 0) {
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        h.onPermissionDenied();
                        return;
                    }
                }
                h.onPermissionGranted();
            } else {
                h.onPermissionDenied();
            }
        }
    }

    /**
     * 申请权限
     *
     * @param act         当前Activity
     * @param policy      权限被拒绝后Activity的处理方式
     * @param joinPoint   权限被通过后，切面方法的joinPoint
     * @param permissions 需要申请的权限
     */
    static void requestPermission(Activity act, int policy, ProceedingJoinPoint joinPoint, String[] permissions) {

        int requestCode = sRequestCode++;
        // The Activity is held weakly, so it can be collected while the request is pending; the
        // Handler then skips both the toast and the finish.
        Handler h = new Handler(requestCode, policy, joinPoint, permissions, new WeakReference<Activity>(act));
        sRequest.put(requestCode, h);
        ActivityCompat.requestPermissions(act, permissions, requestCode);
    }

    static class Handler {

        private WeakReference<Activity> mActRef;
        private int mRequestCode;
        private int mPolicy = IAppInfo.FINISH_ACTIVITY_ON_PERMISSION_DENIED;
        private ProceedingJoinPoint mJoinPoint;
        private String[] mRequestedPermissions;

        public Handler(
                int requestCode,
                int policy,
                ProceedingJoinPoint joinPoint,
                String[] permissions,
                WeakReference<Activity> actRef) {

            mRequestCode = requestCode;
            mPolicy = policy;
            mActRef = actRef;
            mJoinPoint = joinPoint;
            mRequestedPermissions = permissions;
        }

        public void onPermissionDenied() {
            sRequest.remove(mRequestCode);

            Activity activity = mActRef == null ? null : mActRef.get();
            if (activity != null) {
                String msg = getMessage(mRequestedPermissions);
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }

                if (mPolicy == IAppInfo.FINISH_ACTIVITY_ON_PERMISSION_DENIED) {
                    activity.finish();
                }
            }
        }

        public void onPermissionGranted() {
            if (mJoinPoint != null) {

                try {
                    // The return value is discarded and any throwable is printed. The entry is
                    // removed whether or not proceed succeeds.
                    mJoinPoint.proceed();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    sRequest.remove(mRequestCode);
                }
            }
        }

        private String getMessage(String[] requestedPermissions) {
            String msg = "";

            if (requestedPermissions != null &&
                    requestedPermissions.length != 0) {
                final StringBuilder sb = new StringBuilder(256);
                sb.append("无法获取");

                String prev = "";
                StringBuilder str = new StringBuilder(128);
                for (String permission : requestedPermissions) {
                    if (!permission.equals(prev)) {
                        String label = PermissionAspect.DANGEROUS_PERMISSIONS.get(permission);
                        if (label != null) {
                            str.append(label).append("，");
                        }
                        prev = permission;
                    }
                }
                // Drops the trailing separator: {CAMERA, READ_SMS} builds "相机，短信，", which is cut
                // to "相机，短信", giving "无法获取相机，短信权限，请手动在应用程序权限管理中开启". With no known labels the index
                // is -1 and only the fixed text remains.
                final int index = str.lastIndexOf("，");
                if (index > 0) {
                    sb.append(str.substring(0, index));
                }
                sb.append("权限，请手动在应用程序权限管理中开启");

                msg = sb.toString();
            }

            return msg;
        }
    }

}
