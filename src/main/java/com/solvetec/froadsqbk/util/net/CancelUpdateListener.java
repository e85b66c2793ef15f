/*
 * Does the same as the install cancel handler, but posts message 5 through updateUtil.sendWhat.
 * That call needs the UpdateUtil passed to the constructor.
 */
package com.solvetec.froadsqbk.util.net;

import android.content.DialogInterface;

import com.solvetec.froadsqbk.mer.app.SQApplication;

class CancelUpdateListener implements android.content.DialogInterface.OnClickListener {
	CancelUpdateListener(UpdateUtil updateUtil) {
		this.updateUtil = updateUtil;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		UpdateUtil.dialog.dismiss();
		// Only the exact string "1" counts as mandatory; any other value, null included, posts
		// message 5 instead.
		if ("1".equals(UpdateUtil.mustUpdate))
			SQApplication.getInstance().clearCookiesAndExit();
		else
			updateUtil.sendWhat(UpdateUtil.mainHandler, 5);
	}

    /**
     * Kept only so onClick can reach sendWhat.
     */
    private final UpdateUtil updateUtil;
}
