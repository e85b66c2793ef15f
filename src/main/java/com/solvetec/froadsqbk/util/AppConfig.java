/*
 * Holds the app's runtime settings as mutable static fields: server base URLs, per-city codes and
 * share IDs, storage paths, update settings and session values. switchEnvironment rewrites the
 * five per-city base URLs plus the update, ad and site roots for one of three environments.
 * switchCity then copies one city's values into the active fields baseUrl, appCode, siteUrl and
 * serverList. Because switchCity copies strings rather than referring to them, it must run after
 * switchEnvironment for a new environment to take effect. loadBaseUrl may then replace baseUrl
 * from saved preferences in test mode, and the build methods join the current field values into
 * request URLs.
 */
package com.solvetec.froadsqbk.util;

import android.content.Context;

public class AppConfig {
    public static final int IS_OFFLINE = 0;

    public static final int IS_DEFAULT_CITY = 0;

    /**
     * Set to 1 only by switchEnvironment(0), and to 0 by ids 1 and 2.
     */
    public static int envType = 0;

    public static boolean isTestEnv = true;

    public static boolean isPrimaryApp = true;

    public static String wxAppId = "WX_APP_ID_1";

    public static String qqAppId = "QQ_APP_ID_1";

    public static int splashMode = 1;

    public static enum NavTarget {
        SelectBaseMain, ValueAddedService, MobileBank, SelectLoginActivity
    }

    private static boolean enabled = true;

    public static int maxRetry = 3;


    /**
     * Stays null until switchCity runs with an id from 0 to 4.
     */
    public static String[] serverList = null;

    public static String jilinBaseUrl = "https://gray.portal.example/jilin/admin/mmerchant/";

    public static String chongqingBaseUrl = "https://gray.portal.example/chongqing/admin/mmerchant/";

    public static String taizhouBaseUrl = "https://gray.portal.example/taizhou/admin/mmerchant/";

    public static String xingtaiBaseUrl = "https://gray.portal.example/xingtai/admin/mmerchant/";

    public static String weifangBaseUrl = "https://gray.portal.example/weifang/admin/mmerchant/";

    public static String updateBaseUrl = "https://grayupdate.apps.example/";

    public static String adStartPageUrl = "http://grayapp.apps.example/app/ad/startPage?";

    public static String siteBaseUrl = "http://www.portal.example/";

    /**
     * Copies the string jilinBaseUrl holds at class load. A later reassignment of jilinBaseUrl by
     * switchEnvironment does not reach this field until switchCity(0) copies it again.
     */
    public static String baseUrl = jilinBaseUrl;

    public static String jilinAppCode = "jilinapp";

    public static String chongqingAppCode = "chongqing";

    public static String taizhouAppCode = "taizhou";

    public static String xingtaiAppCode = "xingtai";

    public static String weifangAppCode = "weifang";

    /**
     * Starts as the first city's code and is replaced by switchCity; buildUpdateUrl puts it in as
     * the first path segment after updateBaseUrl.
     */
    public static String appCode = jilinAppCode;

    public static String platform = "android";

    public static String clientRole = "merchant";

    public static String appKeyParamName = "appKey";

    public static String versionParamName = "version";

    public static String deviceParam = "200";

    public static String appTypeParam = "2";

    public static String jilinDir = "jilin";

    public static String chongqingDir = "chongqing";

    public static String taizhouDir = "taizhou";

    public static String xingtaiDir = "xingtai";

    public static String weifangDir = "weifang";

    /**
     * Built once at class load from the initial siteBaseUrl plus "jilin/". switchCity rebuilds it
     * from whatever siteBaseUrl holds at that moment.
     */
    public static String siteUrl = siteBaseUrl + jilinDir + "/";

    private static String cachedToken = "";

    private static String cachedSecret = "";

    public static String downloadDir = "";

    public static String tempDir = "";

    public static String installDir = "";

    public static String logDir = "";

    private static String cachedUserNameUnused = "";

    public static String externalRoot = "";

    public static String storageRoot = "";

    /**
     * Static initializers run in textual order, so storageRoot is still "" here and this resolves
     * to the relative name "solvetec_webui.zip". The paths below are likewise fixed at load, and
     * assigning storageRoot later rebuilds none of them.
     */
    public static String webUiZipPath = storageRoot + "solvetec_webui" + ".zip";

    public static String clientConfigDir = storageRoot + "clientconfigure" + "/";

    public static String pngDir = clientConfigDir + "png" + "/";

    public static String webResDir = clientConfigDir + "webRes" + "/";

