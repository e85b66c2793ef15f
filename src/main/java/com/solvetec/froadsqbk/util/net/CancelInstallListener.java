/*
 * Handles a click on an update dialog by cancelling the clicked dialog and dismissing
 * UpdateUtil.dialog. It then either exits through clearCookiesAndExit or posts what 5 directly
 * through mainHandler.
 */
package com.solvetec.froadsqbk.util.net;

import android.content.DialogInterface;
import android.os.Message;

import com.solvetec.froadsqbk.mer.app.SQApplication;

class CancelInstallListener implements android.content.DialogInterface.OnClickListener {
	CancelInstallListener() {
	}

	public void onClick(DialogInterface dialog, int which) {
		// Mandatory updates ("1") clear cookies; any other mustUpdate value posts message 5 to
		// mainHandler.
		dialog.cancel();
		UpdateUtil.dialog.dismiss();
		if ("1".equals(UpdateUtil.mustUpdate)) {
			SQApplication.getInstance().clearCookiesAndExit();
		} else {
			Message message = UpdateUtil.mainHandler.obtainMessage();
			message.what = 5;
			UpdateUtil.mainHandler.sendMessage(message);
		}
	}
}
