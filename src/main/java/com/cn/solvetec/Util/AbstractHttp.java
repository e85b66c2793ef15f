/*
 * Shared base for PlainHttp and HttpsHelper. The cookie, its start time and the last-created
 * client all live in static fields, so every instance of either subclass reads and writes the same
 * session state.
 */
package com.cn.solvetec.Util;

import java.net.SocketTimeoutException;

public class AbstractHttp implements Http {
    protected static String cookie = "";
    protected static AbstractHttp instance = null;
    /**
     * In milliseconds: 600000 ms is ten minutes.
     */
    protected static long cookieMaxAge = 600000;
    protected static long cookieStartTime = 0;

    @Override
    public String request(String referer, String url) throws SocketTimeoutException {
        return null;
    }

    public void markCookieStart() {
        cookieStartTime = System.currentTimeMillis();
        LogUtil.logError("Abstracthttp", "-----cookieStart=" + cookieStartTime);
    }
}
