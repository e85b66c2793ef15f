/*
 * Shows short toasts; the exception form displays e.toString(), which is the class name followed
 * by any message.
 */
package com.solvetec.froadsqbk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息工具类
 */
public class ToastUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, Exception e) {
		showToast(context, e.toString());
	}
}
