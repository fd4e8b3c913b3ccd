package com.galdefen.chinaidea.utils;

public class NetUtils {
	/*******************************************************************************************
	 * @category URL
	 *****************************************************************************************/
	public static final String getURL(){
		// Fixed base address string, returned unchanged on every call.
		return "http://api.service.example/PLAT100T";
	}
}
