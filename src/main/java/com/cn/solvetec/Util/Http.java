/*
 * Contract for a GET that takes a referer and a url and returns the body as text. HttpDispatcher
 * picks the client on each call from the url's scheme and keeps the last choice in its static
 * instance field.
 */
package com.cn.solvetec.Util;

import java.net.SocketTimeoutException;

public interface Http {
    String request(String referer, String url) throws SocketTimeoutException;

    public static class HttpDispatcher {
        public static Http instance = null;

        /**
         * Each call builds a fresh client through getInstance. Choosing HTTPS also reinstalls the
         * process-wide socket factory and hostname verifier.
         */
        public static Http select(boolean isHttp) {
            LogUtil.logError("Ihttp", "--------------isHttp----" + isHttp);
            if (isHttp) {
                instance = PlainHttp.getInstance();
            } else {
                instance = HttpsHelper.getInstance();
            }
            LogUtil.logError("Ihttp", "--------------isHttp----" + instance);
            return instance;
        }

        /**
         * A url whose scheme is https goes to HttpsHelper, any other to PlainHttp.
         */
        public static String request(String referer, String url) throws SocketTimeoutException {
            LogUtil.logError("Ihttp", "-----------------url=" + url);
            LogUtil.logError("Ihttp", "-----------------url.contains=" + url.contains("https"));
            // plain HTTP unless the address starts with the https scheme
            Http http = select(!url.startsWith("https:"));
            LogUtil.logError("Ihttp", "-----------------htt=" + http);
            return http.request(referer, url);
        }
    }
}
