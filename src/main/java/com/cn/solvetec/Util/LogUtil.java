/*
 * Static gate over android.util.Log driven by one shared level. logError writes for any nonzero
 * level, while the info and debug methods write only when the level is exactly 1. At the default
 * level of 0 nothing is written.
 */
package com.cn.solvetec.Util;

import android.util.Log;

public class LogUtil {
    public static int level = 0;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void logError(String logTag, String msg) {
        // For example, level 2 shows errors but no info or debug lines.
        if (level != 0) {
            Log.e(logTag, msg);
        }
    }

    public static void logInfoWithError(String logTag, String msg, Throwable e) {
        if (1 == level) {
            Log.i(logTag, msg, e);
        }
    }

    public static void logInfo(String logTag, String msg) {
        if (1 == level) {
            Log.i(logTag, msg);
        }
    }

    public static void logDebug(String logTag, String msg) {
        if (1 == level) {
            Log.d(logTag, msg);
        }
    }
}
