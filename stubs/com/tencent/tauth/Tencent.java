/*
 * Stand-in for the QQ open SDK (not served by a registry): only the members this app calls.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts QQ's share screen (package {@link #QQ_PACKAGE}) for a result. QQ puts its outcome in the
 * result intent: extra {@link #EXTRA_RESULT} is "success", "cancel" or "error", with the error
 * text in {@link #EXTRA_ERROR}.
 */
public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String EXTRA_RESULT = "qq_share_result";
    public static final String EXTRA_ERROR = "qq_share_error";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Shares to a QQ friend: answered as request 10103. */
    public void a(Activity activity, Bundle params, IUiListener listener) {
        startShare(activity, params, 10103);
    }

    /** Shares to QZone: answered as request 10104. */
    public void b(Activity activity, Bundle params, IUiListener listener) {
        startShare(activity, params, 10104);
    }

    private void startShare(Activity activity, Bundle params, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("appid", appId);
        intent.putExtras(params);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The app hands every result here; the outcome itself is read by handleResultData. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        String result = data == null ? null : data.getStringExtra(EXTRA_RESULT);
        if ("success".equals(result)) {
            listener.a((Object) data.getExtras());
        } else if ("cancel".equals(result)) {
            listener.a();
        } else if ("error".equals(result)) {
            listener.a(new d(data.getStringExtra(EXTRA_ERROR)));
        } else {
            return false;
        }
        return true;
    }

    /** Releases the instance; the stand-in holds nothing to release. */
    public void a() {
    }
}
