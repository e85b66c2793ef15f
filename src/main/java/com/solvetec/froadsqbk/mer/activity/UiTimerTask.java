/*
 * A timer task that, each time it fires, posts a ResetStateRunnable built from itself to the
 * activity's UI thread.
 */
package com.solvetec.froadsqbk.mer.activity;

import java.util.TimerTask;

/**
 * TimerTask的扩展，在界面线程中执行任务
 */
class UiTimerTask extends TimerTask {
    final BaseActivity activity;

    UiTimerTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ResetStateRunnable(this));
    }
}
