package com.solvetec.froadsqbk.util.net;

import com.cn.solvetec.Util.LogUtil;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class SplashImageHostnameVerifier implements HostnameVerifier {
	SplashImageHostnameVerifier(UpdateUtil updateutil) {
		updateUtil = updateutil;
	}

	/**
	 * Logs every hostname checked, then returns the platform default verifier's verdict unchanged,
	 * so the acceptance rules stay the platform's.
	 */
	public boolean verify(String s, SSLSession sslsession) {
		LogUtil.logError("UpdateUtil", (new StringBuilder("hostname: ")).append(s).toString());
		// delegate to the platform's standard hostname check
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslsession);
	}

    private final UpdateUtil updateUtil;
}
