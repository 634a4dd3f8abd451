/*
 * Single-method callback that receives a new int form type.
 */
package com.tencent.qgame.livesdk.ipc;

public interface FormTypeListener {
    void onFormTypeChanged(int type);
}
