/*
 * Loads a fixed URL into the WebView passed in, logging it first. Any WebView can be the target,
 * not only the activity's own.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.webkit.WebView;

import com.solvetec.froadsqbk.util.LogUtil;

class LoadUrlRunnable implements Runnable {
    private final String url;
    private final WebView webView;
    final ValueAddedStandardMainActivity activity;

    LoadUrlRunnable(ValueAddedStandardMainActivity act, String aUrl, WebView aWebView) {
        activity = act;
        url = aUrl;
        webView = aWebView;
    }

    @Override
    public void run() {
        LogUtil.d(ValueAddedStandardMainActivity.TAG, "==========88888888888=======" + url);
        // WebView calls belong on the UI thread, so this runnable should be posted there.
        webView.loadUrl(url);
    }
}
