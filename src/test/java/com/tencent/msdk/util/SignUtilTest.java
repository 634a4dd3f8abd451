/*
 * Pins the digest that SignUtil.sign gives for a fixed key and local string.
 */
package com.tencent.msdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUtilTest {

    @Test
    public void signIsLowercaseMd5OfLocalThenSecret() {
        assertEquals("879836db1bea0e86c8714b67f9e5aaef", SignUtil.sign("_key_g_z", "openid_appid"));
    }
}
