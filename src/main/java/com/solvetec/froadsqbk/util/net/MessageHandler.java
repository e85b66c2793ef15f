/*
 * Runs download messages as UI work on UpdateUtil's static state: what 0 sets the shared dialog's
 * progress bar from an Integer in obj, 1 shows the install dialog, 2 re-sends what 2 to
 * mainHandler.
 */
package com.solvetec.froadsqbk.util.net;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.cn.solvetec.xtnx.sh.R;

class MessageHandler extends Handler {

	final UpdateUtil owner;

	MessageHandler(UpdateUtil updateUtil) {
		owner = updateUtil;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 0: // update progress bar
			// Progress that arrives with no dialog showing is dropped.
			if (UpdateUtil.dialog != null) {
				ProgressBar bar = (ProgressBar) UpdateUtil.dialog
						.findViewById(R.id.downPro);
				bar.setProgress(((Integer) msg.obj).intValue());
			}
			break;

		case 1: // show the dialog which to install the application
			UpdateUtil.showDownloadFinishDialog(UpdateUtil.appContext);
			break;

		case 2: // error message

			owner.sendWhat(UpdateUtil.mainHandler, 2);
			break;

		default:
			break;
		}
	}
}
