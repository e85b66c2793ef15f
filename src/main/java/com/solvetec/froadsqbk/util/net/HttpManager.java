/*
 * Sends linkString to siteUrl through HttpDispatcher, logs the request and the reply, and returns
 * the reply text, or null when the call throws.
 */
package com.solvetec.froadsqbk.util.net;

import com.cn.solvetec.Util.Http.HttpDispatcher;
import com.solvetec.froadsqbk.util.LogUtil;

public class HttpManager {

    /**
     * packet handling
     * 
     */
    public static String postRequest(String siteUrl, String linkString) {
        String responseString = null;

        try {
            LogUtil.logInfo("HttpManager", "发送Url：" + linkString);
            responseString = HttpDispatcher.request(siteUrl, linkString);
            LogUtil.logInfo("HttpManager", "响应报文：" + responseString);
        } catch (java.net.SocketTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers treat null as failure; a timeout gets no special handling and also ends in null.
        return responseString;
    }

}
