/*
 * Answers each of the three callbacks with a JSON string passed to callShareCallback. The
 * no-argument one reports result false with a fixed err_msg, the error one reports result false
 * with uiError.b as err_msg, and the object one reports result true.
 */
package com.solvetec.froadsqbk.mer.activity;

import com.solvetec.froadsqbk.util.crypto.FileLogger;
import com.tencent.tauth.IUiListener;

class QzoneShareListener implements IUiListener {
    final ValueAddedStandardMainActivity activity;

    QzoneShareListener(final ValueAddedStandardMainActivity act) {
        activity = act;
    }

    @Override
    public void a() {
        // to js
        final String str = "{\"result\":\"false\",\"err_msg\":\"取消分享\"}";
        activity.callShareCallback(str);
    }

    @Override
    public void a(final com.tencent.tauth.d uiError) {
        // Only the error path is also written to the file log.
        FileLogger.log(activity, "onError: " + uiError.b, "e");
        final String str = "{\"result\":\"false\",\"err_msg\":\"" + uiError.b + "\"}";
        activity.callShareCallback(str);
    }

    @Override
    public void a(final Object response) {
        // to js
        final String str = "{\"result\":\"true\"}";
        activity.callShareCallback(str);
    }
}
