/*
 * Handles a dialog button by dismissing the dialog, clearing the activity's callbackUrl and then
 * reloading startUrl in its web view.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.content.DialogInterface;

class LoadStartUrlDialogListener implements DialogInterface.OnClickListener {
    final ValueAddedStandardMainActivity activity;

    LoadStartUrlDialogListener(final ValueAddedStandardMainActivity act) {
        activity = act;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        activity.callbackUrl = null;
        activity.webView.loadUrl(activity.startUrl);
    }

}
