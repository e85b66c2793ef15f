/*
 * Looks up string resources without a Context of its own.
 */
package com.solvetec.froadsqbk.util;

import com.solvetec.froadsqbk.mer.app.SQApplication;

public class ResourceUtil {

	public static String getStringResource(int id) {
		// Needs the SQApplication instance to exist; it is used through its application context.
		return SQApplication.getInstance().getApplicationContext().getResources().getString(id);
	}
}
