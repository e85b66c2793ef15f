package com.solvetec.froadsqbk.mer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    static boolean page(ValueAddedStandardMainActivity activity, String json) {
        WebView web = activity.webView;
        boolean handled = shadowOf(web).getWebChromeClient().onJsPrompt(web, "", json, "", new JsPromptResult(r -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    @Test
    public void hideHeadAnswersYes() {
        ValueAddedStandardMainActivity activity = Robolectric.buildActivity(ValueAddedStandardMainActivity.class).setup().get();
        page(activity, "{\"nativeMethodName\":\"FFT_DisplayTopBar_Service\",\"functionName\":\"cb\"}");
        View title = activity.findViewById(com.cn.solvetec.xtnx.sh.R.id.solvetec_title_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertTrue(page(activity, "{\"nativeMethodName\":\"FFT_IsCanHideHead_Service\",\"functionName\":\"hideCb\"}"));
        assertEquals(View.GONE, title.getVisibility());
        assertEquals("javascript:window.hideCb('{\"flag\":\"yes\"}')", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
