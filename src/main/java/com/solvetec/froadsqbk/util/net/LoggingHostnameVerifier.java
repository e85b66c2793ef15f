/*
 * Wraps the HostnameVerifier that was the HttpsURLConnection default when this class was
 * initialised, logging each host name and returning that verifier's answer unchanged.
 */
package com.solvetec.froadsqbk.util.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import com.cn.solvetec.Util.LogUtil;

/**
 * Logs the host name and verifies it with the verifier that was the default
 * before the download replaced it.
 */

class LoggingHostnameVerifier implements HostnameVerifier {
	/**
	 * Captured when the class first loads, before downloadHttps installs an instance as the
	 * default, so verify delegates to the earlier verifier and not to itself.
	 */
	private static final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	final FileDownloader.DownloadTask task;
	LoggingHostnameVerifier (FileDownloader.DownloadTask task) {
		this.task = task;
	}
	@Override
	public boolean verify(String hostname, SSLSession session) {
		LogUtil.logError("DownloadFileUtil", "hostname: " + hostname);
		return defaultVerifier.verify(hostname, session);
	}
}
