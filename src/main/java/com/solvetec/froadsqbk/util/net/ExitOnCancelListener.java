/*
 * Handles cancellation of the shared update dialog by dismissing it, then clears cookies and exits
 * the application when mustUpdate equals "1".
 */
package com.solvetec.froadsqbk.util.net;

import android.content.DialogInterface;

import com.solvetec.froadsqbk.mer.app.SQApplication;

class ExitOnCancelListener implements android.content.DialogInterface.OnCancelListener {
	ExitOnCancelListener() {
	}

	public void onCancel(DialogInterface dialog) {
		UpdateUtil.dialog.dismiss();
		if ("1".equals(UpdateUtil.mustUpdate))
			SQApplication.getInstance().clearCookiesAndExit();
	}
}
