// Stand-in for the Cocos2d-x engine's Activity (org.cocos2dx.lib.Cocos2dxActivity); the engine is a host that is
// not rebuilt. It loads the game's native library named by the manifest meta-data android.app.lib_name (here the
// C stand-in of the engine's native side, cocos2dlua.c, which prints each callback it receives) and shows a plain
// screen where the engine would draw its scene.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String lib = "cocos2dlua";
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("android.app.lib_name") != null) {
                lib = info.metaData.getString("android.app.lib_name");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not declared: the default library
        }
        System.loadLibrary(lib);
        TextView scene = new TextView(this);
        scene.setText(getTitle());
        scene.setTextColor(Color.WHITE);
        scene.setTextSize(28);
        scene.setGravity(Gravity.CENTER);
        scene.setBackgroundColor(Color.rgb(20, 40, 70));
        setContentView(scene);
    }
}
