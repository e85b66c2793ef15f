/*
 * Handles a click on the update dialog. It closes the dialog and stops any running APK download,
 * then either exits the app for a mandatory update or posts a message with what = 5 to the main
 * handler.
 */
package com.solvetec.froadsqbk.util.net;

import android.os.Message;
import android.view.View;

import com.solvetec.froadsqbk.mer.app.SQApplication;

class ExitOnClickListener implements android.view.View.OnClickListener {
	ExitOnClickListener() {
	}

	public void onClick(View view) {
		UpdateUtil.dialog.dismiss();
		if (UpdateUtil.apkDownloader != null)
			UpdateUtil.apkDownloader.stopDownload();
		// Calling equals on the literal lets a null mustUpdate take the non-exit branch.
		if ("1".equals(UpdateUtil.mustUpdate)) {
			SQApplication.getInstance().clearCookiesAndExit();
		} else {
			Message message = UpdateUtil.mainHandler.obtainMessage();
			message.what = 5;
			UpdateUtil.mainHandler.sendMessage(message);
		}
	}
}
