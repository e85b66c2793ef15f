/*
 * HTTPS GET client. Its constructor builds a TLS context around a CertTrustManager and installs
 * that context's socket factory, plus a HostVerifier, as the defaults for every later
 * HttpsURLConnection in the process. doGet sends the request with gzip, a browser user-agent, the
 * referer and the shared cookie, and stores any Set-Cookie reply in that cookie. Gzip bodies are
 * decoded as UTF-8; other bodies are read line by line in the platform charset and joined without
 * line breaks. Timeouts reach the caller, and any other failure returns whatever text was read.
 */
package com.cn.solvetec.Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpsHelper extends AbstractHttp {
    /**
     * Written by CertTrustManager during each handshake; true when the last leaf certificate's
     * text held its fixed name.
     */
    boolean trusted = false;
    private static final TrustManager[] trustManagers = null;
    private X509TrustManager trustManager = new CertTrustManager(this);
    private HostnameVerifier hostnameVerifier = new HostVerifier(this);

    private HttpsHelper() {
        // If the TLS setup throws, the exception is dropped and context stays null. The default
        // socket factory is then left unchanged, but the hostname verifier is still replaced.
        SSLContext context = null;
        LogUtil.logError("httpsHelper", "----https------httpsHelper--");
        try {
            context = SSLContext.getInstance("TLS");
            context.init(null, new X509TrustManager[]{this.trustManager}, new SecureRandom());
        } catch (GeneralSecurityException e) {
        }
        if (context != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        }
        HttpsURLConnection.setDefaultHostnameVerifier(this.hostnameVerifier);
    }

    public static Http getInstance() {
        LogUtil.logError("httpsHelper", "----https------getInstance--" + instance);
        // Every call makes a new helper, and so a new context and new defaults; the previous
        // instance is only logged.
        instance = new HttpsHelper();
        return instance;
    }

    private String doGet(String referer, String url) throws SocketTimeoutException {
        HttpsURLConnection urlCon = null;
        String resultLine = "";
        BufferedReader in = null;
        StringBuffer sb = new StringBuffer();
        int count = 0;
        try {
            URL urlS = new URL(url);
            urlCon = (HttpsURLConnection) urlS.openConnection();
            urlCon.setHostnameVerifier(this.hostnameVerifier);
            LogUtil.logError("httpsHelper", "----------------url=" + urlS);
            // Offers gzip; the reply's Content-Encoding decides which read path below is taken.
            urlCon.addRequestProperty("Accept-Encoding", "gzip");
            urlCon.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; CIBA)");
            urlCon.setRequestProperty("Referer", referer);
            // Sends the cookie shared with PlainHttp, as last set by either client.
            if (cookie != null) {
                urlCon.addRequestProperty("Cookie", cookie);
            }
            urlCon.setReadTimeout(80000);
            urlCon.setConnectTimeout(15000);
            urlCon.setDoOutput(false);
            urlCon.setRequestMethod("GET");
            // getResponseCode sends the request and waits for the status, so the header reads
            // below all see that reply.
            LogUtil.logError("httpsHelper", "urlCon.getContentEncoding()==" + urlCon.getContentEncoding() + "getResponseCode==" + urlCon.getResponseCode());
            // Replaces the shared cookie for any status, unlike PlainHttp, and markCookieStart is
            // not called here.
            if (urlCon.getHeaderField("Set-Cookie") != null) {
                cookie = urlCon.getHeaderField("Set-Cookie");
                LogUtil.logError("httpsHelper", "-----mCookie=" + cookie.length());
            }
            String encoding = urlCon.getContentEncoding();
            // Exact, case-sensitive match; gzip data is decoded as UTF-8 whatever charset the
            // reply names.
            if (encoding != null && encoding.equals("gzip")) {
                GZIPInputStream gzipIn = new GZIPInputStream(urlCon.getInputStream());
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
                return new String(data, "utf-8");
            }
            in = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
            // a failure while reading keeps the lines read so far
            try {
                while (true) {
                    String line = in.readLine();
                    if (line == null) {
                        break;
                    }
                    System.out.print(line);
                    resultLine = resultLine + line;
                    count++;
                }
            } catch (Exception e) {
                LogUtil.logInfoWithError("httpsHelper", "Ignoring exception while reading result", e);
            }
            in.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            // Only timeouts reach the caller, matching the exception HttpDispatcher.request
            // declares.
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // On success in was already closed, and a second close of a BufferedReader does
            // nothing. This close matters when an exception skipped the earlier one.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlCon != null) {
                urlCon.disconnect();
            }
        }
        // An empty string when nothing was read or a non-timeout error happened; this path never
        // returns null.
        return resultLine;
    }

    @Override
    public String request(String referer, String url) throws SocketTimeoutException {
        LogUtil.logError("httpsHelper", "url==https=" + url);
        return doGet(referer, url);
    }
}
