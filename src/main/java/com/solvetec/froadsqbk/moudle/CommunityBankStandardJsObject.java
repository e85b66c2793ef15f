/*
 * Dispatches calls from a web page to native features of ValueAddedStandardMainActivity.
 * handleWebInterface reads the JSON prompt message, finds the public method named by
 * nativeMethodName and invokes it with the whole raw message. Each FFT_ handler reads its options
 * from that JSON and turns functionName into a "javascript:window.<name>" URL. It either answers
 * at once through invokeJS or stores the name in a field that the activity reads later when a
 * started activity or other async result comes back. Slow work such as the GPS wait and password
 * encryption runs on new threads, and invokeJS posts loadUrl back to the UI thread.
 */
package com.solvetec.froadsqbk.moudle;

import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.solvetec.app.zxing.activity.MipcaActivityCapture;
import com.solvetec.froadsqbk.keyboard.SolvetecKeyboard;
import com.solvetec.froadsqbk.keyboard.PswdEntity;
import com.solvetec.froadsqbk.keyboard.PswdKeyBoardWin;
import com.solvetec.froadsqbk.keyboard.PswdKeyboard;
import com.solvetec.froadsqbk.mer.activity.ValueAddedStandardMainActivity;
import com.solvetec.froadsqbk.service.NotificationService;
import com.solvetec.froadsqbk.util.JsonUtil;
import com.solvetec.froadsqbk.util.LocationRecord;
import com.solvetec.froadsqbk.util.LogUtil;
import com.solvetec.froadsqbk.util.crypto.CryptoHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class CommunityBankStandardJsObject {
    private final String TAG = "CommunityBankJsObject";
    /**
     * Every handler calls into this activity, and its webView field is the target of all invokeJS
     * calls.
     */
    ValueAddedStandardMainActivity mContext = null;

    public CommunityBankStandardJsObject(
            ValueAddedStandardMainActivity activity) {
        mContext = activity;
    }

    /**
     * For {"functionName":"onScan"} this returns "javascript:window.onScan". Callers append
     * "('<json>')" so that loadUrl runs that global function. A missing or empty name gives null.
     */
    @SuppressWarnings( { "unchecked" })
    private String getCallbackFunctionName(String strJson) {
        String functionName = null;
        LogUtil.verbose(TAG, "getCallbackFunctionName strJson=" + strJson);

        Map<String, String> dataInfo = JsonUtil.parseJsonToMap(strJson);

        functionName = dataInfo.get("functionName");
        if (functionName == null || functionName.length() == 0) {
            return null;
        }
        return "javascript:window." + functionName;
    }

    /**
     * Stores the callback before starting the login target set by setTargetActivity. The result
     * comes back to the activity's onActivityResult with request code 200.
     */
    @SuppressWarnings("unchecked")
    public void FFT_LoginInfo_Service(String strJson) {
        setCombLoginCallbackFunction(getCallbackFunctionName(strJson));
        Intent intent = new Intent(mContext, target);
        intent.putExtra("fromActivity", "ValueAddedMainActivity");
        mContext.startActivityForResult(intent, 200);
    }

    /**
     * need_manual_input counts as true only for a case-insensitive "true"; anything else, or a
     * missing key, gives false. The scan result returns with request code 100.
     */
    @SuppressWarnings( { "unchecked", "static-access" })
    public void FFT_QRCode_Service(String strJson) {
        setQRCodeCallbackFunction(getCallbackFunctionName(strJson));
        Map<String, String> dataInfo = JsonUtil.parseJsonToMap(strJson);
        String need_manual_input = dataInfo.get("need_manual_input");
        boolean need = false;
        if (need_manual_input != null
                && need_manual_input.equalsIgnoreCase("true")) {
            need = true;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, MipcaActivityCapture.class);
        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extra key is spelled need_maunual_input, and a reader must use that same spelling.
        intent.putExtra("need_maunual_input", need);
        mContext.startActivityForResult(intent, 100);
    }

    public void FFT_DisplayTopBar_Service(String strJson) {
        getCallbackFunctionName(strJson);
        mContext.setTitleVisible(true);
    }

    /**
     * A true return from setTitleVisible(false) is reported as {"flag":"no"} and false as
     * {"flag":"yes"}. No callback is made when functionName is absent.
     */
    public void FFT_IsCanHideHead_Service(String strJson) {
        final String functionName = getCallbackFunctionName(strJson);
        boolean visible = mContext.setTitleVisible(false);
        String result = visible ? "{\"flag\":\"no\"}" : "{\"flag\":\"yes\"}";
        if (functionName != null) {
            invokeJS(mContext.webView, functionName + "('" + result + "')");
        }
    }

    public void FFT_GetNetworkInfo_Service(String strJson) {
        // The answer goes through the activity's notifyNetworkInfo, which can read the name stored
        // here, not through invokeJS.
        setNetWorkCallbackFunction(getCallbackFunctionName(strJson));
        String networkInfo = mContext.getNetworkInfo();
        mContext.notifyNetworkInfo(networkInfo);
    }

    @SuppressWarnings( { "unchecked", "static-access" })
    public void FFT_Share_Service(String strJson) {
        setShareCallbackFunction(getCallbackFunctionName(strJson));
        Map<String, String> dataInfo = JsonUtil.parseJsonToMap(strJson);
        String strMediaType = new String();
        String type = new String();
        String title = new String();
        String desc = new String();
        String strImgUrl = new String();
        String strUrl = new String();
        if (dataInfo != null) {
            type = dataInfo.get("type");
            title = dataInfo.get("title");
            desc = dataInfo.get("description");
            strImgUrl = dataInfo.get("thumb");
            strMediaType = dataInfo.get("media_type");
            strUrl = dataInfo.get("meida_url");
        }
        // A missing or non-numeric type or media_type makes parseInt throw. handleWebInterface
        // then receives it wrapped as InvocationTargetException and returns false.
        int shareType = Integer.parseInt(type);
        int mediaType = Integer.parseInt(strMediaType);
        // type 0 maps to shareToWeixinSession, 1 to shareToWeixinTimeline, 2 to shareToQqApp and 3
        // to shareToQzone. In each, media types 1 and 2 do nothing and 0 or any other value
        // shares.
        if (shareType == 0) {
            switch (mediaType) {
                case 0:
                    mContext.shareToWeixinSession(title, desc, strImgUrl, strUrl);
                    break;
                case 1:
                    break;
                case 2:
                    break;
                default:
                    mContext.shareToWeixinSession(title, desc, strImgUrl, strUrl);
                    break;
            }
        }
        if (shareType == 1) {

            switch (mediaType) {
                case 0:
                    mContext.shareToWeixinTimeline(title, desc, strImgUrl, strUrl);
                    break;
                case 1:
                    break;
                case 2:
                    break;
                default:
                    mContext.shareToWeixinTimeline(title, desc, strImgUrl, strUrl);
                    break;
            }
        }
        if (shareType == 2) {
            switch (mediaType) {
                case 0:
                    mContext.shareToQqApp(5, title, desc, strImgUrl, strUrl);
                    break;
                case 1:
                    break;
                case 2:
                    break;
                default:
                    mContext.shareToQqApp(5, title, desc, strImgUrl, strUrl);
                    break;
            }
        }
        if (shareType == 3) {
            switch (mediaType) {
                case 0:
                    mContext.shareToQzone(1, title, desc, strImgUrl, strUrl);
                    break;
                case 1:
                    break;
                case 2:
                    break;
                default:
                    mContext.shareToWeixinSession(title, desc, strImgUrl, strUrl);
                    break;
            }
        }
    }

    public void FFT_Take_Photo_Service(String strJson) {
        setTakePhotoCallbackFunction(getCallbackFunctionName(strJson));
        mContext.takePhoto();
    }

    /**
     * Static, so one class serves every instance; SQApplication.onCreate sets it to
     * SignInActivity.
     */
    static Class target = null;

    public static void setTargetActivity(Class target) {
        CommunityBankStandardJsObject.target = target;
    }

    /**
     * With no parsed map the phone stays empty, giving "tel:". ACTION_CALL places the call
     * directly rather than opening the dialer.
     */
    @SuppressWarnings( { "unchecked", "static-access" })
    public void FFT_CallTel_Service(String strJson) {
        String phone = new String();
        Map<String, String> dataInfo = JsonUtil.parseJsonToMap(strJson);
        if (dataInfo != null) {
            phone = dataInfo.get("fft_Tell");
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + phone));
        mContext.startActivity(intent);
    }

    public void FFT_BackPhoneHomePage_Service(String strJson) {
        mContext.backToBaseMain();
    }

    public void FFT_Analog_Click(String strJson) {
        mContext.analogClick();
    }

    /**
     * Worst case for getGpsInApp is 3 attempts with 3000 ms between them, about 9 seconds before
     * it gives up.
     */
    final int GPS_RETRY_TIMES = 3;
    final int GPS_RETRY_DELAY = 3000;
    /**
     * Holds the text of the last InterruptedException seen by getGpsInApp.
     */
    String exception;

    /**
     * Returns the first non-null point from the activity, or null after three waits. It blocks the
     * calling thread, so it must not run on the UI thread.
     */
    LocationRecord getGpsInApp() {
        LocationRecord gpsInfo = null;
        // an interrupted wait does not count as an attempt
        for (int count = 0; count < GPS_RETRY_TIMES;) {
            gpsInfo = mContext.getGpsPoint();
            if (gpsInfo != null)
                break;
            try {
                Thread.sleep(GPS_RETRY_DELAY);
                count++;
            } catch (InterruptedException e) {
                e.printStackTrace();
                exception = e.toString();
            }
        }
        return gpsInfo;
    }

    public void FFT_GPS_Service(String strJson) {
        final String functionName = getCallbackFunctionName(strJson);
        LogUtil.debug(TAG, "441 GPS" + functionName);

        // The lookup runs on its own thread because getGpsInApp can sleep for seconds, and
        // invokeJS moves the callback back onto the UI thread.
        final Thread gpsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LocationRecord mPoint = getGpsInApp();
                String locationInfo = new String();
                if (mPoint != null) {
                    // The keys are filled from LocationRecord getters as written: province from
                    // getName, city from getAddress, city_code from getRemark, district from
                    // getPhone, street from getEmail and street_number from getWebsite.
                    locationInfo = "{" + "\"latitude\":\"" + mPoint.getLatitude()
                            + "\"," + "\"longitude\":\""
                            + mPoint.getLongitude() + "\"," + "\"province\":\""
                            + mPoint.getName() + "\"," + "\"city\":\""
                            + mPoint.getAddress() + "\"," + "\"city_code\":\""
                            + mPoint.getRemark() + "\"," + "\"district\":\""
                            + mPoint.getPhone() + "\"," + "\"street\":\""
                            + mPoint.getEmail() + "\"," + "\"street_number\":\""
                            + mPoint.getWebsite() + "\"}";
                    invokeJS(mContext.webView, functionName + "('"
                            + locationInfo + "')");
                } else {
                    locationInfo = exception;
                    // no fix: answered empty, as the activity's GPS result is
                    invokeJS(mContext.webView, functionName + "('')");
                }
            }
        });
        gpsThread.start();
    }

    @SuppressWarnings("unchecked")
    public void FFT_CipherKeyboard_Service(String strJson) {
        // 获取控件ID、最小长度、最大长度、回调方法名称
        String controlId, minLength, maxLength, funName, type;
        boolean plaintext;
        {
            Map<String, String> dataInfo = JsonUtil.parseJsonToMap(strJson);
            if (dataInfo != null) {
                controlId = dataInfo.get("fft_Parameter");
                minLength = dataInfo.get("fft_pwdMinLength");

                // Defaults when a key is absent are minimum length 6, maximum 20, type "1" and
                // plaintext false.
                minLength = minLength == null ? "6" : minLength;
                maxLength = dataInfo.get("fft_pwdMaxLength");
                maxLength = maxLength == null ? "20" : maxLength;
                funName = getCallbackFunctionName(strJson);
                type = dataInfo.get("fft_type");
                type = (type == null ? "1" : type);

                String strPlaintext = dataInfo.get("fft_plaintext");
                strPlaintext = (strPlaintext == null ? "false" : strPlaintext);
                // Boolean.valueOf yields true only for a case-insensitive "true", so any other
                // text means false.
                plaintext = Boolean.valueOf(strPlaintext);

                showKeyboard(controlId, minLength, maxLength, funName, type,
                        plaintext);
            }
        }
    }

    /*********************************************************************
     * 软键盘相关↓
     ********************************************************************/
    PswdKeyBoardWin keyboard = null;
    /**
     * Its pinEncrypt output is encrypted again by CryptoHelper before the result is sent to the
     * page.
     */
    SolvetecKeyboard solvetecKeyboard = new SolvetecKeyboard();

    /**
     * Opens at most one password popup at a time. While keyboard is non-null, further requests are
     * ignored until the dismiss listener clears it.
     */
    private void showKeyboard(final String controlId, String minLength, String maxLength,
            final String funName,
            String type, boolean plaintext) {
        if (keyboard == null) {
            // 隐藏Android自带软键盘
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(mContext.INPUT_METHOD_SERVICE);
            // Hides the system soft keyboard so that it does not overlap the password popup.
            imm.hideSoftInputFromWindow(mContext.getCurrentFocus()
                    .getWindowToken(), imm.HIDE_NOT_ALWAYS);

            keyboard = new PswdKeyBoardWin("", mContext);
            keyboard.setOnDismissListener(new PopupWindow.OnDismissListener() {

                public void onDismiss() {
                    keyboard = null;
                }
            });
            // The length and type strings must be integers, or parseInt throws before any listener
            // below is attached.
            keyboard
                    .show(mContext.getWindow().getDecorView(),
                            Integer.parseInt(minLength),
                            Integer.parseInt(maxLength), Integer.parseInt(type),
                            plaintext);
            keyboard.setOnOKClickListener(new PswdKeyboard.OnOKClickListener() {

                public void onOKClick(final PswdEntity entity) {
                    entity.getText();
                    // Encryption runs on a separate thread. The reply has the form
                    // {"pwd":"<cipher>","length":"<n>","fft_Parameter":"<controlId>"}, and the
                    // controlId lets the page tell which field it belongs to.
                    Thread callbackThread = new Thread() {
                        public void run() {
                            String json = "{\"pwd\":" + "\""
                                    + CryptoHelper
                                            .getInstance()
                                            .encrypt(solvetecKeyboard.pinEncrypt(entity)
                                                    .getBytes())
                                    + "\",\"length\":\""
                                    + String.valueOf(entity.getLength())
                                    + "\"" + ",\"fft_Parameter\":" + "\""
                                    + controlId + "\"}";
                            invokeJS(mContext.webView, funName + "('" + json
                                    + "')");
                        }
                    };
                    callbackThread.start();
                    // The thread already holds entity, so dismissing right after start does not
                    // wait for the encryption. The dismiss also fires onDismiss, which frees the
                    // slot for the next request.
                    keyboard.dismiss();
                }
            });
            keyboard.setOnCancelListener(new PswdKeyboard.OnCancelListener() {

                public void onCancel() {
                    keyboard.dismiss();
                }
            });
        }
    }

    /**
     * Forwards the whole raw JSON in a broadcast with the MIAOSHA_ACTION action. It then answers
     * {"success":"true"} straight away, because sendBroadcast does not wait for any receiver.
     */
    public void FFT_Notice_Service(String strJson) {
        final String strFunc = getCallbackFunctionName(strJson);

        // 广播到服务
        Intent intent = new Intent();
        intent.setAction(NotificationService.MIAOSHA_ACTION);
        intent.putExtra(NotificationService.PARAM_JSON_EXTRA, strJson);
        mContext.sendBroadcast(intent);

        // 回调JS，确认广播已完成
        if (null != strFunc)
        {
            invokeJS(mContext.webView, strFunc + "('"
                    + "{\"success\":\"true\"}" + "')");
        }
    }

    public void FFT_Get_Photo_Service(String strJson) {
        // The callback name is handed straight to the activity instead of being stored in a field
        // here.
        String strFun = getCallbackFunctionName(strJson);
        mContext.openGalleryPicker(strFun);
    }

    /**
     * The callback value "0" reloads the page; any other value shows errorMsg as a short toast.
     */
    public void errorNotice(String callback, String errorMsg) {
        if (callback.equals("0")) {
            mContext.webView.reload();
        }
        else
        {
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    public String getEncryptWord(String value) {
        CryptoHelper helper = CryptoHelper.getInstance();
        // value.getBytes() uses the platform default charset, so the same text may encrypt
        // differently on a device with another default.
        return helper.encrypt(value.getBytes());
    }

    /**
     * json回调方法名
     */
    private String jsQRCodeCallbackFunction = null;// 二维码扫描回调名称
    /**
     * Each field holds a full "javascript:window.<name>" prefix or null. A new request overwrites
     * the previous one, so only the latest caller of each kind is answered.
     */
    private String jsNetWorkCallbackFunction = null; // 网络类型回调名称
    private String jsTakePhotoCallbackFunction = null; //拍照回调名称
    private String jsShareCallbackFunction = null; //分享回调名称
    private String jsCombLoginCallbackFunction = null; //组合登录回调名称

    private void setCombLoginCallbackFunction(String strCallBack) {
        jsCombLoginCallbackFunction = strCallBack;
    }

    public String getJsCombLoginCallbackFunctionName() {
        return jsCombLoginCallbackFunction;
    }

    // 设置回调方法
    private void setNetWorkCallbackFunction(String strCallBack) {
        LogUtil.verbose(TAG, "setNetWorkCallbackFunction strCallBack="
                + strCallBack);
        jsNetWorkCallbackFunction = strCallBack;
    }

    private void setQRCodeCallbackFunction(String strCallBack) {
        jsQRCodeCallbackFunction = strCallBack;
    }

    private void setShareCallbackFunction(String strCallBack) {
        jsShareCallbackFunction = strCallBack;
    }

    public String getJsNetWorkCallbackFunctionName() {
        return jsNetWorkCallbackFunction;
    }

    public String getJsQRCodeCallbackFunctionName() {
        return jsQRCodeCallbackFunction;
    }

    public String getJsShareCallbackFunctionName() {
        return jsShareCallbackFunction;
    }

    private void setTakePhotoCallbackFunction(String strCallBack) {
        jsTakePhotoCallbackFunction = strCallBack;
    }

    public String getJsTakePhotoCallbackFunctionName() {
        return jsTakePhotoCallbackFunction;
    }

    /**
     * Callable from any thread; loadUrl always runs on the UI thread, as WebView requires.
     */
    public void invokeJS(final WebView webView, final String js) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }

    /**
     * Only message is read. Returns true only when the named method was found and returned without
     * throwing, so any failure, including a missing nativeMethodName or an unparsable message,
     * gives false.
     */
    public boolean handleWebInterface(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        boolean ret = false;
        Map<String, String> dataInfo = JsonUtil.parseJsonToMap(message);
        if (dataInfo != null) {
            String methodName = dataInfo.get("nativeMethodName");
            if (methodName != null) {
                Class<?> clzz = getClass();
                try {
                    // getMethod finds only public methods that take one String, so the private
                    // helpers and the other public signatures here cannot be reached from a page.
                    Method xMethod = clzz.getMethod(methodName, String.class);
                    xMethod.invoke(this, message);
                    ret = true;
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
}
