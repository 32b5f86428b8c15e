/*
 * Reads and writes long and string values in one app-private SharedPreferences file. The loaders
 * return 0 or "" for a missing key, which getST treats as having no stored state.
 */
package com.naver.wcs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {
	
	public static final String PREFS_NAME = "com.naver.wcs";
	
	public static void savePref(Context context, String key, long value) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);
		// commit writes synchronously before returning; its boolean result is ignored.
		editor.commit();
	}
	public static long loadPref(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getLong(key, 0);
	}
	public static void savePrefS(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
	public static String loadPrefS(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}
}
