/*
 * Pins HexUtil's conversions: uppercase output, case-insensitive input, and the results for
 * odd-length, empty and non-hex input.
 */
package com.tencent.msdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HexUtilTest {

    @Test
    public void bytesRoundTripThroughHexWithHighBitsAndMixedCase() {
        byte[] bytes = { 0x00, 0x0A, (byte) 0xAB, (byte) 0xFF, 0x7F };
        String hex = HexUtil.bytesToHex(bytes);
        assertEquals("000AABFF7F", hex);
        assertArrayEquals(bytes, HexUtil.hexToBytes(hex.toLowerCase()));
    }

    @Test
    public void oddAndEmptyInputsFollowTheDocumentedRules() {
        // With an odd length the last digit is dropped, so "0aF" gives the single byte 0x0A.
        assertArrayEquals(new byte[] { 0x0A }, HexUtil.hexToBytes("0aF"));
        // An empty array turns into null, not "".
        assertNull(HexUtil.bytesToHex(new byte[0]));
        assertEquals(0, HexUtil.hexToBytes("").length);
        // A character outside the hex digits maps to 0.
        assertEquals(0, HexUtil.charToByte('z'));
    }
}
