/*
 * Turns the splash screen's update check results into UI steps on the handler's thread. Codes 0
 * and 5 continue startup through dealNext, 1 and 2 show the network error dialog that closes the
 * activity, 3 offers an update, and 4 shows the download-finished dialog. Any other code is
 * ignored.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.cn.solvetec.xtnx.sh.R;
import com.solvetec.froadsqbk.util.net.NetworkChecker;
import com.solvetec.froadsqbk.util.net.UpdateUtil;

class AppUpdateHandler extends Handler {
    final Splash activity;

    AppUpdateHandler(final Splash act) {
        activity = act;
    }

    @SuppressLint("NewApi")
    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                activity.dealNext();
                break;
            case 1:
                NetworkChecker.reportError(activity, -1);
                break;
            case 2:
                NetworkChecker.reportError(activity, -1);
                break;
            case 3:
                // arg1 carries the version code that is passed on to the update dialog.
                final int apkVersionCode = msg.arg1;
                activity.netHelper.showUpdateDialog(R.drawable.icon, activity, apkVersionCode);
                break;
            case 4:
                UpdateUtil.showDownloadFinishDialog(activity);
                break;
            case 5:
                activity.dealNext();
                break;
            default:
                break;
        }
    }
}
