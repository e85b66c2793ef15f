/*
 * Handles the update dialog's confirm button by dismissing the dialog. It opens an app market when
 * UpdateUtil.market is non-empty; otherwise it downloads the APK from downloadUrl with the
 * expected apkSize.
 */
package com.solvetec.froadsqbk.util.net;

import android.content.Context;
import android.content.DialogInterface;

class UpdateConfirmListener implements android.content.DialogInterface.OnClickListener {
	final UpdateUtil updateUtil;

	UpdateConfirmListener(UpdateUtil updateUtil, Context context) {
		this.updateUtil = updateUtil;
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		UpdateUtil.dialog.dismiss();
		if (UpdateUtil.market != null && !"".equals(UpdateUtil.market))
			updateUtil.openMarket(context);
		else
			updateUtil.downloadApk(context, UpdateUtil.downloadUrl, UpdateUtil.apkSize);
	}

	private final Context context;
}
