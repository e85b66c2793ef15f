package com.solvetec.froadsqbk.mer.activity;

class SplashShowRunnable implements Runnable {
    final Splash activity;

    SplashShowRunnable(final Splash act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.netHelper.checkAppUpdate(activity, activity.bgHandler);
    }
}
