/*
 * Asks the activity's titleTextView to redraw itself. View.invalidate belongs on the UI thread, so
 * this is meant to run there.
 */
package com.solvetec.froadsqbk.mer.activity;

class InvalidateRunnable implements Runnable {
    final ValueAddedStandardMainActivity activity;

    InvalidateRunnable(final ValueAddedStandardMainActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.titleTextView.invalidate();
    }
}
