/*
 * Calls a on the static tencentApi with the activity, the share bundle and qqListener. It does
 * nothing while tencentApi is null, so it is safe to run before that field is set.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.os.Bundle;

class QqFriendShareRunnable implements Runnable {
    private final Bundle bundle;
    final ValueAddedStandardMainActivity activity;

    QqFriendShareRunnable(final ValueAddedStandardMainActivity act, final Bundle aBundle) {
        activity = act;
        bundle = aBundle;
    }

    @Override
    public void run() {
        if (ValueAddedStandardMainActivity.tencentApi != null) {
            ValueAddedStandardMainActivity.tencentApi.a(activity, bundle, activity.qqListener);
        }
    }
}
