/*
 * Runs the splash screen's app update check through its netHelper, passing appUpdateHandler to
 * receive the outcome.
 */
package com.solvetec.froadsqbk.mer.activity;

class AppUpdateCheckRunnable implements Runnable {
    final Splash activity;

    AppUpdateCheckRunnable(final Splash act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.netHelper.checkAppUpdate(activity, activity.appUpdateHandler);
    }
}
