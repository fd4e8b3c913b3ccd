/*
 * Sums the sizes of all files under a folder by recursing into subfolders, and formats a byte
 * count through StringUtils. Clearing walks the internal and external cache folders depth first
 * and deletes their contents, but keeps the two cache folders themselves.
 */
package com.galdefen.chinaidea.utils;

import android.content.Context;

import com.galdefen.chinaidea.utils.utils.StringUtils;

import java.io.File;

/**
 * Sizes and clears the app's caches.
 */
public class DataCleanManager {
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		// listFiles gives null for a plain file or a folder it can't list, so a plain file counts
		// its own length and anything else counts zero.
		File[] files = file == null ? null : file.listFiles();
		if (files == null) {
			return file != null && file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	public static String getFormatSize(double size) {
		return StringUtils.formatFileSize((long) size);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		deleteDir(context.getExternalCacheDir());
	}

	private static void deleteDir(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteDir(f);
			}
			// A subfolder is emptied by the recursive call first, because delete fails on a folder
			// that still has entries.
			f.delete();
		}
	}
}
