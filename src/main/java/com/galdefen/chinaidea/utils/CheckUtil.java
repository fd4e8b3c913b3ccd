/*
 * Static helpers: a test that is true for a null or zero-length string, and the app's own version
 * name read from its package info.
 */
package com.galdefen.chinaidea.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Small checks: empty strings and the app's version name.
 */
public class CheckUtil {
	public static boolean isNullEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string instead of throwing when the app's own package isn't found.
			return "";
		}
	}
}
