/*
 * Routes every logging alias to one of four level methods, each of which writes to
 * android.util.Log only while the static debugMode flag is on. setDebugMode changes that flag for
 * the whole process. log, i and logInfo all map to info.
 */
package com.solvetec.froadsqbk.util;

import android.util.Log;

/**
 * 日志工具类，调试模式关闭时不输出任何日志。
 */
public class LogUtil {

	/**
	 * Off by default, so nothing is logged until setDebugMode(true) is called.
	 */
	private static boolean debugMode = false;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void verbose(String tag, String msg) {
		if (debugMode) {
			Log.v(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (debugMode) {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (debugMode) {
			Log.i(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (debugMode) {
			Log.e(tag, msg);
		}
	}

	public static void log(String tag, String msg) {
		info(tag, msg);
	}

	public static void v(String tag, String msg) {
		verbose(tag, msg);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void i(String tag, String msg) {
		info(tag, msg);
	}

	public static void logVerbose(String tag, String msg) {
		verbose(tag, msg);
	}

	public static void logDebug(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		info(tag, msg);
	}

	public static void logError(String tag, String msg) {
		error(tag, msg);
	}
}
