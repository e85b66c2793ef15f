/*
 * Waits one second, then sets adShown and sends message 1 to timeoutHandler if no one has set it
 * yet.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.os.SystemClock;

import com.solvetec.froadsqbk.util.LogUtil;

class ShowNewBgRunnable implements Runnable {
    final Splash activity;

    ShowNewBgRunnable(final Splash act) {
        activity = act;
    }

    @Override
    public void run() {
        // The sleep blocks whichever thread runs this, so it must not be the UI thread.
        SystemClock.sleep(1000);
        // adShown is shared with SplashDelayRunnable. Whichever runnable finds it false first sets
        // it, so a later one skips its message.
        if (!activity.adShown) {
            activity.adShown = true;
            LogUtil.i("Splash", "showNewBg mHandler 1...");
            activity.timeoutHandler.sendEmptyMessage(1);
        }
    }
}
