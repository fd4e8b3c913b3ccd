package com.galdefen.chinaidea.utils;

import android.util.Log;

import com.galdefen.chinaidea.config.CIConfig;

public class CILog {
	public static void log(String msg)
	{
		if (CIConfig.isLogOn) {
			Log.d("log", msg);
		}
	}
	public static void log_d(String tab,String msg)
	{
		if (CIConfig.isLogOn) {
			Log.d(tab, msg);
		}
	}
	public static void log_e(String tab,String msg)
	{
		if (CIConfig.isLogOn) {
			Log.e(tab, msg);
		}
	}

}
