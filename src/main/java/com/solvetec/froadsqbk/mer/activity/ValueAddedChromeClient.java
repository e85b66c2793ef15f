/*
 * Connects the activity's WebView to the app. It decides geolocation prompts by comparing origins,
 * passes JavaScript prompt() calls to activity.jsObject, and mirrors load progress into
 * progressBar.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.net.Uri;
import android.text.TextUtils;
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
		// only the bank's own page, the one the activity opened, gets the location
		Uri page = Uri.parse(activity.startUrl), asking = Uri.parse(origin);
		callback.invoke(origin, TextUtils.equals(page.getScheme(), asking.getScheme())
				&& TextUtils.equals(page.getAuthority(), asking.getAuthority()), false);
		super.onGeolocationPermissionsShowPrompt(origin, callback);
	}

	@Override
	public boolean onJsPrompt(final WebView view, final String url, final String message, final String defaultValue, final JsPromptResult result) {
		// A prompt handled by jsObject is confirmed here, so no dialog is shown. Any other prompt
		// falls back to the default WebChromeClient behaviour.
		boolean handled = activity.jsObject.handleWebInterface(view, url, message, defaultValue, result);
		if (handled) {
			result.confirm();
			handled = true;
		} else {
			handled = super.onJsPrompt(view, url, message, defaultValue, result);
		}
		return handled;
	}

	@Override
	public void onProgressChanged(final WebView view, final int newProgress) {
		super.onProgressChanged(view, newProgress);
		// newProgress runs from 0 to 100 and is passed to progressBar unchanged.
		activity.progressBar.setProgress(newProgress);
	}
}
