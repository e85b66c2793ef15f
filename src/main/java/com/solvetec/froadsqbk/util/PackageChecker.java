/*
 * Tells whether a package is installed, using the package manager of the activity passed to the
 * most recent constructor.
 */
package com.solvetec.froadsqbk.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageChecker {
	
	/**
	 * Static, so every instance shares the last activity passed to any constructor.
	 */
	private static Activity activity = null;

    public PackageChecker(Activity activity) {
    	PackageChecker.activity = activity;
    }

    /**
     * Checks if the specified package is installed
     */
    public boolean isPackageInstalled(String packageName) {
        // Any failure, including the exception thrown for a package that is not installed, gives
        // false.
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (info == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
