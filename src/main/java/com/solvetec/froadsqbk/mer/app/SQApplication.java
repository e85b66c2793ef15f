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
    public static SQApplication instance;
    public static String savedValue = "";
    public static String logFileName = "SolvetecSQBankLog.log";
    public String appData;
    private final int retryLimit = 100;
    
    public static SQApplication getInstance() {
        return instance;
    }
    
    public static void setSavedValue(String value)
    {
        savedValue = value;
    }
    
    public void setAppData(String appData) {
        this.appData = appData;
    }
    
    public void clearCookies() {
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.flush();
        restartAfterDelay();
    }
    
    public void restartAfterDelay() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new KillProcessTask(this), 100);
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        LogUtil.info(SQApplication.class.getSimpleName(), "onCreate...");
        AppConfig.switchEnvironment(AppConfig.IS_OFFLINE);
        AppConfig.switchCity(AppConfig.IS_DEFAULT_CITY);
        LogUtil.setDebugMode(AppConfig.envType == 1);
        com.cn.solvetec.Util.LogUtil.setLevel(AppConfig.envType);
        instance = this;
        String mCert = "anhui.cer";
        CryptoHelper helper = CryptoHelper.getInstance();
        helper.loadCertificate(instance, mCert);
        CommunityBankStandardJsObject.seTargetActivity(SignInActivity.class);
        
        String str_path = instance.getApplicationContext().getFilesDir().getAbsolutePath();
        CrashHandler crashHandler1 = CrashHandler.getInstance();
        crashHandler1.init("solvetecSQCB", str_path);
        
        LogUtil.info(SQApplication.class.getSimpleName(), "getCacheDir():" + getCacheDir().toString());
        AppConfig.setCacheDir(getCacheDir().toString());
        
        AppConfig.setStartImageDir(getCacheDir() + "/spUpdate");
        NotificationService.ensureRunning(getApplicationContext());
    }
}
