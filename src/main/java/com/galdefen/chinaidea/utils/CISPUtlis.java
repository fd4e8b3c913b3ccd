package com.galdefen.chinaidea.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galdefen.chinaidea.base.CIApplication;

/**
 * The app's settings, in the default SharedPreferences. The token is kept under "getToken".
 */
public class CISPUtlis {
	private static final String TOKEN = "getToken";

	private static SharedPreferences sp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static String getTokenString() {
		return getString(CIApplication.getInstanceContext(), TOKEN, "");
	}

	public static void putTokenString(String token) {
		putString(CIApplication.getInstanceContext(), TOKEN, token);
	}
}
