/*
 * Hostname verifier that HttpsHelper sets both as the process default and on each of its
 * connections. It logs the host next to config.hostName and leaves the decision to the platform
 * verifier.
 */
package com.cn.solvetec.Util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class HostVerifier implements HostnameVerifier {
    // captured before HttpsHelper installs this class as the default verifier
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    final HttpsHelper outer;

    HostVerifier(HttpsHelper httpsHelper) {
        this.outer = httpsHelper;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // The case-insensitive comparison with config.hostName only appears in the log; it has no
        // effect on the result.
        LogUtil.logError("httpsHelper", "hostname:-- " + hostname + "config.HostName=" + config.hostName + "equals" + hostname.equalsIgnoreCase(config.hostName));
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
