/*
 * Trust manager that HttpsHelper puts into its TLS context. For each server chain it logs the leaf
 * certificate's text, and the hex of its encoding, public key and signature. It then sets the
 * helper's trusted flag by whether that text holds a fixed name, and hands the chain to the
 * platform's default X509 trust manager. The flag is only recorded; the platform check alone
 * decides, and its exception makes the handshake fail.
 */
package com.cn.solvetec.Util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class CertTrustManager implements X509TrustManager {
    final HttpsHelper outer;

    CertTrustManager(HttpsHelper httpsHelper) {
        this.outer = httpsHelper;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Any failure while logging or matching, for example chain[0] on an empty array, is
        // printed and swallowed, so the platform check below still runs.
        try {
            X509Certificate cert = chain[0];
            String certText = cert.toString();
            LogUtil.logError("httpsHelper", "certData: " + certText + ";\nauthType: " + authType);
            LogUtil.logError("httpsHelper", "Encoded: " + HexUtil.toHex(cert.getEncoded()));
            LogUtil.logError("httpsHelper", "KeyEncoded: " + HexUtil.toHex(cert.getPublicKey().getEncoded()));
            LogUtil.logError("httpsHelper", "getSignature: " + HexUtil.toHex(cert.getSignature()));
            // The match is case-sensitive over the whole toString output, so the name counts
            // wherever it appears, subject and issuer alike.
            if (certText.contains("ExampleCo")) {
                this.outer.trusted = true;
            } else {
                this.outer.trusted = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the chain must still pass the platform's own validation
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        LogUtil.logDebug("httpsHelper", "getAcceptedIssuers..");
        return null;
    }

    /**
     * Builds a new factory on every call. init with a null KeyStore loads the platform's default
     * trust store, and the first X509TrustManager it yields is used. Factory errors become a
     * CertificateException, so setup trouble fails the handshake instead of letting it through.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No platform X509TrustManager");
    }
}
