/*
 * Switches the activity between sensor portrait and reverse portrait according to the device angle
 * reported by OrientationEventListener. A switch is requested only when the current requested
 * orientation is the opposite one, so repeated callbacks in the same range cause no new request.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.OrientationEventListener;

public class MyOrientoinListener extends OrientationEventListener {

    private final static String TAG = MyOrientoinListener.class.getSimpleName();
    private Activity context;

    public MyOrientoinListener(Context context) {
        super(context);
        // The cast throws ClassCastException when the context is not an Activity.
        this.context = (Activity) context;
    }

    public MyOrientoinListener(Context context, int rate) {
        super(context, rate);
        // For a non-Activity context the field stays null.
        if (context instanceof Activity) {
            this.context = (Activity) context;
        }
    }

    /**
     * 方向改变的时候回调
     *
     * @param orientation 设备方向角度（0-359），-1 表示手机平放
     */
    @Override
    public void onOrientationChanged(int orientation) {

        //当前屏幕旋转状态
        int screenOrientation = context.getRequestedOrientation();

        // 手机直立
        if(((orientation >=0) && (orientation < 45)) || (orientation > 315)){
            //如果当前屏幕是反向竖屏，则切换成竖屏
            if(screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT){
                Log.d(TAG, "设置竖屏");
                // Upright covers 0–44 and 316–359, e.g. 20 or 330; angles such as 90, 270 or -1
                // (flat) match neither branch.
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            // 反向直立
        }else if (orientation >135 && orientation <225){

            //如果当前屏幕是竖屏，则切换成反向竖屏
            if(screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT){
                Log.d(TAG, "反向竖屏");
                // Reverse upright covers 136–224, e.g. 180.
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
        }

    }

}
