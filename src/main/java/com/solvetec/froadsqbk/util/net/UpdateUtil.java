/*
 * Runs two startup checks against AppConfig.siteUrl and reports each outcome to a caller's Handler
 * as a what code. checkAppUpdate calls fetchApkUpdate, which parses the JSON reply into static
 * fields, then chooses between a market update, an already downloaded apk and a new download.
 * showUpdateDialog and downloadApk read those same static fields later, so the check must run
 * first. checkSpUpdate compares the server's splash image id with the one kept in preferences and,
 * when needed, fetches the image, saves it as JPEG, records the id and sends what 3 or 4.
 */
package com.solvetec.froadsqbk.util.net;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cn.solvetec.xtnx.sh.R;
import com.solvetec.froadsqbk.mer.activity.Splash;
import com.solvetec.froadsqbk.mer.app.SQApplication;
import com.solvetec.froadsqbk.moudle.APPUpdate;
import com.solvetec.froadsqbk.moudle.SPUpdate;
import com.solvetec.froadsqbk.util.AppConfig;
import com.solvetec.froadsqbk.util.ImageConfig;
import com.solvetec.froadsqbk.util.LogUtil;
import com.solvetec.froadsqbk.util.PrefsUtil;
import com.solvetec.froadsqbk.util.ResourceUtil;
import com.solvetec.froadsqbk.util.SignatureUtil;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Most state is static, so the singleton, MessageHandler and the static helpers all share one set
 * of update results and one dialog.
 */
public class UpdateUtil {

    // 更新启动画面时主线程处理消息的句柄
    static Handler mainHandler = null;

    // 应用程序文件下载
    static FileDownloader apkDownloader;

    /**
     * Prepended to both dialog titles and to the update prompt text.
     */
    private static String titlePrefix = "社区e银行";

    // 用于显示提示的对话框
    static AlertDialog dialog = null;

    // 启动画面参数

    public static String spImgIdKey = "spImgId";

    /**
     * Id last stored under spImgIdKey, loaded by checkSpUpdate; it is "0" when nothing is stored
     * or the splash is disabled.
     */
    public static String spImgIdValue = "";

    // 最新的广告画面号
    public static String latestSpImgId = "";

    // 启动画面URL
    public static String spImgUrl = "";

    // 本地apk的版本
    public static String apkVersion = "";

    /**
     * Code from whichever check ran last, since both overwrite it; "00000" is the only value
     * treated as success.
     */
    public static String updateCode = "";

    /**
     * Server message from the last check, sent as obj with what 2 when the code is not "00000".
     */
    public static String updateMessage = "";

    // 服务器返回的app ID
    public static String appKey = "";

    // apk文件大小
    public static int apkSize = 0;

    // 下面是服务器返回的更新信息
    public static String canUpdate = "0";

    // 是否必须更新
    public static String mustUpdate = "0";

    // 新的版本
    public static String newVersion = "";

    // 下载URL
    public static String downloadUrl = "";

    // 文件名
    public static String fileName = "";

    /**
     * Update notes from the server, placed by showUpdateDialog in a view that starts hidden.
     */
    public static String describe = "";

    /**
     * 应用市场地址。当升级方式为市场升级时此字段有效
     */
    public static String market = "";

    public static String extraInfo = "";

    public static String extraText = "";

    /**
     * Set by checkAppUpdate; MessageHandler builds the download-finished dialog on this context.
     */
    public static Context appContext = null;

    /**
     * Filled by fetchApkUpdate for this app's own package; its versionName becomes apkVersion.
     */
    public static PackageInfo packageInfo = null;

    public static String appLabel = "";

    private static UpdateUtil instance = null;

    ProgressDialog progressDialog = null;

    /**
     * Created on first call and reused afterwards; the handler field that owns the MessageHandler
     * lives on this instance.
     */
    public static UpdateUtil getInstance() {
        if (instance == null) {
            instance = new UpdateUtil();
        }
        return instance;
    }

