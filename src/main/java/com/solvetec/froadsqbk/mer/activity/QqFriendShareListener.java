/*
 * Turns the three IUiListener outcomes of a QQ friend share into JSON strings and passes them to
 * activity.callShareCallback.
 */
package com.solvetec.froadsqbk.mer.activity;

import com.tencent.tauth.IUiListener;

class QqFriendShareListener implements IUiListener {
    final ValueAddedStandardMainActivity activity;

    QqFriendShareListener(final ValueAddedStandardMainActivity act) {
        activity = act;
    }

    @Override
    public void a() {
        // When defaultReqType is 5, this outcome sends nothing back.
        if (activity.defaultReqType != 5) {
            final String str = "{\"result\":\"false\",\"err_msg\":\"取消qq好友分享\"}";
            activity.callShareCallback(str);
        }
    }

    @Override
    public void a(final com.tencent.tauth.d uiError) {
        // err_msg is taken directly from uiError.b.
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
