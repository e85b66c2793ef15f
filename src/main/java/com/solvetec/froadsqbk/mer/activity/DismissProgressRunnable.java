/*
 * Closes the activity's shared progressDialog when run, and does nothing if there is no dialog or
 * it is already hidden.
 */
package com.solvetec.froadsqbk.mer.activity;

class DismissProgressRunnable implements Runnable {
    final SolvetecBusinessBaseStandardActivity activity;

    DismissProgressRunnable(final SolvetecBusinessBaseStandardActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        // Any exception thrown while checking or dismissing is swallowed, so running this never
        // fails.
        try {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        } catch (final Exception e) {
        }
    }
}
