/*
 * Decodes the whole stream with StringUtils.CHARSET, appending up to 4096 chars per read until the
 * end of the stream. If an I/O error occurs, the text read before it is returned.
 */
package com.galdefen.chinaidea.utils;

import com.galdefen.chinaidea.utils.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a whole text stream as UTF-8.
 */
public class StringHelper {
	public static String readText(InputStream is) {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[4096];
		int n;
		try {
			InputStreamReader reader = new InputStreamReader(is, StringUtils.CHARSET);
			while ((n = reader.read(buf)) > 0) {
				sb.append(buf, 0, n);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
