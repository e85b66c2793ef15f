/*
 * Formats a byte array as uppercase hex, two characters per byte.
 */
package com.solvetec.froadsqbk.util;

/**
 * Hex工具类，负责将byte数组转化为16进制字符串。
 */
public class HexUtil {

	/**
	 * byte数组转为16进制
	 * 
	 * @param b byte数组
	 * @return 16进制字符
	 */
	public static String toHexString(byte[] b) {
		String hexString = "";
		for (byte aB : b) {
			// Negative bytes widen to int with sign extension; for example -128 gives "ffffff80",
			// cut to "80", and 10 gives "a", padded to "0A".
			String hex = Integer.toHexString(aB);
			if (hex.length() > 2) {
				hex = hex.substring(hex.length() - 2).toUpperCase();
			} else if (hex.length() == 1) {
				hex = "0" + hex.toUpperCase();
			} else {
				hex = hex.toUpperCase();
			}
			hexString += hex;
		}
		return hexString;
	}
}
