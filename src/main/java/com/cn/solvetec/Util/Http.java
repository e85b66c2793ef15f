package com.cn.solvetec.Util;

import java.net.SocketTimeoutException;

public interface Http {
    public String request(String referer, String url) throws SocketTimeoutException;

    public static class HttpDispatcher {
        public static Http instance = null;

        /**
         * Builds a new instance on every call and overwrites the shared one; choosing HttpsHelper
         * also reinstalls the process-wide TLS defaults.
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
         * Any url containing "https" anywhere, including its path or query, goes to HttpsHelper.
         */
        public static String request(String referer, String url) throws SocketTimeoutException {
            LogUtil.logError("Ihttp", "-----------------url=" + url);
            LogUtil.logError("Ihttp", "-----------------url.contains=" + url.contains("https"));
            // plain HTTP unless the address mentions https
            Http htt = select(!url.contains("https"));
            LogUtil.logError("Ihttp", "-----------------htt=" + htt);
            return htt.request(referer, url);
        }
    }
}
