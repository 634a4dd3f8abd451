package com.tencent.qgame.component.remote.upload;

import com.tencent.qgame.component.message.ext.MessageBase;
import com.tencent.qgame.component.utils.ImageUtil;

/**
 * An upload's failure: the code (the server's ret when it answered with one), the reason and,
 * for pictures, the sampled image's info.
 */
public class ErrorMessage extends MessageBase {

    public int errCode;
    public String errMsg;
    public ImageUtil.SampleInfo info;

    public ErrorMessage(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
