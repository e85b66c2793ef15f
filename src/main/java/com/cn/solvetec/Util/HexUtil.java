/*
 * Turns bytes into uppercase hex, two digits per byte, for logging; an empty array gives an empty
 * string.
 */
package com.cn.solvetec.Util;

public class HexUtil {
    public static String toHex(byte[] bytes) {
        String certHex = "";
        for (byte b : bytes) {
            // Bytes widen with their sign: -128 gives ffffff80, cut to the last two characters,
            // 80. A value of 10 gives a, padded to 0A. 127 gives 7f, kept and uppercased to 7F.
            String hex = Integer.toHexString(b);
            int len = hex.length();
            String finalHex = "";
            if (len > 2) {
                finalHex = hex.substring(len - 2).toUpperCase();
            } else if (len == 1) {
                finalHex = "0" + hex.toUpperCase();
            } else {
                finalHex = hex.toUpperCase();
            }
            certHex = certHex + finalHex;
        }
        return certHex;
    }
}
