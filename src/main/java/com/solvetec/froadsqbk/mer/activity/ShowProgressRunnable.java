/*
 * Replaces the activity's shared progressDialog with a new indeterminate, cancelable dialog
 * showing the given message. DismissProgressRunnable closes the same field.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.app.ProgressDialog;

class ShowProgressRunnable implements Runnable {
    private final String message;
    final SolvetecBusinessBaseStandardActivity activity;

    ShowProgressRunnable(final SolvetecBusinessBaseStandardActivity act, final String msg) {
        activity = act;
        message = msg;
    }

    @Override
    public void run() {
        // Exceptions from dismissing, creating or showing the dialog are swallowed.
        try {
            // The old dialog is dismissed before the field is overwritten, so repeated calls never
            // leave an earlier dialog showing without a reference.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setMessage(message);
            activity.progressDialog.setIndeterminate(true);
            activity.progressDialog.setCancelable(true);
            activity.progressDialog.show();
        } catch (final Exception e) {
        }
    }
}
