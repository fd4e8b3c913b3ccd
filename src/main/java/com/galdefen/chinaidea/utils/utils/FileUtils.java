/*
 * Writes text files in StringUtils.CHARSET, tests whether a path exists, and compares the free
 * space on external storage with a size. SDPATH is the external storage root with a trailing
 * separator, computed once when the class loads.
 */
package com.galdefen.chinaidea.utils.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files on external storage.
 */
public class FileUtils {
	public static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

	public static void writeTextToFile(String path, String text, boolean append) {
		try {
			// When append is false, an existing file is truncated. In both modes a missing file is
			// created.
			FileOutputStream out = new FileOutputStream(path, append);
			out.write(text.getBytes(StringUtils.CHARSET));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/** True when external storage has more than size bytes free. */
	public static boolean isEnoughForDownload(long size) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// A request for exactly the free byte count returns false.
		return stat.getAvailableBytes() > size;
	}
}
