/*
 * On each connectivity broadcast, builds a small JSON text with networkType, networkCode and
 * isConnected. It sends that text to the given handler as message what 1, with the text as obj.
 * All three values are written as JSON strings, booleans and numbers included.
 */
package com.solvetec.froadsqbk.util.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.cn.solvetec.Util.NetworkState;

/**
 * 网络状态变化时把当前网络信息发给界面
 */
public class NetworkConnectionChangeReceiver extends BroadcastReceiver {
	private final Handler handler;

	public NetworkConnectionChangeReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Message msg = handler.obtainMessage(1, getNetworkInfo(context));
		handler.sendMessage(msg);
	}

	public String getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		int code = new NetworkState(context).getNetworkType();
		// The type is none when NetworkState reports -1; otherwise it is wifi, mobile or other,
		// taken from the active network's type. For example, code 1 on Wi-Fi with a connection
		// gives networkType "wifi", networkCode "1" and isConnected "true".
		String type = code == -1 ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
				: info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
		boolean connected = info != null && info.isConnected();
		return "{\"networkType\":\"" + type + "\",\"networkCode\":\"" + code
				+ "\",\"isConnected\":\"" + connected + "\"}";
	}
}
