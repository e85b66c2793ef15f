package com.solvetec.froadsqbk.util.net;

import android.content.Context;
import android.content.DialogInterface;

class UpdateConfirmListener implements android.content.DialogInterface.OnClickListener {
	final UpdateUtil updateUtil;

	UpdateConfirmListener(UpdateUtil updateutil, Context context1) {
		updateUtil = updateutil;
		context = context1;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		UpdateUtil.dialog.dismiss();
		// A non-empty market value wins over direct download; null and empty both fall through to
		// fetching downloadUrl.
		if (UpdateUtil.market != null && !"".equals(UpdateUtil.market))
			updateUtil.openMarket(context);
		else
			updateUtil.downloadApk(context, UpdateUtil.downloadUrl, UpdateUtil.apkSize);
	}

	private final Context context;
}
