/*
 * Runs an @Permission-guarded method under Robolectric three times: through a denied request,
 * through a granted one, and once the permission is held. It then checks the runtime's throwable
 * white list. example() first hands the ExampleApplication to RuntimeManager and sets its current
 * Activity, because the guard gets the Activity from getCurrentActivity. After each guarded call,
 * allow() answers the dialog that the call left showing and passes the request's result to
 * PermissionHandler. The opened counter is shared between openCamera and the assertions and tells
 * calls that were held apart from calls that ran.
 */
package com.example.permission;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.example.release.RuntimeManager;
import com.example.release.permission.IAppInfo;
import com.example.release.permission.Permission;
import com.example.release.permission.PermissionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The example of com.example.release, run by {@code mvn -Ppermission test}: this caller's class is woven by ajc with
 * the library's PermissionAspect, so openCamera runs only once CAMERA is granted; then the throwable white list answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PermissionExample.ExampleApplication.class)
public class PermissionExample {

    /** The caller's Application: gives the guard the current Activity and keeps the Activity open on a denial. */
    public static class ExampleApplication extends Application implements IAppInfo {
        /**
         * Null until example() sets it after the runtime is initialised. The guard reads it
         * through getCurrentActivity, so it must be set before the first openCamera call.
         */
        Activity current;

        public Activity getCurrentActivity() {
            return current;
        }

        public int getPolicyOnPermissionDenied() {
            return HOLD_METHOD_ON_PERMISSION_DENIED;
        }
    }

    /**
     * Counts how many times the body of openCamera really ran. A call held by the guard leaves it
     * unchanged.
     */
    private int opened;

    @Permission({Manifest.permission.CAMERA})
    void openCamera() {
        opened++;
        System.out.println("  openCamera runs");
    }

    @Test
    public void example() {
        ExampleApplication app = (ExampleApplication) RuntimeEnvironment.getApplication();
        // Must come before setThrowableWhiteList below, which throws IllegalStateException on a
        // RuntimeManager whose runtime was never set up.
        RuntimeManager.getInstance().initRuntime(app);
        app.current = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("openCamera while CAMERA is denied:");
        // CAMERA has not been granted yet, so this call leaves a dialog showing instead of running
        // the body.
        openCamera();
        allow(app.current, PackageManager.PERMISSION_DENIED);
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast() + "; openCamera held, ran " + opened + " times");
        // The denied answer keeps the call held, so the counter is still 0.
        assertEquals(0, opened);

        System.out.println("openCamera again, the request granted:");
        openCamera();
        // Granted on the shadow application first, so that a later permission check sees CAMERA as
        // held.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        allow(app.current, PackageManager.PERMISSION_GRANTED);
        System.out.println("openCamera once CAMERA is granted:");
        openCamera();
        // 2 counts two runs: the held second call ran once the granted answer came back, and the
        // third call ran straight away.
        assertEquals(2, opened);

        // Files and class arrays are paired by index, so PermissionExample.java gets only
        // IOException.
        RuntimeManager.getInstance().setThrowableWhiteList(new String[] {"PermissionExample.java"}, new Class[][] {{IOException.class}});
        boolean io = RuntimeManager.getInstance().checkThrowableFilter("PermissionExample.java", IOException.class);
        boolean runtime = RuntimeManager.getInstance().checkThrowableFilter("PermissionExample.java", RuntimeException.class);
        System.out.println("white list PermissionExample.java: IOException -> " + io + ", RuntimeException -> " + runtime);
        assertEquals(true, io);
        // RuntimeException is not in the file's list, so the filter answers false for it.
        assertEquals(false, runtime);
    }

    /** Presses the guard's dialog's 允许 and forwards the request's answer to PermissionHandler, as AppActivity does. */
    private static void allow(Activity activity, int answer) {
        // The latest dialog is the one the guarded call just showed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("  dialog: " + Shadows.shadowOf(dialog).getMessage().toString().trim().replaceAll("\\s+", " "));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper, so the permission request is recorded
        // before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        System.out.println("  pressed 允许; request " + request.requestCode + " answered "
                + (answer == PackageManager.PERMISSION_GRANTED ? "granted" : "denied"));
        // The results array has one entry because the guarded method asks for CAMERA alone.
        PermissionHandler.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {answer});
    }
}
