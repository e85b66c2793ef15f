/*
 * A dialog button handler that closes the dialog, loads the stored URL in the activity's webView,
 * and then clears the activity's callbackUrl.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.content.DialogInterface;

class LoadUrlDialogListener implements DialogInterface.OnClickListener {
    private final String url;
    final ValueAddedStandardMainActivity activity;

    LoadUrlDialogListener(final ValueAddedStandardMainActivity act, final String aUrl) {
        activity = act;
        url = aUrl;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        activity.webView.loadUrl(url);
        // callbackUrl is cleared only after the load has started.
        activity.callbackUrl = null;
    }

}
