package com.solvetec.froadsqbk.mer.activity;

class SplashLoadRunnable implements Runnable {
    final Splash activity;

    SplashLoadRunnable(final Splash act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.netHelper.checkSpUpdate(activity, activity.updateHandler);
    }
}
