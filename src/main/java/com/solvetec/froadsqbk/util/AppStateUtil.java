/*
 * Finds this app's process among the running processes by matching the package name, and reports
 * it hidden unless its importance is exactly foreground.
 */
package com.solvetec.froadsqbk.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 应用前后台状态工具类
 */
public class AppStateUtil {

	/**
	 * 本应用已不在前台时返回true
	 */
	public static boolean isAppHidden(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// When the list is null or holds no process with this package name, the app counts as
		// hidden.
		return true;
	}
}
