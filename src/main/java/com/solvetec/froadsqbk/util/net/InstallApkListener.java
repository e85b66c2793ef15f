package com.solvetec.froadsqbk.util.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.solvetec.froadsqbk.util.AppConfig;
import com.solvetec.froadsqbk.util.LogUtil;

import java.io.File;

class InstallApkListener implements android.content.DialogInterface.OnClickListener {
	InstallApkListener(Context context1) {
		context = context1;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		String s;
		UpdateUtil.dialog.dismiss();
        // Builds the APK path from the entry page, e.g. entry "/data/app" and fileName "a.apk"
        // give "/data/app/updateapk/a.apk".
        s = (new StringBuilder(String.valueOf(AppConfig.getEntryPage()))).append("/updateapk/").append(UpdateUtil.fileName).toString();
        File file = new File(s);
		LogUtil.logInfo("UpdateUtil", (new StringBuilder("downFile:")).append(file.getAbsolutePath()).append("\nfileLenth:").append(file.length()).toString());
		UpdateUtil.grantFullPermission(file);
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
		((Activity) context).finish();
	}

	private final Context context;
}
