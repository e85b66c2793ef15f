/*
 * Handles the install button for a downloaded update. It finds the APK by UpdateUtil.fileName
 * under the cache directory's updateapk folder, makes it readable, passes it to the system package
 * installer and then finishes the host activity.
 */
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
	InstallApkListener(Context context) {
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		UpdateUtil.dialog.dismiss();
        File file = new File(AppConfig.getCacheDir() + "/updateapk/" + UpdateUtil.fileName);
		LogUtil.logInfo("UpdateUtil", "downFile:" + file.getAbsolutePath() + "\nfileLenth:" + file.length());
		// The installer opens the plain file: URI from another process, so the file has to be
		// readable outside this app.
		UpdateUtil.makeWorldReadable(file);
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
		((Activity) context).finish();
	}

	private final Context context;
}