    public static String bankXmlPath = clientConfigDir + "xml" + "/" + "bank.xml";

    public static String usualXmlPath = clientConfigDir + "xml" + "/" + "usual.xml";

    public static String sdcardDir = "";

    /**
     * sdcardDir is "" at class load, so this is "/solvetec/" and the cache paths below start from the
     * filesystem root unless reassigned themselves.
     */
    public static String solvetecDir = sdcardDir + "/solvetec/";

    public static String webUiZipCachePath = solvetecDir + "solvetec_webui" + ".zip";

    public static String clientConfigCacheDir = solvetecDir + "clientconfigure" + "/";

    public static String pngCacheDir = clientConfigCacheDir + "png" + "/";

    public static String webResCacheDir = clientConfigCacheDir + "webRes" + "/";

    public static String bankXmlCachePath = clientConfigCacheDir + "xml" + "/" + "bank.xml";

    public static String usualXmlCachePath = clientConfigCacheDir + "xml" + "/" + "usual.xml";

    public static boolean forceUpdate = false;

    public static String lastVersionCode = "-1";

    /**
     * Five hours: 5 × 60 × 60 × 1000 = 18,000,000 ms, well within int range.
     */
    public static int updateIntervalMs = 5 * 60 * 60 * 1000;

    public static String updateUrl = "";

    /**
     * Fully qualified class names held as plain strings, so the compiler does not catch a renamed
     * or moved class here.
     */
    public static String downloadServiceName = "com.solvetec.froadsqbk.update.DownLoadService";

    public static String updateServiceName = "com.solvetec.froadsqbk.update.UpdateService";

    public static String updateVersion = "";

    public static boolean isUpdating = false;

    /**
     * Has no initializer, so this field and the two below are null until assigned, and their
     * getters return null until then.
     */
    public static String userAccount;

    public static String userToken;

    public static String userName;

    public static boolean checkUpdateEnabled = true;

    public static boolean isFirstLaunch = true;

    public static int loginCount = 0;

    public static boolean isLoggedIn = false;

    public static String lastPageName = "";

    private static NavTarget navTarget = NavTarget.SelectBaseMain;

    private static String cacheDir = "";

    private static String startImageDir = "";

    /**
     * Two minutes: 2 × 60 × 1000 = 120,000 ms.
     */
    private static int timeoutMs = 2 * 60 * 1000;

    /**
     * Joins the current updateBaseUrl, appCode, platform and clientRole with the two query
     * parameters, inserting the arguments without encoding. With the defaults, appKey "k1" and
     * version "2.0" give updateBaseUrl followed by
     * "jilinapp/android/merchant?appKey=k1&version=2.0". Call it after switchEnvironment and
     * switchCity, because they change the two fields read first.
     */
    public static String buildUpdateUrl(String appKey, String version) {
        return updateBaseUrl + appCode + "/" + platform + "/" + clientRole + "?" + appKeyParamName + "=" + appKey + "&" + versionParamName + "=" + version;
    }

    public static void setNavTarget(NavTarget target) {
        navTarget = target;
    }

    public static void setCacheDir(String dir) {
        cacheDir = dir;
    }

    public static void setStartImageDir(String dir) {
        startImageDir = dir;
    }

    public static String getUserAccount() {
        return userAccount;
    }

