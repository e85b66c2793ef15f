/*
 * Reads and writes single typed values in SharedPreferences, given a two-element array of key and
 * value.
 */
package com.solvetec.froadsqbk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
	/**
	 * File used by the overloads that take no file name.
	 */
	private static String defaultPrefsName = "DefaultPrefsFile";

	/**
	 * 存储单个键值对的属性值
	 * 
	 * @param context
	 *            上下文
	 * @param prefsName
	 *            属性文件名
	 * @param preArr
	 *            存储属性值的数组
	 */
	public static void putPreference(Context context, String prefsName,
			Object[] preArr) {
		// preArr[0] is the key and preArr[1] the value; the value's runtime type picks the typed
		// put, so {"count", 5} stores int 5. Any other type still commits, but writes nothing.
		// Errors such as an array shorter than two are printed and swallowed.
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					prefsName, Context.MODE_APPEND);
			SharedPreferences.Editor editor = preferences.edit();
			if (preArr[1] instanceof String) {
				editor.putString(preArr[0].toString(), preArr[1].toString());
			} else if (preArr[1] instanceof Integer) {
				editor.putInt(preArr[0].toString(),
						Integer.parseInt(preArr[1].toString()));
			} else if (preArr[1] instanceof Long) {
				editor.putLong(preArr[0].toString(),
						Long.parseLong(preArr[1].toString()));
			} else if (preArr[1] instanceof Float) {
				editor.putFloat(preArr[0].toString(),
						Float.parseFloat(preArr[1].toString()));
			} else if (preArr[1] instanceof Boolean) {
				editor.putBoolean(preArr[0].toString(),
						Boolean.parseBoolean(preArr[1].toString()));
			}
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 存储单个键值对的属性值
	 * 
	 * @param context
	 *            上下文
	 * @param preArr
	 *            存储属性值的数组
	 */
	public static void putPreference(Context context, Object[] preArr) {
		putPreference(context, defaultPrefsName, preArr);
	}

	/**
	 * 获取单个键值对的属性值
	 * 
	 * @param context
	 *            上下文
	 * @param prefsName
	 *            属性文件名
	 * @param preArr
	 *            获取属性值的数组
	 */
	public static Object getPreference(Context context, String prefsName,
			Object[] preArr) {
		// preArr[1] is the default, and its type picks the typed getter; {"count", 0} returns the
		// stored int or 0. Returns null for an unsupported type, or when the read fails, for
		// example when the stored value has a different type.
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					prefsName, Context.MODE_APPEND);
			if (preArr[1] instanceof String) {
				return preferences.getString(preArr[0].toString(),
						preArr[1].toString());
			} else if (preArr[1] instanceof Integer) {
				return preferences.getInt(preArr[0].toString(),
						Integer.parseInt(preArr[1].toString()));
			} else if (preArr[1] instanceof Long) {
				return preferences.getLong(preArr[0].toString(),
						Long.parseLong(preArr[1].toString()));
			} else if (preArr[1] instanceof Float) {
				return preferences.getFloat(preArr[0].toString(),
						Float.parseFloat(preArr[1].toString()));
			} else if (preArr[1] instanceof Boolean) {
				return preferences.getBoolean(preArr[0].toString(),
						Boolean.parseBoolean(preArr[1].toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取单个键值对的属性值
	 * 
	 * @param context
	 *            上下文
	 * @param preArr
	 *            获取属性值的数组
	 */
	public static Object getPreference(Context context, Object[] preArr) {
		return getPreference(context, defaultPrefsName, preArr);
	}
}
