/*
 * Abstract Activity base that defines two result-code constants (0 and -1, the platform's canceled
 * and OK values); its onActivityResult override only defers to Activity.
 */
package com.tencent.qgame.livesdk.activity;

import android.app.Activity;
import android.content.Intent;

public abstract class BaseActivity extends Activity {

    public static final int NO_RESULT = 0;
    public static final int RESULT_OK_CODE = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
