/*
 * Inspects how the host app's manifest declares a fixed web view activity and collects a readable
 * message for each setting that does not match what the check requires. getActivityNames looks up
 * the activity once, then runs separate checks on its process, configChanges, theme and soft input
 * mode, so several messages can come back together. An empty list means every check passed.
 */
package com.tencent.msdk.g.manifest;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;

import com.tencent.msdk.config.ActivityConfigChecker;

import java.util.ArrayList;

public class WebViewActivityChecker extends ActivityConfigChecker {

    public static final String WEB_VIEW_ACTIVITY = "com.tencent.msdk.webview.WebViewActivity";
    public static final String MSDK_PROCESS = ":msdk_inner_webview";


    /**
     * The given activity supplies the package name and package manager that the lookup in
     * getActivityNames uses.
     */
    public WebViewActivityChecker(Activity activity) {
        super(activity);
    }

    @Override
    public ArrayList<String> getActivityNames() {
        ArrayList<String> missComps = new ArrayList<String>();
        String pkgName = activity.getPackageName();
        ActivityInfo info = null;
        try {
            info = activity.getPackageManager().getActivityInfo(
                    new ComponentName(pkgName, WEB_VIEW_ACTIVITY), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // When the activity is not declared, only this message is returned, because every
            // later check reads its ActivityInfo.
            missComps.add("Msdk: Lack of activity: " + WEB_VIEW_ACTIVITY);
            return missComps;
        }

        // 检测进程配置
        if (!info.processName.contains(MSDK_PROCESS)) {
            // The check uses containment rather than equality, so a process name with text before
            // the suffix, such as the package name, still passes.
            missComps.add("the process of " + WEB_VIEW_ACTIVITY + " need be " + MSDK_PROCESS);
        }

        // 检测activity的configChanges, API 13及以上还需包含screenSize
        int needed_changeConfig = 0;
        // Below API 13 the screenSize flag is left out of the required set.
        if (Build.VERSION.SDK_INT < 13) {
            needed_changeConfig = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_KEYBOARD_HIDDEN
                    | ActivityInfo.CONFIG_NAVIGATION | ActivityInfo.CONFIG_FONT_SCALE
                    | ActivityInfo.CONFIG_LOCALE;
        } else {
            needed_changeConfig = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE
                    | ActivityInfo.CONFIG_KEYBOARD_HIDDEN | ActivityInfo.CONFIG_NAVIGATION
                    | ActivityInfo.CONFIG_FONT_SCALE | ActivityInfo.CONFIG_LOCALE;
        }

        // Masking allows extra flags. For example, on API 13+ a manifest with only
        // orientation|keyboardHidden sets two of the needed bits, so the masked value differs and
        // a message is added. Extra bits such as uiMode do not matter.
        if ((info.configChanges & needed_changeConfig) != needed_changeConfig) {
            if (Build.VERSION.SDK_INT < 13) {
                missComps.add("Msdk: the configChanges of " + WEB_VIEW_ACTIVITY + " must be "
                        + "orientation|keyboardHidden|navigation|fontScale|locale");
            } else {
                missComps.add("Msdk: the configChanges of " + WEB_VIEW_ACTIVITY + " must be "
                        + "orientation|screenSize|keyboardHidden|navigation|fontScale|locale");
            }
        }

        // 检测Theme Activity
        if (info.theme != android.R.style.Theme_NoTitleBar) {
            // The theme resource id must equal Theme_NoTitleBar exactly, so a custom theme that
            // inherits from it still fails.
            missComps.add("Msdk: the theme of " + WEB_VIEW_ACTIVITY
                    + " must be Theme.NoTitleBar");
        }

        // 检测softInputMode是否为'stateHidden|adjustResize'
        if (info.softInputMode != (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)) {
            // This is an exact comparison, so any extra soft input flag also makes the check fail.
            missComps.add("Msdk: the windowSoftInputMode of " + WEB_VIEW_ACTIVITY + " must be stateHidden|adjustResize");
        }
        return missComps;
    }
}
