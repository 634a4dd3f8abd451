/*
 * Hashes text with MD5 and writes the 16 digest bytes as 32 hex characters.
 */
package com.tencent.qgame.component.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String getMd5(String text) throws UnsupportedEncodingException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending: byte -1 becomes 255
                // and prints ff, and byte 10 prints 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java requires every platform to provide MD5, so this branch is not expected. It is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
