package com.galdefen.chinaidea.config;

/**
 * An additional class for debug.
 * 
 * @category tools.
 */
public class CIConfig {
	/**
	 * Static, so this one switch covers logging for the whole process.
	 */
	public static final String TAG = "log";
	public static boolean isLogOn = true;
	
	public static boolean isLogOn() {
		return isLogOn;
	}
	public static void setLogOn(boolean isLogOn) {
		CIConfig.isLogOn = isLogOn;
	}
}
