/*
 * Tests the page's share bridge. A FFT_Share_Service call starts a share screen for a result, and
 * the outcome comes back to the page as a javascript: callback. Types 0 and 1 go through
 * WXEntryActivity, which sends a webpage message to WeChat and waits for WeChat's answer as a new
 * intent. Types 2 and 3 start an ACTION_SEND to QQ directly, and the answer arrives through
 * onActivityResult. Other apps are installed through the shadow package manager, and the @Before
 * step clears the static SDK state so no test inherits it from another.
 */
package com.solvetec.froadsqbk.mer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.solvetec.froadsqbk.mer.app.SQApplication;
import com.solvetec.froadsqbk.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    static final String PAGE_URL = "https://bank.example/loan";
    /**
     * The callback prefix for QQ results and for a missing QQ. WeChat results instead call the
     * functionName from the request, shareCb.
     */
    static final String CALLBACK = "javascript:window.FFT_Share_Service_CallBack('";
    ValueAddedStandardMainActivity activity;

    @Before
    public void startMainPage() {
        // Both are static, so they are reset before each test builds the activity.
        ValueAddedStandardMainActivity.tencentApi = null;
        WXEntryActivity.wxAppId = "";
        activity = Robolectric.buildActivity(ValueAddedStandardMainActivity.class).setup().get();
    }

    /** Installs the other app through the package manager, as the host would. */
    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** What the app sent to WeChat, or null. */
    Intent toWeChat() {
        // Peeks without consuming, so a later getNextStartedActivity still returns the same
        // intent.
        Intent sent = shadowOf(activity).peekNextStartedActivity();
        // Only a start aimed at the com.tencent.mm package counts; the share screen itself gives
        // null.
        return sent != null && "com.tencent.mm".equals(sent.getComponent().getPackageName()) ? sent : null;
    }

    /** WeChat's answer to the request with the given error code, sent as WeChat sends it through the SDK's channel. */
    Intent answerFromWeChat(Intent request, int errCode) throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The reply is addressed to the package the request named in its _mmessage_appPackage
        // extra.
        args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // Adds the token pair the SDK's message channel puts into answers, next to the response
        // fields.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // Sent from a com.tencent.mm context, so the answer comes from WeChat's package.
        MMessageActV2.send(activity.createPackageContext("com.tencent.mm", 0), args);
        // Consumes the started answer so it is not mistaken for a later start.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        // the SDK addresses <package>.wxapi.WXEntryActivity, which the manifest must lead to the entry screen
        assertEquals(WXEntryActivity.class.getName(), activity.getPackageManager().resolveActivity(answer, 0).activityInfo.targetActivity);
        return answer;
    }

    /** Plays the page's share call and returns the screen it started for a result. */
    ShadowActivity.IntentForResult share(int type, String thumb) {
        // Builds the page request with the given type and thumbnail URL, and the page URL as the
        // media link.
        MainPageTest.page(activity, "{\"nativeMethodName\":\"FFT_Share_Service\",\"functionName\":\"shareCb\",\"type\":\""
                + type + "\",\"media_type\":\"0\",\"title\":\"贷款\",\"description\":\"低息\",\"thumb\":\"" + thumb
                + "\",\"meida_url\":\"" + PAGE_URL + "\"}");
        // Returns null when nothing was started for a result, which is the case for QQ when it is
        // not installed.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void weChatFriendsAndMomentsGetWebPageAndTheWaitingScreenAnswersPage() throws Exception {
        install("com.tencent.mm");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 1200 × 900 PNG, larger than the thumbnail, so the scaling to 120 × 120 is visible.
        Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/thumb.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        // Each error code pairs by index with the callback JSON the page should get for it.
        int[] codes = {0, -2, -4};
        String[] answers = {"{\"result\":\"true\"}", "{\"result\":\"false\",\"err_msg\":\"取消微信分享\"}",
                "{\"result\":\"false\",\"err_msg\":\"发送失败\"}"};
        try {
            // Scenes 0 and 1 are both WeChat types, and each is tried with every code.
            for (int scene = 0; scene < 2; scene++) {
                for (int k = 0; k < codes.length; k++) {
                    ShadowActivity.IntentForResult started = share(scene, "http://127.0.0.1:" + server.getAddress().getPort() + "/thumb.png");
                    // The share screen is started with request code 300, and the result replay
                    // below reuses it.
                    assertEquals(300, started.requestCode);
                    // The same start also sits in the plain started-activity list. Draining it
                    // here keeps toWeChat from seeing the share screen.
                    assertEquals(started.intent, shadowOf(activity).getNextStartedActivity());
                    assertNull(shadowOf(activity).getNextStartedActivity()); // one share screen
                    ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, started.intent).setup();
                    // The message to WeChat is not sent during setup, so the test idles until such
                    // a start shows up.
                    MainPageTest.idleUntil(() -> toWeChat() != null);
                    Intent request = shadowOf(activity).getNextStartedActivity();
                    // Rebuilds the request from its extras so its fields can be checked.
                    SendMessageToWX.Req sent = new SendMessageToWX.Req(request.getExtras());
                    // The scene sent equals the share type the page asked for.
                    assertEquals(scene, sent.scene);
                    assertEquals("贷款", sent.message.title);
                    assertEquals("低息", sent.message.description);
                    assertEquals(PAGE_URL, ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
                    Bitmap thumb = BitmapFactory.decodeByteArray(sent.message.thumbData, 0, sent.message.thumbData.length);
                    // a photo-sized image goes as the 120 x 120 thumbnail the share asks for
                    assertEquals(120, thumb.getWidth());
                    assertEquals(120, thumb.getHeight());
                    // The entry screen stays open while it waits for WeChat's answer.
                    assertFalse(entry.get().isFinishing());
                    // WeChat's answer reaches the waiting screen as a new intent
                    entry.newIntent(answerFromWeChat(request, codes[k]));
                    // After the answer, the screen finishes with a result.
                    assertTrue(entry.get().isFinishing());
                    ShadowActivity answered = shadowOf(entry.get());
                    // WeChat's answer used the same screen, so the result goes by the request code
                    shadowOf(activity).callOnActivityResult(started.requestCode, answered.getResultCode(), answered.getResultIntent());
                    assertEquals("javascript:window.shareCb('" + answers[k] + "')", MainPageTest.lastUrl(activity));
                }
            }
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void qqFriendAndZoneAnswerSuccessCancelAndError() throws Exception {
        install(Tencent.QQ_PACKAGE);
        String thumb = "http://127.0.0.1/thumb.png";
        // The cancel message depends on the type: index 0 is for type 2 and index 1 for type 3.
        String[] cancelled = {"取消qq好友分享", "取消分享"};
        for (int type = 2; type < 4; type++) {
            // outcome[0] is the value put in Tencent.EXTRA_RESULT, and outcome[1] is the JSON the
            // page should receive. On error, the EXTRA_ERROR text is echoed as err_msg, for
            // example "网络错误3" for type 3.
            String[][] outcomes = {{"success", "{\"result\":\"true\"}"},
                    {"cancel", "{\"result\":\"false\",\"err_msg\":\"" + cancelled[type - 2] + "\"}"},
                    {"error", "{\"result\":\"false\",\"err_msg\":\"网络错误" + type + "\"}"}};
            for (String[] outcome : outcomes) {
                ShadowActivity.IntentForResult started = share(type, thumb);
                // Types 2 and 3 are started with different request codes, 10103 and 10104.
                assertEquals(type == 2 ? 10103 : 10104, started.requestCode);
                assertEquals(Intent.ACTION_SEND, started.intent.getAction());
                assertEquals(Tencent.QQ_PACKAGE, started.intent.getPackage());
                Bundle sent = started.intent.getExtras();
                // Type 2 carries the thumbnail as imageLocalUrl with no targetUrl. Type 3 carries
                // it as the first entry of imageUrl, plus the page as targetUrl.
                assertEquals(type == 2 ? 5 : 1, sent.getInt("req_type"));
                assertEquals(thumb, type == 2 ? sent.getString("imageLocalUrl") : sent.getStringArrayList("imageUrl").get(0));
                assertEquals(type == 2 ? null : PAGE_URL, sent.getString("targetUrl"));
                // Delivers onActivityResult as if QQ had answered RESULT_OK with these extras.
                shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                        .putExtra(Tencent.EXTRA_RESULT, outcome[0]).putExtra(Tencent.EXTRA_ERROR, "网络错误" + type));
                assertEquals(CALLBACK + outcome[1] + "')", MainPageTest.lastUrl(activity));
            }
        }
        // The app's log file in the files directory.
        String log = new String(Files.readAllBytes(new File(activity.getFilesDir(), SQApplication.logFileName).toPath()), "UTF-8");
        // The last log line comes from the final round, type 3 with "error", and is written with
        // the " [e] " tag.
        assertTrue(log, log.endsWith(" [e] onError: 网络错误3\n"));
    }

    @Test
    public void withoutWeChatOrQqNothingIsShared() {
        // Even with nothing installed, the WeChat share screen is started; the screen itself then
        // refuses.
        Intent shareScreen = share(0, "http://127.0.0.1/thumb.png").intent;
        assertEquals(shareScreen, shadowOf(activity).getNextStartedActivity());
        Robolectric.buildActivity(WXEntryActivity.class, shareScreen).setup();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity()); // nothing went to WeChat

        // For QQ nothing is started. A toast is shown and the page is answered at once with a
        // failure.
        assertNull(share(2, "http://127.0.0.1/thumb.png"));
        assertEquals("请先安装qq", ShadowToast.getTextOfLatestToast());
        assertEquals(CALLBACK + "{\"result\":\"false\",\"err_msg\":\"未安装qq\"}')", MainPageTest.lastUrl(activity));
    }
}