    /**
     * 下载apk更新
     * 
     * @param context
     * @return
     */
    public static String fetchApkUpdate(Context context) {
        // Returns downloadUrl when canUpdate is "1", "noupdate" when it is "0", "codeerror" when
        // the code is not "00000", and null for no reply, a null parse, any other canUpdate value
        // or any exception.
        LogUtil.logDebug("UpdateUtil", "getAPKFromWeb");

        try {

            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);

            apkVersion = packageInfo.versionName;

            // Published before the network call, so the version is set even when the check fails.
            SQApplication.setApkVersion(apkVersion);

            LogUtil.logInfo("UpdateUtil", "-------------------apk_version-------"
                    + apkVersion);
            // The request is built from the MD5 of the signing certificate and the local version
            // name.
            String responseString = HttpManager.postRequest(AppConfig.siteUrl,
                    AppConfig.buildUpdateUrl(
                            SignatureUtil.getSignatureMd5(context), apkVersion));

            if (responseString == null) {

                return null;
            } else {

                // Malformed JSON makes Gson throw, and the catch below turns that into null.
                APPUpdate appUpdate = new Gson().fromJson(responseString,
                        APPUpdate.class);

                if (appUpdate != null) {

                    LogUtil.logDebug("UpdateUtil", "appUpdate:" + appUpdate);

                    // 更新响应信息
                    updateCode = appUpdate.getCode();
                    updateMessage = appUpdate.getMsg();
                    LogUtil.logDebug("UpdateUtil", "apkUpdate message:"
                            + updateMessage);

                    // The code is checked before canUpdate, so a failed reply never touches the
                    // update fields.
                    if (!"00000".equals(updateCode)) {
                        return "codeerror";
                    }

                    // 是否可更新
                    canUpdate = appUpdate.getCanUpdate();

                    // Update fields are overwritten only here; for any other canUpdate they keep
                    // the values of an earlier check.
                    if ("1".equals(canUpdate)) {

                        // appKey
                        appKey = appUpdate.getAppKey();

                        // apk大小
                        apkSize = appUpdate.getApkSize();

                        // 是否必须更新
                        mustUpdate = appUpdate.getMustUpdate();

                        // 新版本
                        newVersion = appUpdate.getNewVersion();

                        downloadUrl = appUpdate.getDownloadUrl();

                        fileName = appUpdate.getFileName();

                        describe = appUpdate.getDescribe();

                        market = appUpdate.getMarket();

                        LogUtil.logDebug("UpdateUtil", "获取更新数据并解析成功");

                        // A null downloadUrl comes back as null, which checkAppUpdate handles like
                        // a failed request.
                        return downloadUrl;
                    } else if ("0".equals(canUpdate)) {
                        return "noupdate";
                    }
                } else {
                    return null;
                }
            }
            // Reached when canUpdate is neither "0" nor "1", including null.
            return null;
        } catch (Exception e) {
            LogUtil.logInfo("UpdateUtil", "getAPKFromWeb1:" + e);
            return null;
        }
    }

    /**
     * handle message
     */
    public Handler handler = new MessageHandler(this);

    /**
     * Sends a message carrying only what, for outcomes that need no obj or arg1; obtain() takes a
     * Message from the shared pool.
     */
    void sendWhat(Handler handler, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        handler.sendMessage(msg);
    }

    /**
     * Starts two chmod processes: 755 on the parent directory and 644 on the file. exec does not
     * wait for them, so the modes may not be in place when this returns, and only a failure to
     * start is logged.
     */
    public static void makeWorldReadable(File file) {
        try {
            Runtime.getRuntime().exec(new String[] { "chmod", "755", file.getParent() });
            Runtime.getRuntime().exec(new String[] { "chmod", "644", file.getAbsolutePath() });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动画面下载户HTTPS
     */
    private void downloadSpImageHttps(Context context, String latestSpImgId,
            String spImgUrl, Handler handler) {

        // Fetches the splash image over HTTPS, writes it to ImageConfig.IMAGE_FILE_NAME under the
        // start image directory, stores latestSpImgId, then sends what 3; an IOException sends
        // what 4 instead.
        LogUtil.logDebug("UpdateUtil", "downloadFileByhttps>>>Url:" + spImgUrl);
        InputStream is = null;
        // Changes the default socket factory for every later HttpsURLConnection in the process,
        // not only this one, and must run before openConnection below.
        installSplashImageTrust();
        SplashImageHostnameVerifier hostnameVerifier = new SplashImageHostnameVerifier(
                this);
        try {
            URL url = new URL(spImgUrl);
            HttpsURLConnection conn = (HttpsURLConnection) url
                    .openConnection();
            // Host name checks for this connection go to SplashImageHostnameVerifier instead of
            // the default verifier.
            conn.setHostnameVerifier(hostnameVerifier);

            // 5 s to connect and 6 s per read; going past either throws SocketTimeoutException, an
            // IOException, which leads to what 4.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(6 * 1000);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setRequestProperty(
                    "Accept",
                    "*/*");

            conn.setRequestProperty(
                    "User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; CIBA)");

            conn.setRequestProperty("Accept-Language", "zh-cn");
            conn.setRequestProperty("Accept-Encoding", "*");

            File imageDir = new File(AppConfig.getStartImageDir());

            // Made on the first download; the mkdirs result is not checked, so a missing directory
            // shows up as a FileOutputStream error.
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }

            File imageStartPageFile = new File(imageDir.getAbsolutePath()
                    + File.separator
                    + ImageConfig.IMAGE_FILE_NAME);

            // Recorded before connecting, so it holds the target path even when the download then
            // fails.
            savedImagePath = imageStartPageFile.getAbsolutePath();
            com.cn.solvetec.Util.LogUtil.logError("downloadFileByhttps", "启动页图片下载保存路径： "
                    + savedImagePath);

            conn.connect();

            // 创建字节流
            is = conn.getInputStream();

            BufferedOutputStream fos = new BufferedOutputStream(
                    new FileOutputStream(imageStartPageFile));

            // The bytes are decoded and re-encoded at JPEG quality 80, so any format BitmapFactory
            // reads is stored as JPEG. A body that cannot be decoded gives a null bitmap; the
            // NullPointerException from compress is not an IOException, so it reaches
            // checkSpUpdate's catch.
            Bitmap bitmap = BitmapFactory.decodeStream(is);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();

            is.close();
            conn.disconnect();

            // The id is saved only after the file is written, so a failed download keeps the old
            // id and the next check downloads again.
            PrefsUtil.putPreference(context, new String[] { spImgIdKey,
                    latestSpImgId });

            handler.sendEmptyMessage(3);

        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(4);
        } finally {
            // Covers failure paths; on success the stream was already closed above.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 版本升级 需要更新，弹出进度条
     * 
     * @param context
     */
    public static void showProgressDialog(Context context) {

        // The new dialog takes over the shared field, and MessageHandler looks up R.id.downPro in
        // whatever dialog is stored there, so the old one is dismissed first.
        if (dialog != null) {
            dialog.dismiss();
        }

        final View view = LayoutInflater.from(context).inflate(
                R.layout.updateprogressview,
                null);

        Button cancelDown = (Button) view.findViewById(R.id.downProBtn);
        cancelDown.setOnClickListener(new ExitOnClickListener());

        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(view);
        // Must come before show(), which is why it precedes the show call.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes it; it stays until code dismisses it,
        // as showDownloadFinishDialog does.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * 更换START PAGE图片 http方式
     */
    private void downloadSpImageHttp(Context context, String latestSpImgId,
            String spImgUrl, Handler handler) {

        // Same steps as the HTTPS variant, without the trust setup or the Accept-Encoding header.
        // Every Exception is caught here, so a null bitmap also ends in what 4.
        LogUtil.logDebug("UpdateUtil", "downloadFileByhttp>>>url:" + spImgUrl);
        InputStream is = null;

        try {
            URL url = new URL(spImgUrl);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();

            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(6 * 1000);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setRequestProperty(
                    "Accept",
                    "*/*");
            conn.setRequestProperty(
                    "User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; CIBA)");
            conn.setRequestProperty("Accept-Language", "zh-cn");

            File imageDir = new File(AppConfig.getStartImageDir());

            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
            File imageStartPageFile = new File(imageDir.getAbsolutePath()
                    + File.separator
                    + ImageConfig.IMAGE_FILE_NAME);
            // Set before connecting, as in the HTTPS variant.
            savedImagePath = imageStartPageFile.getAbsolutePath();
            com.cn.solvetec.Util.LogUtil.logError("downloadFileByhttp", "启动页图片下载保存路径： "
                    + savedImagePath);
            conn.connect();

            // 创建字节流
            is = conn.getInputStream();
            BufferedOutputStream fos = new BufferedOutputStream(
                    new FileOutputStream(imageStartPageFile));

            Bitmap bitmap = BitmapFactory.decodeStream(is);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();

            is.close();
            conn.disconnect();

            PrefsUtil.putPreference(context, new String[] { spImgIdKey,
                    latestSpImgId });

            handler.sendEmptyMessage(3);

        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(4);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * 显示下载完毕提示对话框
     * 
     * @param context
     */
    public static void showDownloadFinishDialog(Context context) {
        // Reached from MessageHandler on what 1; the dialog replaces the progress dialog in the
        // shared field.
        if (dialog != null) {
            dialog.dismiss();
        }

        String message = ResourceUtil
                .getStringResource(R.string.appDownFinish);

        ScrollView scroll = new ScrollView(context);
        scroll.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(5, 5, 5, 5);
        TextView messageView = new TextView(context);

        messageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        messageView.setText(message);
        messageView.setTextColor(Color.WHITE);
        linearLayout.addView(messageView);

        scroll.addView(linearLayout);
        // The title is titlePrefix followed by the updateutil_update string; OK and Cancel go to
        // InstallApkListener and CancelInstallListener.
        dialog = new AlertDialog.Builder(context).setTitle(titlePrefix

        + ResourceUtil.getStringResource(R.string.updateutil_update)).setView(scroll)
                .setPositiveButton(ResourceUtil.getStringResource(R.string.button_ok),
                        new InstallApkListener(context))

                .setNegativeButton(ResourceUtil.getStringResource(R.string.button_cancel),
                        new CancelInstallListener())

                .setOnCancelListener(new ExitOnCancelListener()).show();
        // Applied to the dialog returned by show(); with cancelable false the back key no longer
        // cancels it, so ExitOnCancelListener runs only on an explicit cancel() call.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Builds a TLS context whose only trust manager is SplashImageTrustManager and makes its
     * factory the HttpsURLConnection default. If setup throws, the earlier default stays and the
     * download goes ahead with it.
     */
    private void installSplashImageTrust() {
        TrustManager[] tm = { new SplashImageTrustManager(this) };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tm, new java.security.SecureRandom());
            SSLSocketFactory factory = sslContext.getSocketFactory();
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(factory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the prompt from apkVersion, newVersion and describe, so fetchApkUpdate must have
     * filled them; the lint suppression covers String.format without an explicit Locale.
     */
    @SuppressLint("DefaultLocale")
    public void showUpdateDialog(int iconResId, Context context,
            int apkSizeParam) {

        // Writes the static apkSize through the instance, so checkAppUpdate and downloadApk see
        // this value.
        this.apkSize = apkSizeParam;

        // This local shadows the static updateMessage, which keeps the server's message.
        String updateMessage = "";

        // Example: 5242880 bytes / 1024 / 1024 = 5.0, formatted "5.00" and shown as 5.00M; a size
        // of 0 or less drops the size line.
        if (apkSize > 0) {
            float sizeMb = (float) (apkSize / 1024.0 / 1024.0);
            String sizeText = String.format("%.2f", sizeMb);

            updateMessage = "您的版本：" + "\n" + apkVersion + "\n"
                    + "最新版本：" + "\n" + newVersion + "\n" + "\n"
                    + "更新文件大小：" + sizeText + "M" + "\n" + "是否开始下载更新？" + "\n"
                    + "\n" + titlePrefix
                    + "需要更新到最新版本才能使用，如果您在更新下载过程中点击取消，将无法完成更新。"
                    + "\n" + "\n" + "提示：下面的操作会产生流量，您可开启wifi进行下载";
        } else {
            updateMessage = "您的版本是" + apkVersion + "\n" + "最新版本是" + newVersion
                    + "\n" + "是否开始下载更新？" + "\n" + "\n" + titlePrefix
                    + "需要更新到最新版本才能使用，如果您在更新下载过程中点击取消，将无法完成更新。"
                    + "\n" + "\n" + "提示：下面的操作会产生流量，您可开启wifi进行下载";

        }

        com.cn.solvetec.Util.LogUtil.logError("UpdateUtil", "update apk data===" + updateMessage);

        ScrollView scroll = new ScrollView(context);
        scroll.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(5, 5, 5, 5);
        TextView messageView = new TextView(context);
        messageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        messageView.setText(updateMessage);
        messageView.setTextColor(Color.WHITE);

        // 更新说明，默认隐藏
        TextView describeView = new TextView(context);
        describeView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        describeView.setTextColor(Color.WHITE);
        // Hidden at first; describeButton gets this view through ToggleVisibilityListener.
        describeView.setVisibility(View.GONE);

        describeView.setText(describe);

        Button describeButton = new Button(context);
        describeButton.setGravity(Gravity.CENTER);
        describeButton.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        describeButton
                .setText(ResourceUtil
                        .getStringResource(R.string.downloadservice_updateinfogone));

        describeButton.setOnClickListener(new ToggleVisibilityListener(this,
                describeView));

        // Layout order: prompt text, toggle button, then the notes.
        linearLayout.addView(messageView);
        linearLayout.addView(describeButton);
        linearLayout.addView(describeView);
        scroll.addView(linearLayout);

        // OK goes to UpdateConfirmListener and Cancel to CancelUpdateListener, both given this
        // instance.
        dialog = new AlertDialog.Builder(context).setTitle(

        titlePrefix
                + ResourceUtil.getStringResource(R.string.updateutil_update)

        ).setIcon(iconResId).setView(scroll).setPositiveButton(ResourceUtil

                .getStringResource(R.string.button_ok),
                new UpdateConfirmListener(this, context))

                .setNegativeButton(ResourceUtil

                        .getStringResource(R.string.button_cancel),
                        new CancelUpdateListener(this))

                .setOnCancelListener(new DismissOnCancelListener(this))
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * check if the APK is need updated
     * 
     * @param context
     * @param handler
     */
    public void checkAppUpdate(Context context, Handler handler) {
        // Replies with what 1 for no network, 0 for no update, 2 for failure (obj is the server
        // message, a string resource id or nothing), 3 for an update needed (arg1 is 0 for the
        // market or apkSize for a download), and 4 for an apk already downloaded.
        LogUtil.logDebug("UpdateUtil", "checkAppUpdate");
        // Saved before any early return, so MessageHandler's what 2 forward and the finish dialog
        // have a target.
        mainHandler = handler;
        appContext = context;

        if (!NetworkChecker.isNetworkAvailable(context)) {
            sendWhat(handler, 1);
            return;
        }

        String resultStr = UpdateUtil.fetchApkUpdate(context);

        if (resultStr != null) {

            if (resultStr.equals("noupdate")) {

                sendWhat(handler, 0);

            } else if ("codeerror".equals(resultStr)) {

                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = updateMessage;
                handler.sendMessage(msg);

            } else {

                // 如果market不为空
                if (market != null && !"".equals(market)) {
                    // arg1 0 marks the market route; the download route below always sends arg1 of
                    // at least 1, so the receiver can tell them apart.
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                    return;

                } else {

                    // 检查该文件是否存在
                    File file = new File(AppConfig.getCacheDir()
                            + "/updateapk/" + fileName);

                    // The cached apk counts only if the file exists and FileDownloader's record in
                    // the "solvetecSQBank" preferences says the download finished. mainHandler is
                    // the handler passed in, so what 4 reaches the same receiver.
                    if (file.exists() && FileDownloader.isTempFileDownloaded(

                    context.getSharedPreferences("solvetecSQBank", Context.MODE_PRIVATE)

                    )) {

                        mainHandler.sendEmptyMessage(4);

                    } else {

                        LogUtil.logDebug("UpdateUtil", "apkSize:" + apkSize);

                        // A size below 1 is reported as what 2 with no obj, instead of a download
                        // prompt.
                        if (apkSize < 1) {

                            sendWhat(handler, 2);

                        } else {
                            Message msg = Message.obtain();
                            msg.what = 3;
                            msg.arg1 = apkSize;
                            handler.sendMessage(msg);

                        }
                    }

                }
            }

        } else {

            // obj here is an int resource id, unlike the String obj of the codeerror branch, so
            // the receiver has to handle both types.
            Message msg = handler.obtainMessage();

            msg.what = 2;

            msg.obj = R.string.appUpdateExcption;

            handler.sendMessage(msg);

            return;
        }
    }

    /**
     * Holds the url argument of downloadApk; the download itself uses downloadUrl.
     */
    public String downloadTag;

    /**
     * 下载apk
     * 
     * @param context
     * @param url
     * @param apkSize
     */
    public void downloadApk(Context context, String url, int apkSize) {

        // The progress dialog must exist before the download starts, since it is what
        // MessageHandler's what 0 updates. The downloader reads the static downloadUrl set by
        // fetchApkUpdate.
        try {
            this.apkSize = apkSize;

            downloadTag = url;

            showProgressDialog(context);
            // A new downloader replaces any earlier one in the static apkDownloader field.
            apkDownloader = new FileDownloader();

            apkDownloader.startDownload(context,
                    downloadUrl,
                    context.getSharedPreferences("solvetecSQBank", Context.MODE_PRIVATE));
        } catch (Exception e) {
            // The failure is only logged; no message is sent.
            LogUtil.logInfo("UpdateUtil", "downloadTheFile:" + e);
        }
    }

    /**
     * 打开应用市场,让用户更新应用
     * 
     * @param context
     */
    public void openMarket(Context context) {

        Splash.dealOnResume = true;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // market is a server string; checkAppUpdate takes the market route only when it is
        // non-empty. If no activity can open it, startActivity throws ActivityNotFoundException,
        // which is not caught here.
        intent.setData(Uri.parse(market));

        context.startActivity(intent);

    }

    /**
     * Both image downloads set this to the target file path before connecting.
     */
    public String savedImagePath = "";

    /**
     * 检查广告页面等是否可以更新
     * 
     * @param context
     * @param handler
     */
    public void checkSpUpdate(Context context, Handler handler) {

        // Replies with what 1 for no network, 5 for splash disabled, 0 when the current image is
        // present, 3 or 4 from a download, and 2 for failures, with obj being the server message,
        // an empty string or a string resource id.
        LogUtil.logDebug("UpdateUtil", "checkSPUpdate");
        try {
            if (!NetworkChecker.isNetworkAvailable(context)) {
                // 网络不可用
                sendWhat(handler, 1);
                return;
            }

            // Defaults to "0" when nothing is stored, the same value written when the server
            // disables the splash.
            spImgIdValue = (String) PrefsUtil.getPreference(context,
                    new String[] { spImgIdKey, "0" });

            LogUtil.logInfo("UpdateUtil", "spImgIdValue:" + spImgIdValue);

            String responseString = HttpManager.postRequest(AppConfig.siteUrl,
                    AppConfig.buildStartPageUrl());

            // Also reached when the request threw, since postRequest returns null in that case.
            if (responseString == null) {
                LogUtil.logInfo("UpdateUtil", "response_xml is null...");
                handler.sendEmptyMessage(2);
                return;

            } else {
                SPUpdate spUpdate = new Gson().fromJson(responseString,
                        SPUpdate.class);

                if (spUpdate != null) {

                    LogUtil.logDebug("UpdateUtil", "spUpdate:" + spUpdate);
                    updateCode = spUpdate.getCode();

                    updateMessage = spUpdate.getMsg();

                    LogUtil.logDebug("UpdateUtil", "code:code>>>message:"
                            + updateMessage);

                    // 更新启动画面异常
                    if (!"00000".equals(updateCode)) {

                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.obj = updateMessage;
                        handler.sendMessage(msg);
                        return;
                    }

                    // 更新编号
                    latestSpImgId = spUpdate.getImgId();

                    // 下载启动画面
                    spImgUrl = spUpdate.getImgUrl();
                    // Cases: server id "0" disables the splash; stored "7" with server "7" keeps
                    // the file if it exists; stored "7" with server "8" downloads the new image.
                    if (latestSpImgId != null && !"".equals(latestSpImgId)) {
                        // Storing "0" means any later non-zero id differs from the stored value,
                        // so the next image is downloaded.
                        if ("0".equals(latestSpImgId)) {
                            // 启动画面不使用
                            PrefsUtil.putPreference(context, new String[] {
                                    spImgIdKey, "0" });

                            handler.sendEmptyMessage(5);
                        } else if (spImgIdValue.equals(latestSpImgId)) {
                            // 启动画面已被更新过
                            boolean spImgUpdated = false;
                            File spImageFile = new File(
                                    AppConfig.getStartImageDir()
                                            + File.separator
                                            + ImageConfig.IMAGE_FILE_NAME);

                            // A directory at that path does not count, so the image is fetched
                            // again.
                            spImgUpdated = spImageFile.exists()
                                    && spImageFile.isFile();

                            if (spImgUpdated) {
                                LogUtil.logDebug("UpdateUtil",
                                        "SQConstant.spUpdateNOUpdate>>>spImage exists...");
                                handler.sendEmptyMessage(0);
                            } else {
                                LogUtil.logDebug("UpdateUtil",
                                        "SQConstant.spUpdateNOUpdate>>>spImage not exists...");
                                // 检查标志，启动画面文件被删除了
                                if (spImgUrl != null && !"".equals(spImgUrl)) {
                                    // The id matches but the file is gone, so the image is fetched
                                    // again under the same id.
                                    startSpDownload(context, latestSpImgId,
                                            spImgUrl, handler);
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 2;
                                    msg.obj = "";
                                    handler.sendMessage(msg);
                                    return;
                                }
                            }
                        } else {
                            // 新的启动画面
                            if (spImgUrl != null && !"".equals(spImgUrl)) {
                                startSpDownload(context, latestSpImgId,
                                        spImgUrl, handler);
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.what = 2;
                                msg.obj = "";
                                handler.sendMessage(msg);
                                return;
                            }
                        }
                    } else {

                        // A null or empty image id is a failure and passes the server message
                        // along.
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.obj = updateMessage;
                        handler.sendMessage(msg);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Covers Gson parse errors and anything the download helpers let through their own
            // catch, such as a null bitmap in the HTTPS path.
            LogUtil.logInfo("UpdateUtil", "checkSPUpdate:" + e);
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.obj = R.string.spUpdateExcption;
            handler.sendMessage(msg);

        }
    }

    /**
     * 广告页面下载
     */
    private void startSpDownload(Context context, String latestSpImgId,
            String spImgUrl, Handler handler) {
        LogUtil.logDebug("UpdateUtil", "startDownSP");

        {
            // startsWith is case-sensitive, so only a URL beginning with lower-case "https:" takes
            // the HTTPS path; every other URL goes to the plain HTTP method.
            if (spImgUrl.startsWith("https:")) {
                downloadSpImageHttps(context, latestSpImgId, spImgUrl, handler);
            } else {
                downloadSpImageHttp(context, latestSpImgId, spImgUrl, handler);
            }
        }
    }
}
