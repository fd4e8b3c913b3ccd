/*
 * Sends messages to android.util.Log as debug or error entries, writing them only while
 * CIConfig.isLogOn is true; log uses CIConfig.TAG.
 */
package com.galdefen.chinaidea.utils;

import android.util.Log;

import com.galdefen.chinaidea.config.CIConfig;

public class CILog {
	public static void log(String msg)
	{
		if (CIConfig.isLogOn) {
			Log.d(CIConfig.TAG, msg);
		}
	}
	public static void log_d(String tag,String msg)
	{
		if (CIConfig.isLogOn) {
			Log.d(tag, msg);
		}
	}
	public static void log_e(String tag,String msg)
	{
		if (CIConfig.isLogOn) {
			Log.e(tag, msg);
		}
	}

}
