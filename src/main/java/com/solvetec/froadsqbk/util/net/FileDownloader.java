/*
 * Downloads one file from a network URL on an AsyncTask into an updateapk folder under the app
 * cache, and reports progress and outcome through the handler held by an UpdateUtil. startDownload
 * clears the finish flag, creates the UpdateUtil and the task, and runs it; doInBackground then
 * picks downloadHttps or downloadHttp from the URL scheme. Each of these tries up to maxRetries
 * times, writes 1 KB chunks, and saves the path, version and byte count to the shared preferences
 * at every whole-percent step. onPostExecute turns the returned string into a handler message, and
 * stopDownload ends the loop through the task's volatile flag.
 */
package com.solvetec.froadsqbk.util.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;
import android.webkit.URLUtil;

import com.cn.solvetec.Util.LogUtil;
import com.cn.solvetec.xtnx.sh.R;
import com.solvetec.froadsqbk.util.AppConfig;
import com.solvetec.froadsqbk.util.ResourceUtil;
import com.solvetec.froadsqbk.util.Crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

/**
 * Downloads the update APK over http or https. The download state (temp file
 * path, version, size, finished flag) is kept encrypted in "preferences" so
 * that an interrupted download can be resumed.
 */

public class FileDownloader {

    /* Storage for the download state */
    public static SharedPreferences preferences;

    /* The save path of the temp file */
    private String tempFilePath = "";

    /**
     * These strings double as status codes: onPostExecute compares the task's return value with
     * successResult and stopResult using equals, and any other string is handled as a failure.
     */
    private final String successResult = ResourceUtil
            .getStringResource(R.string.downloadfileactivity_sucess);

    private final String stopResult = ResourceUtil
            .getStringResource(R.string.downloadfileactivity_stop);

    private final String exceptionResult = ResourceUtil
            .getStringResource(R.string.downloadfileactivity_exception);

    /**
     * Read by updateTempFileRecord. The FileNotFoundException handlers set it to false for one
     * call and then set it back to true, so every other failure keeps the partial file for a
     * resume.
     */
    private boolean keepTempFile = true;

    /**
     * Replaced by every startDownload. It carries savedImagePath, the target file, and the handler
     * that receives progress and result messages, so it must exist before the task runs.
     */
    private UpdateUtil info;

    private static String downloadUrl = "";

    private static FileDownloader instance = null;

    /**
     * Static handle on the most recently started task. stopDownload only reaches the task held
     * here, so a later startDownload changes which task can be stopped.
     */
    private static DownloadTask currentTask = null;

    /**
     * Factory holds no state; create only returns a new empty instance.
     */
    public static Factory factory = Factory.create();

    public static class Factory {
        public static Factory create() {
            return new Factory();
        }
    }

    public FileDownloader() {
    }

