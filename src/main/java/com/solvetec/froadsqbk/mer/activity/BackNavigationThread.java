/*
 * Can be started from any thread; it posts a back key down and up pair to the activity's UI
 * thread, so the activity handles it as one complete back press.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.view.KeyEvent;

/**
 * 模拟一次返回键按下抬起
 */
class BackNavigationThread extends Thread {
    final ValueAddedStandardMainActivity activity;

    BackNavigationThread(final ValueAddedStandardMainActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });
    }
}
