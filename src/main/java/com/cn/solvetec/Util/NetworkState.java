/*
 * Sorts the device's active connection into a small set of codes through ConnectivityManager,
 * using the context passed to the constructor.
 */
package com.cn.solvetec.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {
    protected static final String logTag = config.tag + "/Network";
    public Context context = null;

    public NetworkState(Context ctx) {
        LogUtil.logError(logTag, "--Network-->>");
        this.context = ctx;
    }

    // -1 no network, -2 mobile over a wap gateway, -3 unknown, 1 usable
    public int getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one reported unavailable, gives -1 before the type is looked at.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return -1;
        }
        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_MOBILE) {
            // On mobile the extra info decides, lowercased first. A value such as abc.WAP contains
            // wap and gives -2, internet gives 1, and no extra info gives -3.
            String extraInfo = networkInfo.getExtraInfo();
            if (extraInfo == null) {
                return -3;
            }
            return extraInfo.toLowerCase().contains("wap") ? -2 : 1;
        } else if (type != ConnectivityManager.TYPE_WIFI) {
            return -3;
        } else {
            return 1;
        }
    }
}
