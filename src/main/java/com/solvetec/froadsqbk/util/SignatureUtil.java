/*
 * Computes an MD5 digest of the app's own signing certificate, and checks whether a list has
 * elements.
 */
package com.solvetec.froadsqbk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.List;

/**
 * 签名摘要相关的工具类。
 */
public class SignatureUtil {

	/**
	 * 获取当前应用签名的MD5摘要值，失败时返回空字符串。
	 */
	public static String getSignatureMd5(Context context) {
		String thisMd5 = "";
		try {
			// Only the first signature is hashed; the result is 32 uppercase hex characters, or an
			// empty string if any step fails.
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature signature = pi.signatures[0];
			
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(signature.toByteArray());
	        
			thisMd5 = HexUtil.toHexString(md5.digest());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return thisMd5;
	}
	
	/**
	 * 判断指定List对象是否非空。
	 */
	public static boolean isNotEmpty(List<?> list) {
		return list != null && list.size() > 0;
	}
	
	private static int limitValue = 800000;
	private static int exponent = 65537;

}
