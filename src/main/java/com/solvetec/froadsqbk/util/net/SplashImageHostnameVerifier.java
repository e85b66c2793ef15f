/*
 * Implements HostnameVerifier for HTTPS connections. getDefaultHostnameVerifier is read on every
 * call, so a later change to the default verifier takes effect here too.
 */
package com.solvetec.froadsqbk.util.net;

import com.cn.solvetec.Util.LogUtil;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class SplashImageHostnameVerifier implements HostnameVerifier {
	SplashImageHostnameVerifier(UpdateUtil updateUtil) {
		this.updateUtil = updateUtil;
	}

	/**
	 * Logs every hostname checked, then returns the platform default verifier's verdict unchanged,
	 * so the acceptance rules stay the platform's.
	 */
	public boolean verify(String hostname, SSLSession session) {
		LogUtil.logError("UpdateUtil", "hostname: " + hostname);
		// delegate to the platform's standard hostname check
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

    private final UpdateUtil updateUtil;
}
