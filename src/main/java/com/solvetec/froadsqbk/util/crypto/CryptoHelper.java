/*
 * Keeps one public key in a process-wide singleton. loadCertificate reads the key from an X.509
 * certificate in assets, and encrypt and computeMac then use it. Failures are logged through
 * LogUtil and swallowed: encrypt and computeMac return an empty string, and loadCertificate leaves
 * any earlier key in place. Before any certificate loads, both methods fail and return an empty
 * string.
 */
package com.solvetec.froadsqbk.util.crypto;

import android.content.Context;
import android.util.Base64;

import com.solvetec.froadsqbk.util.HexUtil;
import com.solvetec.froadsqbk.util.LogUtil;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 使用证书公钥加密和计算MAC
 */
public class CryptoHelper {
	private static final String TAG = CryptoHelper.class.getSimpleName();
	private static final CryptoHelper INSTANCE = new CryptoHelper();
	private PublicKey publicKey;

	private CryptoHelper() {
	}

	public static CryptoHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * 从assets读取X.509证书并保存其公钥
	 */
	public void loadCertificate(Context context, String certName) {
		try {
			InputStream in = context.getAssets().open(certName);
			publicKey = CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
			in.close();
		} catch (Exception e) {
			LogUtil.error(TAG, "loadCertificate:" + e);
		}
	}

	/**
	 * RSA公钥加密，结果为Base64文本
	 */
	public String encrypt(byte[] data) {
		try {
			// With PKCS1 padding, the input can be at most the key size in bytes minus 11; for
			// example, 245 bytes for a 2048-bit key. Longer input fails and yields an empty
			// string.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtil.error(TAG, "encrypt:" + e);
			return "";
		}
	}

	/**
	 * 以证书公钥为密钥的HmacSHA256，结果为16进制文本
	 */
	public String computeMac(byte[] data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			// The key bytes are the encoded public key, so the MAC depends only on which
			// certificate was loaded.
			mac.init(new SecretKeySpec(publicKey.getEncoded(), "HmacSHA256"));
			return HexUtil.toHexString(mac.doFinal(data));
		} catch (Exception e) {
			LogUtil.error(TAG, "computeMac:" + e);
			return "";
		}
	}
}