    /*
     * Records the path of the file being downloaded.
     */
    private void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }

    /*
     * Judge whether the download has finished, i.e. the stored "temp file down
     * finish" flag is "true".
     */
    public static boolean isTempFileDownloaded(
            SharedPreferences preferences) {
        // Null preferences give false. A missing flag also gives false, because it reads back as
        // the encrypted "false" default.
        if (preferences != null) {
            String isTemp = preferences.getString(
                    Crypto.encrypt("temp file down finish"),
                    Crypto.encrypt("false"));
            // Compares ciphertexts instead of decrypting, so the match depends on Crypto.encrypt
            // giving the same output for the same input.
            if (isTemp.equals(Crypto.encrypt("true"))) {
                // 下载完成
                return true;
            }
        }
        return false;
    }

    /**
     * Only raises the task's stopped flag, which the download loop checks before each read; the
     * task then returns stopResult at its next check. The 500 ms sleep blocks the caller to give
     * the loop time to see the flag, but it does not wait for the task to end.
     */
    public void stopDownload() {
        if (currentTask != null) {
            currentTask.setStopped(true);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                LogUtil.logError("DownloadFileUtil", "-------InterruptedException-------");
            }
        }
    }

    /**
     * Percent last sent to the handler. A new progress message goes out only when the current
     * percent is at least 1 above this value.
     */
    public int lastProgress = 0;
    /**
     * maxRetries bounds both attempt loops. timeoutMillis is the https connect timeout and also
     * the pause after each failed attempt; http uses a fixed 3000 ms connect timeout.
     */
    private final int maxRetries = 5;
    private final int timeoutMillis = 5000;

    /* Whether the http download continues from a recorded temp file */
    private boolean resuming = false;

    /**
     * Stores the preferences in the static field that every later read and write uses. It then
     * commits the encrypted "false" finish flag before the task starts, so isTempFileDownloaded
     * reports false until onPostExecute sees success. preferences must not be null, because edit
     * is called on it directly.
     */
    public void startDownload(Context context, String url,
            SharedPreferences preferences) {
        downloadUrl = url;
        FileDownloader.preferences = preferences;
        SharedPreferences.Editor editor = FileDownloader.preferences.edit();
        editor.putString(Crypto.encrypt("temp file down finish"),
                Crypto.encrypt("false"));
        editor.commit();
        info = new UpdateUtil();
        currentTask = new DownloadTask(context);
        currentTask.execute(downloadUrl);
    }

    /**
     * Runs one download off the main thread. The parameter is the URL, and the String result is
     * one of the outcome strings that onPostExecute checks.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {
        Context context;
        /**
         * Returned as-is when the URL is not a network URL. Unless it equals the success or stop
         * string, onPostExecute then takes the failure branch.
         */
        String resultMessage = ResourceUtil
                .getStringResource(R.string.downloadfileactivity_result);

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... url) {
            String strPath = url[0];
            if (URLUtil.isNetworkUrl(strPath)) {
                LogUtil.logError("DownloadFileUtil", "------------download-file-strPath=" + strPath);
                // Only a lowercase "https:" prefix selects downloadHttps; every other network URL
                // goes to downloadHttp.
                if (strPath.startsWith("https:")) {
                    resultMessage = downloadHttps(strPath);
                } else {
                    resultMessage = downloadHttp(strPath);
                }
            } else {
                LogUtil.logInfo("DownloadFileUtil", "getDataSource() It's a wrong URL!");
            }
            return resultMessage;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        /*
         * Keeps the temp file record for resuming, or (when keepTempFile is
         * false) clears the record and deletes the temp file.
         */
        private void updateTempFileRecord() {
            // With keepTempFile true, the file must open and report its size; if either step
            // fails, the method returns without touching preferences. Otherwise it marks a temp
            // file for UpdateUtil.newVersion but stores size "0". The resume offset is later taken
            // from the file's length, not from this value. With keepTempFile false, it clears the
            // record, stores plain empty strings for path and version, and deletes the file.
            LogUtil.logError("DownloadFileUtil", "--------------DeleteTempFile------------");
            if (keepTempFile) {
                File file = new File(info.savedImagePath);
                LogUtil.logError("DeleteTempFile", "temp file size1 = " + file.length());
                FileInputStream fis;
                try {
                    fis = new FileInputStream(file);
                    LogUtil.logError("DeleteTempFile", "get temp file sucessed");
                } catch (FileNotFoundException e1) {
                    LogUtil.logError("DeleteTempFile", "get temp file false");
                    return;
                }
                try {
                    LogUtil.logError("DeleteTempFile", "temp file size2 = " + fis.available());
                    fis.close();
                } catch (IOException e) {
                    LogUtil.logError("DeleteTempFile", "get file size false");
                    return;
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(Crypto.encrypt("have temp file"),
                        Crypto.encrypt("true"));
                editor.putString(Crypto.encrypt("temp file path"),
                        Crypto.encrypt(info.savedImagePath));
                editor.putString(Crypto.encrypt("temp file version"),
                        Crypto.encrypt(UpdateUtil.newVersion));
                editor.putString(Crypto.encrypt("temp file size"),
                        Crypto.encrypt("0"));
                editor.commit();
                LogUtil.logError("DeleteTempFile", "save temp file path sucessed");
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(Crypto.encrypt("have temp file"),
                        Crypto.encrypt("false"));
                editor.putString(Crypto.encrypt("temp file path"), "");
                editor.putString(Crypto.encrypt("temp file version"), "");
                editor.putString(Crypto.encrypt("temp file size"),
                        Crypto.encrypt("0"));
                editor.commit();
                deleteFile(info.savedImagePath);
            }
        }

        /**
         * The log line is written before the existence check, so it appears even when there is no
         * file. The boolean result of delete is ignored.
         */
        private void deleteFile(String filePath) {
            LogUtil.logInfo("SolvetecBank delFile()", "The TempFile(" + filePath
                    + ") was deleted.");
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }

        /**
         * Installs the logging trust manager and hostname verifier as process-wide
         * HttpsURLConnection defaults, so they apply to every later https connection in the app,
         * not only this one. If SSLContext setup throws, the socket factory is left as it was, but
         * the hostname verifier is still replaced.
         */
        private String downloadHttps(String url) {
            HttpsURLConnection conn = null;
            LoggingTrustManager loggingTrustManager = new LoggingTrustManager(
                    this);
            LoggingHostnameVerifier loggingHostnameVerifier = new LoggingHostnameVerifier(
                    this);
            SSLContext sslContext = null;
            try {
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new X509TrustManager[] {
                        loggingTrustManager
                }, new SecureRandom());
            } catch (GeneralSecurityException e) {

            }
            if (sslContext != null) {
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
                        .getSocketFactory());
            }
            HttpsURLConnection.setDefaultHostnameVerifier(loggingHostnameVerifier);
            // Every failure except FileNotFoundException updates the temp record, sleeps
            // timeoutMillis and goes round again. After maxRetries attempts the
            // connection-exception text is returned.
            for (int i = 0; i < maxRetries; i++) {
                LogUtil.logInfo("DownloadFileUtil", "下载异常尝试重新下载次数：" + i);
                // 重新下载 进度条进度归零
                lastProgress = 0;
                try {
                    URL convertURL = new URL(url);
                    conn = (HttpsURLConnection) convertURL.openConnection();
                    LogUtil.logError("DownloadFileUtil", "conn2.toString()" + conn.toString());
                    conn.setConnectTimeout(timeoutMillis);
                    conn.setReadTimeout(6000);
                    long tempsize = 0;
                    LogUtil.logError("DownloadFileUtil", "------------doInBackground--------https----------");
                    final String tempversion = Crypto.decrypt(preferences
                            .getString(Crypto.encrypt("temp file version"),
                                    "no version"));
                    conn.setRequestProperty("Accept-Encoding", "*");
                    File myTempFile = null;
                    String tmpFilePath = Crypto.decrypt(preferences.getString(
                            Crypto.encrypt("temp file path"), "no file"));
                    // Resumes only when resuming is already true and the stored path names an
                    // existing regular file. The Range header asks the server for everything after
                    // the bytes already on disk; for example, a 40000-byte file gives
                    // bytes=40000-.
                    if (resuming && !tmpFilePath.equals("no file")
                            && (new File(tmpFilePath)).isFile()) {
                        myTempFile = new File(tmpFilePath);
                        LogUtil.logError("download doInBackground", "continue download path = "
                                + tmpFilePath);
                        info.savedImagePath = myTempFile.getAbsolutePath();
                        tempsize = myTempFile.length();
                        String sProperty = "bytes=" + tempsize + "-";
                        LogUtil.logError("download doInBackground", "URLConnection sProperty = "
                                + sProperty);
                        conn.setRequestProperty("Range", sProperty);
                    } else {
                        // The local name is the URL's last path segment. For .../app-2.apk,
                        // splitIndex is the last slash and endIndex the last dot, which gives
                        // app-2 and apk. If the last dot comes before the last slash, substring
                        // throws StringIndexOutOfBoundsException.
                        int splitIndex = url.lastIndexOf("/");
                        int endIndex = url.lastIndexOf(".");
                        String fileName = url.substring(splitIndex + 1, endIndex);
                        String fileExtension = url.substring(endIndex + 1);
                        File apkDir = new File(AppConfig.getCacheDir()
                                + "/updateapk/");
                        // mkdirs also creates any missing parent directories.
                        if (!(apkDir.exists())) {
                            apkDir.mkdirs();
                        }
                        myTempFile = new File(apkDir.getAbsolutePath() + File.separator
                                + fileName + "." + fileExtension);
                        info.savedImagePath = myTempFile.getAbsolutePath();
                        LogUtil.logError("downloadFileByhttps", "APK下载前保存路径： " 
                                + info.savedImagePath);
                    }

                    LogUtil.logError("DownloadFileUtil", "tempsize = " + tempsize
                            + "|tempversion = " + tempversion
                            + "|new version = " + UpdateUtil.newVersion);
                    // Kept only so onPostExecute can log the path; the file actually used is
                    // info.savedImagePath.
                    setTempFilePath(myTempFile.getAbsolutePath());
                    LogUtil.logError("DownloadFileUtil", "------------------tmpFilePath-----"
                            + tempFilePath);
                    conn.connect();
                    final InputStream is = conn.getInputStream();
                    // The expected length comes from UpdateUtil.apkSize, not from the response
                    // headers; both progress and completion are measured against it.
                    final long fileLength = UpdateUtil.apkSize;
                    // When resuming, the count starts at the bytes already on disk, matching the
                    // Range offset, and the stream opens in append mode. Otherwise the file is
                    // truncated and the count starts at 0.
                    long currentLength = resuming ? tempsize : 0;

                    final FileOutputStream fileOutputStream = new FileOutputStream(
                            myTempFile, resuming);
                    final byte[] buffer = new byte[1024];
                    int len;
                    int iProgress = 0;
                    // One read of up to 1024 bytes per pass. Reaching exactly fileLength, or the
                    // end of the stream, falls through to flush, close and return success.
                    while (!stopped) {
                        if ((len = is.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                            currentLength += len;

                            if (currentLength != fileLength) {
                                // The product is a long, so it cannot overflow int, and the
                                // division truncates. For example, 1050000 bytes of 2000000 gives
                                // 105000000 / 2000000 = 52.
                                iProgress = (int) ((currentLength * 100) / fileLength);

                                // The commit and the handler message happen at most once per
                                // percent step instead of on every 1 KB write. The size recorded
                                // is the byte count written so far.
                                if ((iProgress - lastProgress) >= 1) {
                                    // 进度增加至少1时才更新进度信息
                                    lastProgress = iProgress;

                                    // 更新临时文件信息
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString(
                                            Crypto.encrypt("have temp file"),
                                            Crypto.encrypt("true"));
                                    editor.putString(
                                            Crypto.encrypt("temp file path"),
                                            Crypto.encrypt(info.savedImagePath));
                                    editor.putString(
                                            Crypto.encrypt("temp file version"),
                                            Crypto.encrypt(UpdateUtil.newVersion));
                                    editor.putString(
                                            Crypto.encrypt("temp file size"),
                                            Crypto.encrypt(String
                                                    .valueOf(currentLength)));
                                    editor.commit();

                                    // 更新进度界面
                                    final Message msg = info.handler
                                            .obtainMessage(0, iProgress);
                                    info.handler.sendMessage(msg);
                                }
                                LogUtil.logInfo("download file", "currentLength = " 
                                        + currentLength + " fileLength=" + fileLength 
                                        + "  iProgress=" + iProgress);
                                // onProgressUpdate is empty, so the handler message above is the
                                // only progress the UI receives.
                                this.publishProgress(iProgress);
                                continue;
                            }
                            LogUtil.logError("file over", "currentLength = " 
                                    + currentLength);
                        } else {
                            LogUtil.logError("file over", "currentLength = " + currentLength);
                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        is.close();
                        conn.disconnect();
                        return successResult;
                    }
                    LogUtil.logError("DownloadFileUtil", "file stop download currentLength = " 
                            + currentLength);
                    // Reached once stopped is true. The partial file and the record last committed
                    // in the loop stay in place for a later resume.
                    return stopResult;
                } catch (SocketTimeoutException se) {
                    // A timeout keeps the partial file, because updateTempFileRecord runs with
                    // keepTempFile true, then waits timeoutMillis before the next attempt.
                    conn.disconnect();
                    LogUtil.logError("do in background", "SocketTimeoutException  " 
                            + "次数:" + (i + 1));
                    this.updateTempFileRecord();
                    try {
                        Thread.sleep(timeoutMillis);
                    } catch (InterruptedException e) {
                        LogUtil.logError("DownloadFileUtil", "-------InterruptedException-------");
                    }
                } catch (ConnectException ce) {
                    conn.disconnect();
                    ce.printStackTrace();
                    LogUtil.logError("do in background", "ConnectException  " + "次数:" + (i + 1));
                    this.updateTempFileRecord();
                    try {
                        Thread.sleep(timeoutMillis);
                    } catch (InterruptedException e) {
                        LogUtil.logError("DownloadFileUtil", "-------InterruptedException-------");
                    }
                } catch (FileNotFoundException fe) {
                    // Comes from getInputStream on a not-found response or from opening the output
                    // file. It ends the download at once: keepTempFile is dropped for one call so
                    // that the record is cleared and the file deleted, then restored.
                    conn.disconnect();
                    LogUtil.logError("do in background", "FileNotFoundException  " + "次数:" + (i + 1));
                    keepTempFile = false;
                    this.updateTempFileRecord();
                    keepTempFile = true;
                    try {
                        Thread.sleep(timeoutMillis);
                    } catch (InterruptedException e) {
                        LogUtil.logError("DownloadFileUtil", "-------InterruptedException-------");
                    }
                    return exceptionResult
                            + ResourceUtil
                            .getStringResource(R.string.downloadfileactivity_fileexception);
                } catch (IOException fe) {
                    // Any other I/O failure is handled like a timeout: keep the file, wait, try
                    // again.
                    conn.disconnect();
                    LogUtil.logError("do in background", "IOException  " + "次数:" + (i + 1));
                    this.updateTempFileRecord();
                    try {
                        Thread.sleep(timeoutMillis);
                    } catch (InterruptedException e) {
                        LogUtil.logError("DownloadFileUtil", "-------InterruptedException-------");
                    }
                } finally {
                    // Runs on every exit from an attempt, including the returns.
                    LogUtil.logError("DownloadFileUtil", "-------**********************-------");
                }
            }

            return exceptionResult
                    + ResourceUtil
                    .getStringResource(R.string.downloadfileactivity_connection_exception);
        }

        /**
         * Same flow as downloadHttps without the TLS setup. This path decides resuming itself from
         * the stored record, and it asks for identity encoding so the byte count matches the
         * stored file size.
         */
        private String downloadHttp(String url) {
            HttpURLConnection conn = null;
            for (int i = 0; i < maxRetries; i++) {
                try {
                    URL convertURL = new URL(url);
                    conn = (HttpURLConnection) convertURL.openConnection();
                    LogUtil.logError("doInBackground", "conn2.toString()" + conn.toString());
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(6000);
                    long tempsize = 0;
                    LogUtil.logError("DownloadFileUtil", "------------doInBackground--------http----------");
                    final String tempversion = Crypto.decrypt(preferences
                            .getString(Crypto.encrypt("temp file version"),
                                    "no version"));
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    // Resuming needs two things: the decrypted have-temp-file flag must be "true",
                    // and the stored version must equal UpdateUtil.newVersion. A record left by
                    // another version starts over.
                    LogUtil.logError("DownloadFileUtil", "newVersion=" + UpdateUtil.newVersion 
                            + "---tempversion=" + tempversion);
                    // 说明有断点续传新版本下载
                    if (Crypto
                            .decrypt(
                                    preferences.getString(
                                            Crypto.encrypt("have temp file"),
                                            "false"))
                            .equals("true")
                            && UpdateUtil.newVersion.equals(tempversion)) {
                        // The flag stays set for later attempts of this loop, so a retry continues
                        // from the bytes already on disk.
                        resuming = true;
                    }
                    File myTempFile = null;
                    String tmpFilePath = Crypto.decrypt(preferences.getString(
                            Crypto.encrypt("temp file path"), "no file"));
                    LogUtil.logDebug("DownloadFileUtil", "isTemp:" + resuming + ">>>path:" + tmpFilePath);
                    // If the recorded file is gone, the name is rebuilt from the URL. tempsize
                    // stays 0, so the count starts at zero even though resuming is true.
                    if (resuming && !tmpFilePath.equals("no file")
                            && (new File(tmpFilePath)).isFile()) {
                        myTempFile = new File(tmpFilePath);
                        LogUtil.logError("DownloadFileUtil", "continue download path = " 
                                + tmpFilePath);
                        info.savedImagePath = myTempFile
                                .getAbsolutePath();
                        tempsize = myTempFile.length();
                        String sProperty = "bytes=" + tempsize + "-";
                        LogUtil.logError("DownloadFileUtil", "URLConnection sProperty = " 
                                + sProperty);
                        conn.setRequestProperty("Range", sProperty);
                    } else {
                        int splitIndex = url.lastIndexOf("/");
                        int endIndex = url.lastIndexOf(".");
                        String fileName = url.substring(splitIndex + 1, endIndex);
                        String fileExtension = url.substring(endIndex + 1);
                        LogUtil.logError("DownloadFileUtil", "fileNa = " + fileName + "|fileEx = " 
                                + fileExtension);
                        File apkDir = new File(AppConfig.getCacheDir()
                                + "/updateapk/");
                        if (!(apkDir.exists())) {
                            // mkdir creates only the last directory, so AppConfig.getCacheDir()
                            // must already exist.
                            apkDir.mkdir();
                        }
                        myTempFile = new File(apkDir.getAbsolutePath() + File.separator
                                + fileName + "." + fileExtension);
                        info.savedImagePath = myTempFile.getAbsolutePath();
                        LogUtil.logError("DownloadFileUtil", "myTempFile.getAbsolutePath()=" 
                                + myTempFile.getAbsolutePath());
                    }

                    LogUtil.logError("DownloadFileUtil", "tempsize = " + tempsize
                            + "|tempversion = " + tempversion
                            + "|new version = " + UpdateUtil.newVersion);

                    setTempFilePath(myTempFile.getAbsolutePath());
                    LogUtil.logError("DownloadFileUtil", "------------------tmpFilePath-----"
                            + tempFilePath);
                    conn.connect();
                    final InputStream is = conn.getInputStream();
                    final long fileLength = UpdateUtil.apkSize;
                    // Must equal the file's current length when appending; otherwise progress and
                    // the completion check drift from what is on disk.
                    long currentLength = resuming ? tempsize : 0;
                    LogUtil.logDebug("DownloadFileUtil", "currentLength:" + currentLength);

                    final FileOutputStream fileOutputStream = new FileOutputStream(
                            myTempFile, resuming);
                    final byte[] buffer = new byte[1024];
                    int len;
                    int iProgress = 0;
                    // the connection is up, so the retry count starts over
                    i = 0;
                    // Same read, write and progress steps as in downloadHttps: success on end of
                    // stream or exactly fileLength bytes, and stopResult once stopped is set.
                    while (!stopped) {
                        if ((len = is.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                            currentLength += len;

                            if (currentLength != fileLength) {
                                iProgress = (int) ((currentLength * 100) / fileLength);

                                // Percent steps follow the same truncation as above, so small
                                // files may skip values; for example, 1500 of 2000 bytes gives 75.
                                if ((iProgress - lastProgress) >= 1) {
                                    // 进度增加至少1时才更新进度信息
                                    lastProgress = iProgress;

                                    // 更新临时文件信息
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString(
                                            Crypto.encrypt("have temp file"),
                                            Crypto.encrypt("true"));
                                    editor.putString(
                                            Crypto.encrypt("temp file path"),
                                            Crypto.encrypt(info.savedImagePath));
                                    editor.putString(
                                            Crypto.encrypt("temp file version"),
                                            Crypto.encrypt(UpdateUtil.newVersion));
                                    editor.putString(
                                            Crypto.encrypt("temp file size"),
                                            Crypto.encrypt(String
                                                    .valueOf(currentLength)));
                                    editor.commit();

                                    // 更新进度界面
                                    final Message msg = info.handler
                                            .obtainMessage(0, iProgress);
                                    info.handler.sendMessage(msg);
                                }
                                LogUtil.logDebug("DownloadFileUtil", "\n currentLength = " + currentLength + "\n fileLength=" + fileLength + "\n iProgress=" + iProgress);
                                this.publishProgress(iProgress);
                                continue;
                            }
                            LogUtil.logError("file over", "currentLength = " 
                                    + currentLength);
                        } else {
                            LogUtil.logError("DownloadFileUtil", "currentLength = " + currentLength);
                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        is.close();
                        conn.disconnect();
                        return successResult;
                    }
                    LogUtil.logError("DownloadFileUtil", "file stop download currentLength = " 
                            + currentLength);
                    return stopResult;
                } catch (SocketTimeoutException se) {
                    conn.disconnect();
                    LogUtil.logError("DownloadFileUtil", "SocketTimeoutException  " 
                            + "次数:" + (i + 1));
                    this.updateTempFileRecord();
                    try {
                        Thread.sleep(timeoutMillis);
                    } catch (InterruptedException e) {
                    }
                    continue;
                } catch (ConnectException ce) {
                    conn.disconnect();
                    LogUtil.logError("DownloadFileUtil", "ConnectException  " + "次数:" + (i + 1));
                    this.updateTempFileRecord();
                    try {
                        Thread.sleep(timeoutMillis);
                    } catch (InterruptedException e) {
                    }
                    continue;
                } catch (FileNotFoundException fe) {
                    conn.disconnect();
                    LogUtil.logError("DownloadFileUtil", "FileNotFoundException  " 
                            + "次数:" + (i + 1));
                    keepTempFile = false;
                    this.updateTempFileRecord();
                    keepTempFile = true;
                    try {
                        Thread.sleep(timeoutMillis);
                    } catch (InterruptedException e) {
                    }
                    return exceptionResult
                            + ResourceUtil
                            .getStringResource(R.string.downloadfileactivity_fileexception);
                } catch (IOException fe) {
                    conn.disconnect();
                    LogUtil.logError("DownloadFileUtil", "IOException  " + "次数:" + (i + 1));
                    this.updateTempFileRecord();
                    try {
                        Thread.sleep(timeoutMillis);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
            }

            // Reached only after every attempt in the loop has failed.
            return exceptionResult
                    + ResourceUtil
                    .getStringResource(R.string.downloadfileactivity_connection_exception);
        }

        /**
         * volatile because setStopped runs on the caller's thread while the download loops read
         * the flag on the background thread.
         */
        private volatile boolean stopped = false;

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        /**
         * stopDownload uses the stopped flag, not cancel, so this only keeps the default
         * behaviour.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Runs on the main thread. Success stores the path and sets the finish flag read by
         * isTempFileDownloaded, then sends message 1 with no payload. A stop result only logs,
         * which leaves the record for a resume. Any other result keeps the temp record, sleeps 500
         * ms on the main thread, and sends message 2 with the result string as obj.
         */
        @Override
        protected void onPostExecute(String result) {
            LogUtil.logError("onPostExecute", "result = " + result + "tmpFilePath==" 
                    + tempFilePath);
            if (successResult.equals(result)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(Crypto.encrypt("temp file path"),
                        Crypto.encrypt(info.savedImagePath));
                editor.putString(Crypto.encrypt("temp file down finish"),
                        Crypto.encrypt("true"));
                editor.commit();
                LogUtil.logError("DownloadFileUtil", "下载完成保存APK路径： " + info.savedImagePath);
                info.handler.sendEmptyMessage(1); // 下载成功
            } else if (stopResult.equals(result)) {
                com.solvetec.froadsqbk.util.LogUtil.logInfo("DownloadFileUtil", "下载暂停");
            } else {
                com.solvetec.froadsqbk.util.LogUtil.logInfo("DownloadFileUtil", "下载异常");
                this.updateTempFileRecord();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    com.solvetec.froadsqbk.util.LogUtil.logError("DownloadFileUtil", "InterruptedException:" + e);
                    LogUtil.logError("DownloadFileUtil", "-------InterruptedException-------");
                }
                Message msg = new Message();
                msg.what = 2; // 下载异常
                msg.obj = result;
                info.handler.sendMessage(msg);
            }
        }
    }

}
