/*
 * Drives the activity's page-load lifecycle. onPageStarted stamps loadStartTime, onPageFinished
 * turns that stamp into an elapsed time and swaps the waiting layout for the web layout, and
 * onReceivedError stores the failing URL and shows the load-error view. It also cancels pages with
 * certificate errors and handles every navigation itself.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvetec.froadsqbk.util.LogUtil;

import java.util.HashMap;

class ValueAddedWebClient extends WebViewClient {
	ValueAddedStandardMainActivity activity;

	ValueAddedWebClient(ValueAddedStandardMainActivity act) {
		activity = act;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		LogUtil.v(ValueAddedStandardMainActivity.TAG, "onPageFinished");
		// loadStartTime holds a start stamp until this point and a duration afterwards. For
		// example, a start at 1000 ms and a finish at 1450 ms leaves 450.
		activity.loadStartTime = System.currentTimeMillis() - activity.loadStartTime;

		// The views are swapped only while the wait layout is visible, so later page loads don't
		// toggle them. pageError is static, so all activity instances share it.
		if (activity.loadWaitLayout.isShown()) {
			ValueAddedStandardMainActivity.pageError = false;
			activity.loadWaitLayout.setVisibility(View.GONE);
			activity.webLayout.setVisibility(View.VISIBLE);
			activity.loadWaitImage.clearAnimation();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.loadStartTime = System.currentTimeMillis();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		LogUtil.v(ValueAddedStandardMainActivity.TAG, "onReceivedError>>>errorCode:" + errorCode + ">>>description:" + description
				+ ">>>failingUrl:" + failingUrl);
		ValueAddedStandardMainActivity.pageError = true;
		// Overwriting startUrl means later Referer headers and the geolocation origin check use
		// the failing URL.
		activity.startUrl = failingUrl;
		activity.showLoadError();
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling stops the load on any SSL error instead of proceeding.
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// tel: links are handed to another app with ACTION_VIEW instead of being loaded in the
		// page.
		if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		} else {
		    // All other URLs are loaded by hand with startUrl sent as the Referer header.
		    HashMap<String, String> extraHeaders = new HashMap<>();
		    extraHeaders.put("Referer", activity.startUrl);
			view.loadUrl(url, extraHeaders);
		}
		// Returning true in both branches means the WebView never loads the original request by
		// itself.
		return true;
	}
}
