/*
 * Implemented by the Application so PermissionAspect can find the foreground Activity and choose,
 * through the two constants, what happens when permissions are denied.
 */
package com.example.release.permission;

import android.app.Activity;

public interface IAppInfo {

    /**
     * 当权限拒绝时，finish当前Activity
     */
    int FINISH_ACTIVITY_ON_PERMISSION_DENIED = 0;

    /**
     * 当权限拒绝时，方法维持原状
     */
    int HOLD_METHOD_ON_PERMISSION_DENIED = 1;

    /**
     * 获取当前Activity，方便AspectJ使用动态权限申请
     */
    Activity getCurrentActivity();

    /**
     * 获取权限被拒绝后的处理方式
     *
     * @return 0 -> 直接关闭当前Activity， 1 -> 保持方法原状，不调用
     */
    int getPolicyOnPermissionDenied();
}
