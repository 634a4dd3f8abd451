/*
 * Wraps every execution of a method annotated with Permission and runs it only once the listed
 * runtime permissions are held. The advice takes the Application from RuntimeManager. If the
 * Application implements IAppInfo and reports a current Activity, the advice works out which
 * permissions are denied, and when any are missing it shows a dialog instead of running the
 * method. Choosing allow hands the join point to PermissionHandler, which requests the permissions
 * and proceeds later from its result callback; choosing cancel drops the call and, under the
 * finish policy, closes the Activity. In every other case the method proceeds directly.
 */
package com.example.release.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

import com.example.release.RuntimeManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class PermissionAspect {

    /**
     * Maps permission names to labels shown in the dialog and the toast. A name missing from this
     * map is left out of both.
     */
    public static HashMap<String, String> DANGEROUS_PERMISSIONS = new HashMap<String, String>() {
        {
            // 日历
            put("android.permission.READ_CALENDAR", "日历");
            put("android.permission.WRITE_CALENDAR", "日历");
            // 相机
            put("android.permission.CAMERA", "相机");
            // 联系人
            put("android.permission.READ_CONTACTS", "联系人");
            put("android.permission.WRITE_CONTACTS", "联系人");
            put("android.permission.GET_ACCOUNTS", "账户");
            // 位置
            put("android.permission.ACCESS_FINE_LOCATION", "位置");
            put("android.permission.ACCESS_COARSE_LOCATION", "位置");
            // 录音
            put("android.permission.RECORD_AUDIO", "录制音频");
            // 电话
            put("android.permission.CALL_PHONE", "电话");
            put("android.permission.READ_PHONE_STATE", "电话");
            put("android.permission.READ_CALL_LOG", "通话记录");
            put("android.permission.WRITE_CALL_LOG", "通话记录");
            put("com.android.voicemail.permission.ADD_VOICEMAIL", "语音信箱");
            put("android.permission.USE_SIP", "SIP");
            put("android.permission.PROCESS_OUTGOING_CALLS", "电话");
            // 传感器
            put("android.permission.BODY_SENSORS", "传感器");
            // 短信
            put("android.permission.SEND_SMS", "短信");
            put("android.permission.RECEIVE_SMS", "短信");
            put("android.permission.READ_SMS", "短信");
            put("android.permission.RECEIVE_MMS", "彩信");
            // An empty label is still non-null, so this permission adds an empty indented line to
            // the dialog and an empty item to the denial toast.
            put("android.permission.RECEIVE_WAP_PUSH", "");
            // 存储
            put("android.permission.READ_EXTERNAL_STORAGE", "SD卡");
            put("android.permission.WRITE_EXTERNAL_STORAGE", "SD卡");
        }
    };

    /**
     * Builds the dialog text: a fixed heading followed by one tab-indented label for each
     * permission found in DANGEROUS_PERMISSIONS.
     */
    private String getMessage(String[] deniedPermissions) {
        final StringBuilder sb = new StringBuilder(256);

        sb.append("示例应用需要以下权限才能正常使用:\n\n");

        String prev = "";
        for (String permission : deniedPermissions) {
            // A name is skipped only when it equals the name just before it, so distinct names
            // that share a label, such as READ_CALENDAR and WRITE_CALENDAR, still print that label
            // twice.
            if (!permission.equals(prev)) {
                String label = DANGEROUS_PERMISSIONS.get(permission);
                if (label != null) {
                    sb.append("\t").append(label).append("\n");
                }
                prev = permission;
            }
        }

        return sb.toString();
    }

    /**
     * The pointcut picks any method execution that carries the annotation, whatever its return
     * type, name or parameters.
     */
    @Around("execution(@com.example.release.permission.Permission * *(..))")
    public Object weaveJoinPoint(final ProceedingJoinPoint joinPoint) throws Throwable {
        // Stays null when the dialog is shown, so the intercepted call returns null at once. The
        // method body runs later, if at all, and PermissionHandler drops its return value.
        Object result = null;

        // Null when RuntimeManager is not initialised; null fails the instanceof test, so the
        // method proceeds unchecked.
        final Application app = getApp();
        if (app instanceof IAppInfo) {
            final Activity curAct = ((IAppInfo) app).getCurrentActivity();
            final int policy = ((IAppInfo) app).getPolicyOnPermissionDenied();
            // Without a current Activity there is nothing to show a dialog on or to request from,
            // so the method proceeds.
            if (curAct != null) {

                // 方法签名
                Signature signature = joinPoint.getSignature();
                if (signature instanceof MethodSignature) {

                    Method method = ((MethodSignature) signature).getMethod();
                    if (method != null) {
                        // Read from the reflected method; a missing annotation falls through to
                        // proceed.
                        Permission permission = method.getAnnotation(Permission.class);
                        if (permission != null) {

                            String[] requiredPermissions = permission.value();

                            final String[] deniedPermissions = getDeniedPermission(curAct, requiredPermissions);
                            // Null (no permissions listed) and an empty array (all granted) both
                            // proceed immediately.
                            if (deniedPermissions != null && deniedPermissions.length > 0) {
                                new AlertDialog.Builder(curAct)
                                        .setTitle("提示")
                                        .setMessage(getMessage(deniedPermissions))
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                // Under HOLD_METHOD_ON_PERMISSION_DENIED the dialog
                                                // just closes and the method never runs.
                                                if (policy == IAppInfo.FINISH_ACTIVITY_ON_PERMISSION_DENIED) {
                                                    curAct.finish();
                                                }
                                            }
                                        })
                                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Any throwable from the request is printed and not
                                                // rethrown, so it does not escape the click
                                                // callback.
                                                try {
                                                    requestPermission(
                                                            curAct,
                                                            policy,
                                                            joinPoint,
                                                            deniedPermissions);
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        })
                                        .create().show();
                            } else {
                                result = joinPoint.proceed();
                            }
                        } else {
                            result = joinPoint.proceed();
                        }
                    } else {
                        result = joinPoint.proceed();
                    }
                } else {
                    result = joinPoint.proceed();
                }
            } else {
                result = joinPoint.proceed();
            }
        } else {
            result = joinPoint.proceed();
        }
        return result;
    }

    /**
     * Swallows the IllegalStateException that getApplication throws before initRuntime and returns
     * null instead.
     */
    private Application getApp() {
        Application app = null;
        try {
            app = RuntimeManager.getInstance().getApplication();
        } catch (Exception e) {
            // do nothing ...
        }

        return app;
    }

    /**
     * Returns null when no permissions are required; otherwise returns the permissions not
     * currently held, in annotation order, possibly as an empty array.
     */
    private String[] getDeniedPermission(Activity curAct, String[] requiredPermissions) {
        String[] deniedPermission = null;
        if (requiredPermissions != null && requiredPermissions.length != 0) {
            ArrayList<String> list = new ArrayList<String>();

            for (String permission : requiredPermissions) {
                if (!checkPermission(curAct, permission)) {
                    list.add(permission);
                }
            }

            deniedPermission = list.toArray(new String[list.size()]);
        }
        return deniedPermission;
    }

    /**
     * Below Android 6.0 (API 23) there are no runtime permissions, so every permission counts as
     * granted.
     */
    private boolean checkPermission(Context context, String permission) {
        boolean isGan = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int targetVersion = getTargetSdkVersion(context);
            // Apps targeting API 23 or later use the platform check. Older targets go through the
            // support PermissionChecker, which also reports a permission revoked through app ops
            // as denied.
            if (targetVersion >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    isGan = false;
                } else {
                    isGan = true;
                }
            } else {
                if (PermissionChecker.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED) {
                    isGan = true;
                } else {
                    isGan = false;
                }
            }
        }
        return isGan;
    }

    private void requestPermission(
            Activity activity,
            int policy,
            ProceedingJoinPoint joinPoint,
            String[] permissions) {

        PermissionHandler.requestPermission(activity, policy, joinPoint, permissions);
    }

    /**
     * Falls back to 0 when the package lookup fails, which sends checkPermission to the
     * PermissionChecker branch.
     */
    private int getTargetSdkVersion(Context context) {
        int targetVersion = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetVersion = info.applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetVersion;
    }
}
