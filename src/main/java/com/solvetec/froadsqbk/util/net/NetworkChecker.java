/*
 * Reads the network type code from NetworkState; isNetworkAvailable is false only for -1.
 * reportError maps a code to a message: -2 and -3 each have their own text, and every other code
 * gets a general failure text. It then shows a non-cancelable dialog whose only button finishes
 * the activity, so the user cannot dismiss it and stay on the page.
 */
package com.solvetec.froadsqbk.util.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cn.solvetec.Util.NetworkState;

/**
 * 网络检查：-1 无网络，-2 wap接入，-3 未知网络，1 可用
 */
public class NetworkChecker {

	public static boolean isNetworkAvailable(Context context) {
		return new NetworkState(context).getNetworkType() != -1;
	}

	/**
	 * 提示网络错误，启动流程无法继续，确定后关闭页面
	 */
	public static void reportError(final Activity activity, int code) {
		String message;
		switch (code) {
		case -2:
			message = "当前为wap接入点，请切换到net接入点后重试";
			break;
		case -3:
			message = "未知的网络类型，请检查网络设置后重试";
			break;
		default:
			message = "网络连接失败，请检查网络设置后重试";
			break;
		}
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				}).show();
	}
}
