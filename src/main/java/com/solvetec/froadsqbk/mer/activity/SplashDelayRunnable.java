/*
 * Splash timeout: after sleeping three seconds, if adShown is still false, it sets adShown and
 * spTimeOut and sends message 1 to timeoutHandler.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.os.SystemClock;

import com.solvetec.froadsqbk.util.LogUtil;

class SplashDelayRunnable implements Runnable {
    final Splash activity;

    SplashDelayRunnable(final Splash act) {
        activity = act;
    }

    @Override
    public void run() {
        SystemClock.sleep(3000);
        if (!activity.adShown) {
            activity.adShown = true;
            // Unlike ShowNewBgRunnable, this path also sets spTimeOut, recording that the
            // three-second wait finished first.
            activity.spTimeOut = true;
            LogUtil.i("Splash", "oncreat mHandler 1...");
            activity.timeoutHandler.sendEmptyMessage(1);
        }
    }
}
