/*
 * Serves as the only X509TrustManager given to the SSLContext in downloadHttps. Each server chain
 * is logged and then passed to the platform's default trust manager, whose CertificateException
 * propagates and fails the handshake.
 */
package com.solvetec.froadsqbk.util.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.cn.solvetec.Util.LogUtil;

/**
 * Logs the server certificate and checks it against the system trust store.
 */
 
 class LoggingTrustManager implements X509TrustManager {
    final FileDownloader.DownloadTask task;
    LoggingTrustManager (FileDownloader.DownloadTask task) {
        this.task = task;
    }
    @Override
    public void checkClientTrusted(X509Certificate[] chain,
            String authType) throws CertificateException {
    }
    @Override
    public void checkServerTrusted(X509Certificate[] chain,
    		String authType) throws CertificateException {
    	// chain[0] is the server's own certificate. It is logged before the check, so it appears
    	// even for chains that are then rejected.
    	LogUtil.logError("DownloadFileUtil", "cert: " + chain[0].toString() + ", authType: " + authType);
    	defaultTrustManager().checkServerTrusted(chain, authType);
    }
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    /**
     * Builds a new factory on every call and initialises it with a null KeyStore, so it uses the
     * system trust store; it returns the first X509TrustManager found. Any setup error, or the
     * lack of such a manager, surfaces as CertificateException, so the connection is refused
     * instead of trusted.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }
}
