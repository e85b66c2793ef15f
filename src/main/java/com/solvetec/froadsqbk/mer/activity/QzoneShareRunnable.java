/*
 * Calls b on the static tencentApi with the activity, the share bundle and qzoneListener. It does
 * nothing while tencentApi is null, so it is safe to run before that field is set.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.os.Bundle;

class QzoneShareRunnable implements Runnable {
    private final Bundle bundle;
    final ValueAddedStandardMainActivity activity;

    QzoneShareRunnable(final ValueAddedStandardMainActivity act, final Bundle aBundle) {
        activity = act;
        bundle = aBundle;
    }

    @Override
    public void run() {
        if (ValueAddedStandardMainActivity.tencentApi != null) {
            ValueAddedStandardMainActivity.tencentApi.b(activity, bundle, activity.qzoneListener);
        }
    }
}
