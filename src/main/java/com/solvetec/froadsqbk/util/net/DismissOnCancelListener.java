/*
 * Handles cancellation of the shared update dialog by dismissing it. If the update is marked
 * mandatory with "1", it clears cookies and exits the app.
 */
package com.solvetec.froadsqbk.util.net;

import android.content.DialogInterface;

import com.solvetec.froadsqbk.mer.app.SQApplication;

class DismissOnCancelListener implements android.content.DialogInterface.OnCancelListener {
	DismissOnCancelListener(UpdateUtil updateUtil) {
		this.updateUtil = updateUtil;
	}

	public void onCancel(DialogInterface dialog) {
		UpdateUtil.dialog.dismiss();
		if ("1".equals(UpdateUtil.mustUpdate))
			SQApplication.getInstance().clearCookiesAndExit();
	}

    private final UpdateUtil updateUtil;
}
