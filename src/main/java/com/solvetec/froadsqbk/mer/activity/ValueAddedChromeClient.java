package com.solvetec.froadsqbk.mer.activity;

import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ValueAddedChromeClient extends WebChromeClient {
	ValueAddedStandardMainActivity activity;

	ValueAddedChromeClient(final ValueAddedStandardMainActivity act) {
		super();
		activity = act;

	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		callback.invoke(origin, true, false);
		super.onGeolocationPermissionsShowPrompt(origin, callback);
	}

	@Override
	public boolean onJsPrompt(final WebView view, final String url, final String message, final String defaultValue, final JsPromptResult result) {
		boolean bl = activity.jsObject.handWebInterface(view, url, message, defaultValue, result);
		if (bl) {
			result.confirm();
			bl = true;
		} else {
			bl = super.onJsPrompt(view, url, message, defaultValue, result);
		}
		return bl;
	}

	@Override
	public void onProgressChanged(final WebView view, final int newProgress) {
		super.onProgressChanged(view, newProgress);
		activity.progressBar.setProgress(newProgress);
	}
}
