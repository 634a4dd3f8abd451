package com.tencent.cardmonster;

import com.tencent.msdk.util.SignUtil;

/**
 * Signs the source string of a QQ group binding: the lowercase hex MD5 of the string.
 */
public class SignatureUtil {

    public static String sign(String source) {
        return SignUtil.sign("", source);
    }
}
