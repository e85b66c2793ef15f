/*
 * Calls netHelper.checkSpUpdate for the splash screen, handing it splashImageHandler to receive
 * the result.
 */
package com.solvetec.froadsqbk.mer.activity;

class SplashImageCheckRunnable implements Runnable {
    final Splash activity;

    SplashImageCheckRunnable(final Splash act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.netHelper.checkSpUpdate(activity, activity.splashImageHandler);
    }
}
