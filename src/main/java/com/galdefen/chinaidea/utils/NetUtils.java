package com.galdefen.chinaidea.utils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

public class NetUtils {
	/*******************************************************************************************
	 * @category URL
	 *****************************************************************************************/
	public static final String getURL(){
		// The setting chinaidea.api.url, when given, replaces the fixed base address.
		return System.getProperty("chinaidea.api.url", "http://api.service.example/PLAT100T");
	}

	/**
	 * The upload manager; the setting chinaidea.upload.host ("host:port"), when given, fixes the
	 * host that files are uploaded to.
	 */
	public static UploadManager newUploadManager(){
		String host = System.getProperty("chinaidea.upload.host");
		if (host == null) {
			return new UploadManager();
		}
		return new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{host})).build());
	}
}