    public static String getUserToken() {
        return userToken;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    public static String getStartImageDir() {
        return startImageDir;
    }

    /**
     * Copies one city's values into the active fields. Ids 0 to 4 map to the five city field
     * groups in declaration order, and any other id falls to default and leaves every field
     * unchanged. The per-city base URL and siteBaseUrl are read at call time, so a new
     * environment's URLs only arrive if switchEnvironment ran first.
     */
    public static void switchCity(int cityId) {
        switch (cityId) {
            case 0:
                isPrimaryApp = true;
                wxAppId = "WX_APP_ID_1";
                qqAppId = "QQ_APP_ID_1";
                appCode = jilinAppCode;
                siteUrl = siteBaseUrl + jilinDir + "/";
                baseUrl = jilinBaseUrl;
                // Each entry joins an index, a label and a host-plus-path with "**", with no
                // scheme. Index i sits at array position i, and every entry repeats this city's
                // path under a different host.
                serverList = new String[]{
                        "0**商户dev**dev.portal.example/jilin/admin/mmerchant/",
                        "1**商户dev1**dev1.portal.example/jilin/admin/mmerchant/",
                        "2**商户dev2**dev2.portal.example/jilin/admin/mmerchant/",
                        "3**商户test**test.portal.example/jilin/admin/mmerchant/",
                        "4**商户test1**test1.portal.example/jilin/admin/mmerchant/",
                        "5**商户test2**test2.portal.example/jilin/admin/mmerchant/",
                        "6**商户gray**gray.portal.example/jilin/admin/mmerchant/",
                        "7**商户bench**bench.portal.example/jilin/admin/mmerchant/"
                };
                break;

            case 1:
                // This is the only city that sets isPrimaryApp to false. Cases 2 to 4 share one
                // pair of share IDs.
                isPrimaryApp = false;
                wxAppId = "WX_APP_ID_2";
                qqAppId = "QQ_APP_ID_2";
                appCode = chongqingAppCode;
                siteUrl = siteBaseUrl + chongqingDir + "/";
                baseUrl = chongqingBaseUrl;
                serverList = new String[]{
                        "0**商户dev**dev.portal.example/chongqing/admin/mmerchant/",
                        "1**商户dev1**dev1.portal.example/chongqing/admin/mmerchant/",
                        "2**商户dev2**dev2.portal.example/chongqing/admin/mmerchant/",
                        "3**商户test**test.portal.example/chongqing/admin/mmerchant/",
                        "4**商户test1**test1.portal.example/chongqing/admin/mmerchant/",
                        "5**商户test2**test2.portal.example/chongqing/admin/mmerchant/",
                        "6**商户gray**gray.portal.example/chongqing/admin/mmerchant/",
                        "7**商户bench**bench.portal.example/chongqing/admin/mmerchant/"
                };
                break;

            case 2:
                isPrimaryApp = true;
                wxAppId = "WX_APP_ID_3";
                qqAppId = "QQ_APP_ID_3";
                appCode = taizhouAppCode;
                siteUrl = siteBaseUrl + taizhouDir + "/";
                baseUrl = taizhouBaseUrl;
                serverList = new String[]{
                        "0**商户dev**dev.portal.example/taizhou/admin/mmerchant/",
                        "1**商户dev1**dev1.portal.example/taizhou/admin/mmerchant/",
                        "2**商户dev2**dev2.portal.example/taizhou/admin/mmerchant/",
                        "3**商户test**test.portal.example/taizhou/admin/mmerchant/",
                        "4**商户test1**test1.portal.example/taizhou/admin/mmerchant/",
                        "5**商户test2**test2.portal.example/taizhou/admin/mmerchant/",
                        "6**商户gray**gray.portal.example/taizhou/admin/mmerchant/",
                        "7**商户bench**bench.portal.example/taizhou/admin/mmerchant/"
                };
                break;

            case 3:
                isPrimaryApp = true;
                wxAppId = "WX_APP_ID_3";
                qqAppId = "QQ_APP_ID_3";
                appCode = xingtaiAppCode;
                siteUrl = siteBaseUrl + xingtaiDir + "/";
                baseUrl = xingtaiBaseUrl;
                serverList = new String[]{
                        "0**商户dev**dev.portal.example/xingtai/admin/mmerchant/",
                        "1**商户dev1**dev1.portal.example/xingtai/admin/mmerchant/",
                        "2**商户dev2**dev2.portal.example/xingtai/admin/mmerchant/",
                        "3**商户test**test.portal.example/xingtai/admin/mmerchant/",
                        "4**商户test1**test1.portal.example/xingtai/admin/mmerchant/",
                        "5**商户test2**test2.portal.example/xingtai/admin/mmerchant/",
                        "6**商户gray**gray.portal.example/xingtai/admin/mmerchant/",
                        "7**商户bench**bench.portal.example/xingtai/admin/mmerchant/"
                };
                break;

            case 4:
                isPrimaryApp = true;
                wxAppId = "WX_APP_ID_3";
                qqAppId = "QQ_APP_ID_3";
                appCode = weifangAppCode;
                siteUrl = siteBaseUrl + weifangDir + "/";
                baseUrl = weifangBaseUrl;
                serverList = new String[]{
                        "0**商户dev**dev.portal.example/weifang/admin/mmerchant/",
                        "1**商户dev1**dev1.portal.example/weifang/admin/mmerchant/",
                        "2**商户dev2**dev2.portal.example/weifang/admin/mmerchant/",
                        "3**商户test**test.portal.example/weifang/admin/mmerchant/",
                        "4**商户test1**test1.portal.example/weifang/admin/mmerchant/",
                        "5**商户test2**test2.portal.example/weifang/admin/mmerchant/",
                        "6**商户gray**gray.portal.example/weifang/admin/mmerchant/",
                        "7**商户bench**bench.portal.example/weifang/admin/mmerchant/"
                };
                break;

            default:
                break;
        }
    }

    /**
     * Rewrites the environment-specific roots but not baseUrl, appCode or siteUrl, so switchCity
     * has to follow before requests see the change. Only id 0 marks a test environment (envType 1,
     * isTestEnv true). Ids 1 and 2 both set envType 0 and isTestEnv false. Any other id matches no
     * case and changes nothing, and siteBaseUrl gets the same value in all three cases.
     */
    public static void switchEnvironment(int envId) {
        switch (envId) {
            case 0:
                envType = 1;
                isTestEnv = true;
                jilinBaseUrl = "https://test1.portal.example/jilin/admin/mmerchant/";
                chongqingBaseUrl = "https://test1.portal.example/chongqing/admin/mmerchant/";
                taizhouBaseUrl = "https://test1.portal.example/taizhou/admin/mmerchant/";
                xingtaiBaseUrl = "https://test1.portal.example/xingtai/admin/mmerchant/";
                weifangBaseUrl = "https://test1.portal.example/weifang/admin/mmerchant/";
                updateBaseUrl = "https://testupdate.apps.example/";
                adStartPageUrl = "https://test1app.apps.example/app/ad/startPage?";
                siteBaseUrl = "http://www.portal.example/";
                break;

            case 1:
                envType = 0;
                isTestEnv = false;
                jilinBaseUrl = "https://www.portal.example/jilin/admin/mmerchant/";
                chongqingBaseUrl = "https://www.portal.example/chongqing/admin/mmerchant/";
                taizhouBaseUrl = "https://www.portal.example/taizhou/admin/mmerchant/";
                xingtaiBaseUrl = "https://www.portal.example/xingtai/admin/mmerchant/";
                weifangBaseUrl = "https://www.portal.example/weifang/admin/mmerchant/";
                updateBaseUrl = "https://update.apps.example/";
                adStartPageUrl = "http://app.apps.example/app/ad/startPage?";
                siteBaseUrl = "http://www.portal.example/";
                break;

            // The eight URLs here equal their field initializers. isTestEnv becomes false,
            // however, although it starts as true.
            case 2:
                envType = 0;
                isTestEnv = false;
                jilinBaseUrl = "https://gray.portal.example/jilin/admin/mmerchant/";
                chongqingBaseUrl = "https://gray.portal.example/chongqing/admin/mmerchant/";
                taizhouBaseUrl = "https://gray.portal.example/taizhou/admin/mmerchant/";
                xingtaiBaseUrl = "https://gray.portal.example/xingtai/admin/mmerchant/";
                weifangBaseUrl = "https://gray.portal.example/weifang/admin/mmerchant/";
                updateBaseUrl = "https://grayupdate.apps.example/";
                adStartPageUrl = "http://grayapp.apps.example/app/ad/startPage?";
                siteBaseUrl = "http://www.portal.example/";
                break;
        }
    }

    /**
     * adStartPageUrl already ends in "?", so with the defaults this appends
     * "device=200&appType=2".
     */
    public static String buildStartPageUrl() {
        return adStartPageUrl + "device=" + deviceParam + "&appType=" + appTypeParam;
    }

    /**
     * Although declared after the methods, this is still set to "" at class load, so getAuthToken
     * returns "" until something assigns the field.
     */
    public static String authToken = "";

    /**
     * Outside a test environment it returns baseUrl as switchCity left it. In a test environment
     * it overwrites baseUrl from two saved preferences. Each lookup passes a key with a fallback
     * value: "http" for the protocol and "" for the server. Since isTestEnv starts true, this
     * branch runs until switchEnvironment(1) or switchEnvironment(2) is called.
     */
    public static String loadBaseUrl(Context context) {
        if (isTestEnv) {
            String protocol = (String) PrefsUtil.getPreference(context,
                    new Object[]{"communicationProtocol", "http"});
            String serverUrl = (String) PrefsUtil.getPreference(context,
                    new Object[]{"serverUrl", ""});
            if (serverUrl == null || "".equals(serverUrl)) {
                baseUrl = "https://test2.portal.example/weifang/m/";
            } else {
                baseUrl = protocol + "://" + serverUrl;
            }
        }
        return baseUrl;
    }

    /**
     * Set to "" at class load like authToken, so getRefreshToken returns "" until the field is
     * assigned.
     */
    public static String refreshToken = "";

    public static String getAuthToken() {
        return authToken;
    }

    public static String getRefreshToken() {
        return refreshToken;
    }
}
