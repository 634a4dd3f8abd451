/*
 * The engine's activity. onCreate publishes the instance, lets the engine base class create
 * itself, and then sets up the platform layer, the delegate SDK, the handler helper, an
 * MTPActivity helper and an orientation listener. Later lifecycle callbacks, activity results, new
 * intents and permission results are passed on to those parts after the base class has handled
 * them. onDestroy is the exception: it closes the parts before the base class.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.example.release.permission.PermissionHandler;
import com.tencent.cardmonster.MsdkDelegate;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's Activity: starts the engine and the platform layer and forwards the lifecycle to them.
 */
public class AppActivity extends Cocos2dxActivity {

    /** Read once by JavaHelper, so it is set before the engine starts. */
    public static AppActivity instance;

    private MTPActivity mtp;

    private MyOrientoinListener orientationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Replaced by each newly created activity; onDestroy does not clear it.
        instance = this;
        super.onCreate(savedInstanceState);
        PlatformSDK.init(this, savedInstanceState);
        MsdkDelegate.getInstance().initSdk(this);
        HandlerHelper.getInstance().setContext(this);
        mtp = new MTPActivity();
        // onResume and onPause use mtp without a null check, which relies on them running only
        // after onCreate.
        mtp.onCreate(savedInstanceState);
        orientationListener = new MyOrientoinListener(this);
        orientationListener.enable();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MsdkDelegate.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MsdkDelegate.getInstance().onResume();
        mtp.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MsdkDelegate.getInstance().onPause();
        mtp.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MsdkDelegate.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // The parts are shut down before super.onDestroy, while the activity is still fully alive.
        MsdkDelegate.getInstance().onDestroy();
        PlatformSDK.close();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MsdkDelegate.getInstance().onActivityResult(requestCode, resultCode, data);
        PlatformSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent instead of the launching
        // one.
        setIntent(intent);
        MsdkDelegate.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to the permission handler once the base class has handled it.
        PermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
