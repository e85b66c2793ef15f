/*
 * Routes splash messages: 0 calls dealNext and 1 calls checkAppUpdate. Other codes are ignored.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {
    final Splash activity;

    SplashHandler(final Splash act) {
        activity = act;
    }

    @Override
    public void handleMessage(final Message msg) {
        // Both calls run on the thread whose Looper this handler is bound to.
        switch (msg.what) {
            case 0:
                activity.dealNext();
                break;
            case 1:
                activity.checkAppUpdate();
                break;
        }
    }
}
