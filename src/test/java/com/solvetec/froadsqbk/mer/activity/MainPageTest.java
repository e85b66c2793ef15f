/*
 * Tests the main page's bridge from page script to native code. page() feeds a JSON prompt through
 * the WebChromeClient as the page script would, and answers are read back as javascript: URLs
 * loaded into the WebView. The static helpers page, lastUrl, idleUntil and awaitUrl are shared
 * with the other activity tests. The waiting helpers are needed because some answers arrive only
 * after later looper runs or from other threads.
 */
package com.solvetec.froadsqbk.mer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.cn.solvetec.xtnx.sh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    ValueAddedStandardMainActivity activity;

    @Before
    public void startMainPage() {
        // goBaseMain is static and is set before the build, so it already holds while the activity
        // is created.
        SolvetecBusinessBaseStandardActivity.goBaseMain = true;
        activity = Robolectric.buildActivity(ValueAddedStandardMainActivity.class).setup().get();
    }

    /** Plays the page: prompt() with the JSON, as the page's script would. */
    static boolean page(ValueAddedStandardMainActivity activity, String json) {
        WebView web = activity.webView;
        // The JsPromptResult does nothing when used. The return value tells whether the bridge
        // took the prompt, and it is false for an unknown service.
        boolean handled = shadowOf(web).getWebChromeClient().onJsPrompt(web, "", json, "", new JsPromptResult(r -> { }));
        // Idling runs what the handler posted to the main looper, so answers that need no other
        // thread are visible on return.
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    static String lastUrl(ValueAddedStandardMainActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    /** Idles the main looper until done holds (20 s at most). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 100 ms; the final assertTrue fails the test if the condition never
        // held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Idles the main looper until the page was called back with a URL starting with prefix. */
    static String awaitUrl(ValueAddedStandardMainActivity activity, String prefix) throws InterruptedException {
        // String.valueOf turns a null URL into the text null, so startsWith cannot throw. There
        // are at most 100 rounds of 50 ms, about 5 s, and the last URL is returned even on timeout
        // for the caller's assertion to report.
        for (int i = 0; i < 100 && !String.valueOf(lastUrl(activity)).startsWith(prefix); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return lastUrl(activity);
    }

    @Test
    public void loadingThenPageThenErrorAndRetry() {
        WebView web = activity.webView;
        assertEquals(View.VISIBLE, activity.loadWaitLayout.getVisibility());
        assertEquals(View.GONE, activity.webLayout.getVisibility());
        assertEquals("https://test2.portal.example/weifang/m/", lastUrl(activity));
        // Finishing the page swaps the loading layout for the web layout.
        shadowOf(web).getWebViewClient().onPageFinished(web, activity.startUrl);
        assertEquals(View.GONE, activity.loadWaitLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.webLayout.getVisibility());

        // An error shows the error layout, and its retry button reloads the failing URL rather
        // than the start URL, showing the loading layout again.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", "https://bank.example/fail");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.valueadded_laod_error_layout).getVisibility());
        assertEquals(View.GONE, activity.webLayout.getVisibility());
        activity.findViewById(R.id.load_error_btn).performClick();
        assertEquals(View.VISIBLE, activity.loadWaitLayout.getVisibility());
        assertEquals("https://bank.example/fail", lastUrl(activity));
    }

    @Test
    public void topBarShownThenHidden() {
        page(activity, "{\"nativeMethodName\":\"FFT_DisplayTopBar_Service\",\"functionName\":\"cb\"}");
        View title = activity.findViewById(R.id.solvetec_title_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        // a key written with '+', a number value and a value with a bare '%' are read too
        assertTrue(page(activity, "{\"nativeMethodName\":\"FFT_IsCanHideHead_Service\",\"functionName\":\"hideCb\",\"from+page\":\"home\",\"depth\":1,\"off\":\"5%\"}"));
        assertEquals(View.GONE, title.getVisibility());
        assertEquals("javascript:window.hideCb('{\"flag\":\"yes\"}')", lastUrl(activity));
    }

    @Test
    public void onlyTheBankPageGetsTheLocation() {
        // Only the start page's own scheme and authority, with a trailing slash, is granted
        // geolocation; any other origin is refused.
        Uri page = Uri.parse(activity.startUrl);
        List<Boolean> allowed = new ArrayList<>();
        for (String origin : new String[] {page.getScheme() + "://" + page.getAuthority() + "/", "https://other.example/"}) {
            shadowOf(activity.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> allowed.add(allow));
        }
        assertEquals(Arrays.asList(true, false), allowed);
    }

    @Test
    public void networkInfoOnRequestAndOnChange() {
        page(activity, "{\"nativeMethodName\":\"FFT_GetNetworkInfo_Service\",\"functionName\":\"netCb\"}");
        // The answer goes to FFT_GetNetworkInfo_Service_CallBack, not to netCb from the prompt,
        // and reports mobile with code -3.
        String mobile = "{\"networkType\":\"mobile\",\"networkCode\":\"-3\",\"isConnected\":\"true\"}";
        assertEquals("javascript:window.FFT_GetNetworkInfo_Service_CallBack('" + mobile + "')", lastUrl(activity));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast alone pushes the new wifi state, code 1, to the same
        // callback.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        String wifi = "{\"networkType\":\"wifi\",\"networkCode\":\"1\",\"isConnected\":\"true\"}";
        assertEquals("javascript:window.FFT_GetNetworkInfo_Service_CallBack('" + wifi + "')", lastUrl(activity));
    }

    @Test
    public void callTelStartsCall() {
        // No functionName is needed; fft_Tell becomes a tel: URI on an ACTION_CALL intent.
        page(activity, "{\"nativeMethodName\":\"FFT_CallTel_Service\",\"fft_Tell\":\"95588\"}");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:95588"), call.getData());
    }

    @Test
    public void homePageServiceAndTitleBackPressBack() throws Exception {
        // The toast only shows after the looper has been idled, so idleUntil waits for it; the
        // title back button then finishes the activity.
        page(activity, "{\"nativeMethodName\":\"FFT_BackPhoneHomePage_Service\"}");
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.solvetec_title_back).performClick();
        idleUntil(activity::isFinishing);
    }

    @Test
    public void backKeyGoesToPageAfterRetry() {
        // After a retry, the back key goes to the page as FFT_Back_Service_CallBack instead of
        // closing the activity.
        activity.findViewById(R.id.load_error_btn).performClick();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:window.FFT_Back_Service_CallBack()", lastUrl(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void takePhotoAnswersImageOrCancel() throws Exception {
        // Capture needs mounted external storage, and the output file lies under the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String call = "{\"nativeMethodName\":\"FFT_Take_Photo_Service\",\"functionName\":\"photoCb\"}";
        page(activity, call);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(photo.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        // The bytes 1, 2, 3 encode in Base64 as AQID, the img value expected below, and the photo
        // is named temp.png.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals("javascript:window.photoCb('{\"name\":\"temp.png\",\"img\":\"AQID\"}')", awaitUrl(activity, "javascript:window.photoCb"));

        // A cancelled capture answers cancel true; with storage removed, the same call only
        // toasts.
        page(activity, call);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:window.photoCb('{\"cancel\":\"true\"}')", awaitUrl(activity, "javascript:window.photoCb('{\"c"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        page(activity, call);
        assertEquals("sdcard无效或没有插入!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedPhotoReachesCallback() throws Exception {
        page(activity, "{\"nativeMethodName\":\"FFT_Get_Photo_Service\",\"functionName\":\"pickCb\"}");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the gallery holds the picture
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "shop.jpg");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The row's DATA column gives the path that the picked URI resolves to, and the file is
        // written there so the activity can read it.
        Uri image = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Cursor cursor = activity.getContentResolver().query(image, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File picked = new File(cursor.getString(0));
        cursor.close();
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), "img".getBytes());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // The bytes of img encode in Base64 as aW1n, and the name is the picked file's own name.
        String expected = "{\"name\":\"" + picked.getName() + "\",\"img\":\"aW1n\"}";
        assertEquals("javascript:window.pickCb('" + expected + "')", awaitUrl(activity, "javascript:window.pickCb"));
    }

    @Test
    public void analogClickTouchesPageAndUnknownServiceIsLeftToPrompt() throws Exception {
        List<Integer> actions = new ArrayList<>();
        // The listener records touch actions. The loop below only sleeps without idling the
        // looper, so the ACTION_DOWN and ACTION_UP it waits for are delivered without the test's
        // idling.
        activity.webView.setOnTouchListener((v, event) -> actions.add(event.getAction()));
        assertTrue(page(activity, "{\"nativeMethodName\":\"FFT_Analog_Click\"}"));
        for (int i = 0; i < 100 && actions.size() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), actions);
        // An unknown service returns false, leaving the prompt to default handling.
        assertFalse(page(activity, "{\"nativeMethodName\":\"FFT_No_Such_Service\"}"));
    }
}
