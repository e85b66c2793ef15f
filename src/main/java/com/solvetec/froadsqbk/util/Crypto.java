/*
 * Encrypts text with AES under a key derived by MD5 from a fixed string, and encodes the result as
 * Base64. decrypt reverses this, but accepts the plain text only if encrypting it again reproduces
 * the input exactly. This lets callers pass stored values that may or may not be encrypted and get
 * plain text back either way.
 */
package com.solvetec.froadsqbk.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地存储内容的加解密。相同输入得到相同密文，以便密文作为键查找。
 */
public class Crypto {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private static SecretKeySpec key() throws Exception {
		// MD5 yields 16 bytes, so the key is AES-128.
		byte[] digest = MessageDigest.getInstance("MD5").digest("solvetec-download-state".getBytes("UTF-8"));
		return new SecretKeySpec(digest, "AES");
	}

	public static String encrypt(String plain) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key());
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 非本类加密的内容原样返回
	 */
	public static String decrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key());
			String plain = new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
			// Text that merely happens to decrypt, without re-encrypting to the same string, is
			// returned unchanged.
			if (encrypt(plain).equals(text)) {
				return plain;
			}
		} catch (Exception e) {
			// not our own cipher text
		}
		return text;
	}
}
