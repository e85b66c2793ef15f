/*
 * Plain HTTP GET client that returns the response body as text, or null. request calls doGet and
 * removes the literal text /r/n from a non-empty result. doGet sends fixed client headers, the
 * referer and the shared cookie when it is non-empty. On a 200 reply it stores any Set-Cookie
 * value in the shared cookie, restarts the cookie clock through markCookieStart, and decodes the
 * body, gzipped or not, as UTF-8. Any other status or any exception gives null, so callers must
 * handle a null result.
 */
package com.cn.solvetec.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class PlainHttp extends AbstractHttp {
    private PlainHttp() {
    }

    public static Http getInstance() {
        LogUtil.logDebug("http", "------------http---" + instance);
        // Each call replaces the shared instance with a new client; the session state is in static
        // fields, so nothing per-instance is lost.
        instance = new PlainHttp();
        return instance;
    }

    @Override
    public String request(String referer, String url) {
        LogUtil.logDebug("httpHelper", "url==http=" + url);
        String result = doGet(referer, url);
        if (result != null && result.length() > 0) {
            LogUtil.logDebug("httpHelper", result);
            // replaceAll takes a regex, but /r/n has no special characters. It removes that
            // four-character text, so a/r/nb becomes ab, while real line breaks stay.
            result = result.replaceAll("/r/n", "");
            return result;
        }
        return result;
    }

    /**
     * Every exception is printed and swallowed and falls through to the final return. So a non-200
     * status, a null stream and any failure all give null.
     */
    public String doGet(String referer, String url) {
        LogUtil.logDebug("httpHelper", "dohttpGet:" + url);
        try {
            URL mURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("xface-Version", "1.5.9953");
            conn.setRequestProperty("CONTENT-TYPE", "application/x-www-form-urlencoded");
            conn.setRequestProperty("xface-UserId", "000000000000000");
            conn.setRequestProperty("xface-Agent", "w480h800");
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; CIBA)");
            conn.setRequestProperty("User-Agent-Backup", "Android;DeviceId:bravo HTC Desire;");
            conn.setRequestProperty("Referer", referer);
            // Unlike HttpsHelper, an empty cookie is not sent.
            if (cookie != null && !cookie.equals("")) {
                LogUtil.logDebug("httpHelper", "mCookie-------" + cookie.length());
                conn.setRequestProperty("Cookie", cookie);
            }
            // connect and getResponseCode send the request; the headers read below belong to that
            // reply.
            conn.connect();
            int httpResponseCode = conn.getResponseCode();
            LogUtil.logDebug("httpHelper", "httpResponseCode:" + httpResponseCode);
            Map<String, List<String>> connHeader = conn.getHeaderFields();
            // Logs each value with its index within its header, so a header sent twice shows up as
            // i:0 and i:1.
            for (String key : connHeader.keySet()) {
                List<String> value = connHeader.get(key);
                int listLen = value.size();
                for (int i = 0; i < listLen; i++) {
                    // cookie values are session secrets and stay out of the log
                    String shown = "Set-Cookie".equalsIgnoreCase(key) ? "***" : value.get(i);
                    LogUtil.logDebug("httpHelper", "key:" + key + ">>>value i:" + i + ">>>" + shown);
                }
            }
            // Only 200 counts; 201, 204 or any other status falls through to null without storing
            // a cookie.
            if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                // containsKey matches the map's exact key spelling, and getHeaderField gives a
                // single value even when several Set-Cookie headers arrived. That value replaces
                // the shared cookie.
                if (connHeader.containsKey("Set-Cookie")) {
                    LogUtil.logDebug("httpHelper", "connHeader contains Set-Cookie");
                    cookie = conn.getHeaderField("Set-Cookie");
                    LogUtil.logDebug("httpHelper", "mCookie：" + cookie.length());
                }
                // The clock restarts on every 200 reply, whether or not a new cookie came back.
                markCookieStart();
                InputStream inputStream = conn.getInputStream();
                if (inputStream == null) {
                    return null;
                }
                String encoding = conn.getContentEncoding();
                if (encoding != null && encoding.equals("gzip")) {
                    GZIPInputStream gzipIn = new GZIPInputStream(inputStream);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int len = gzipIn.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        baos.write(buffer, 0, len);
                    }
                    byte[] data = baos.toByteArray();
                    baos.close();
                    gzipIn.close();
                    inputStream.close();
                    return new String(data, "utf-8");
                }
                // The length is -1 when the server sent none; the loop below reads to the end of
                // the stream either way.
                LogUtil.logDebug("httpHelper", "-----entity.getContentLength()----" + conn.getContentLength());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    int len = inputStream.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    baos.write(buffer, 0, len);
                }
                byte[] binaryData = baos.toByteArray();
                baos.close();
                inputStream.close();
                // The raw body is decoded as UTF-8 whatever charset the reply names.
                return new String(binaryData, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
