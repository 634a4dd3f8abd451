/*
 * Converts text to space-separated binary codes of its UTF-16 chars and back, e.g. "AB" becomes
 * "1000001 1000010 ".
 */
package com.tencent.msdk.util;

public class BinaryCodec {
    public static String toBinaryString(String s) {
        char[] cc = s.toCharArray();
        String binaryStr = "";
        for (int i = 0; i < cc.length; i++) {
            int j = (int)cc[i];
            binaryStr += (Integer.toBinaryString(j) + " ");
        }
        return binaryStr;
    }


    public static String fromBinaryString(String binaryStr) {
        // split drops the trailing empty group left by the last space; an empty input still gives
        // one empty group, decoded as char 0.
        String[] binaryArr = splitBinaryGroups(binaryStr);

        char[] cc = new char[binaryArr.length];

        for (int i = 0; i < binaryArr.length; i++) {
            cc[i] = binaryToChar(binaryArr[i]);
        }

        return String.valueOf(cc);
    }


    private static char binaryToChar(String binaryStr) {
        int[] d = toDigitArray(binaryStr);// 讲二进制字符串转换为整数
        int sum = 0;
        for (int i = 0; i < d.length; i++) {
            // Digits are weighted from the right, e.g. "101" gives 4 + 0 + 1 = 5; characters other
            // than 0 and 1 are not rejected.
            sum += (d[d.length - 1 - i] << i);
        }
        return (char) sum;
    }


    private static String[] splitBinaryGroups(String binaryStr) {
        return binaryStr.split(" ");
    }

    private static int[] toDigitArray(String s) {
        char[] cc = s.toCharArray();
        int[] d = new int[cc.length];
        for (int i = 0; i < cc.length; i++) {
            d[i] = cc[i] - 48;
        }
        return d;
    }

}
