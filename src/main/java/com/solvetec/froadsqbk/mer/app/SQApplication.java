/*
 * Sets up process-wide state when the app starts and offers a shutdown path. onCreate picks the
 * environment and city in AppConfig, sets log levels from the chosen envType, publishes the
 * instance, loads a certificate into CryptoHelper, and registers SignInActivity as the login
 * target for the web bridge. It then installs the crash handler, stores cache paths in AppConfig
 * and makes sure NotificationService is running. clearCookiesAndExit wipes WebView cookies and
 * then kills the process through a delayed KillProcessTask.
 */
package com.solvetec.froadsqbk.mer.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.solvetec.froadsqbk.crash.CrashHandler;
import com.solvetec.froadsqbk.moudle.CommunityBankStandardJsObject;
import com.solvetec.froadsqbk.service.NotificationService;
import com.solvetec.froadsqbk.util.AppConfig;
import com.solvetec.froadsqbk.util.LogUtil;
import com.solvetec.froadsqbk.util.crypto.CryptoHelper;
import com.solvetec.signin.SignInActivity;

public class SQApplication extends Application
{
    /**
     * Null until onCreate assigns it, so getInstance must not be relied on before the Application
     * is created.
     */
    public static SQApplication instance;
    public static String apkVersion = "";
    public static String logFileName = "SolvetecSQBankLog.log";
    public String crashLogDir;
    private final int retryLimit = 100;
    
    public static SQApplication getInstance() {
        return instance;
    }
    
    public static void setApkVersion(String value)
    {
        apkVersion = value;
    }
    
    public void setCrashLogDir(String crashLogDir) {
        this.crashLogDir = crashLogDir;
    }
    
    /**
     * CookieSyncManager.createInstance runs before CookieManager is used, which older platform
     * versions require.
     */
    public void clearCookiesAndExit() {
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        // The flush writes the cookie removal to storage before the process is killed.
        cookieManager.flush();
        killProcessAfterDelay();
    }
    
    /**
     * Posts to the main looper, so the kill runs on the main thread about 100 ms later, after work
     * already queued there.
     */
    public void killProcessAfterDelay() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new KillProcessTask(this), 100);
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        LogUtil.info(SQApplication.class.getSimpleName(), "onCreate...");
        // The environment switch must come first, because the log levels on the next lines read
        // AppConfig.envType, and envType 1 turns on debug logging.
        AppConfig.switchEnvironment(AppConfig.IS_OFFLINE);
        AppConfig.switchCity(AppConfig.IS_DEFAULT_CITY);
        LogUtil.setDebugMode(AppConfig.envType == 1);
        com.cn.solvetec.Util.LogUtil.setLevel(AppConfig.envType);
        // Assigned before the certificate load, which receives this instance as its context.
        instance = this;
        CryptoHelper.getInstance().loadCertificate(instance, "anhui.cer");
        // CommunityBankStandardJsObject.FFT_LoginInfo_Service starts whatever class is set here,
        // so it must be set before any page asks for login.
        CommunityBankStandardJsObject.setTargetActivity(SignInActivity.class);
        
        String filesDir = instance.getApplicationContext().getFilesDir().getAbsolutePath();
        CrashHandler.getInstance().init("solvetecSQCB", filesDir);
        
        LogUtil.info(SQApplication.class.getSimpleName(), "getCacheDir():" + getCacheDir().toString());
        AppConfig.setCacheDir(getCacheDir().toString());
        
        // The start image directory is the cache directory plus "/spUpdate", for example
        // "/data/.../cache/spUpdate".
        AppConfig.setStartImageDir(getCacheDir() + "/spUpdate");
        NotificationService.ensureRunning(getApplicationContext());
    }
}
