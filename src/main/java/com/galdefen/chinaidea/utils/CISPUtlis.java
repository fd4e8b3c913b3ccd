/*
 * Reads and writes settings in the default SharedPreferences, with token and password helpers
 * built on top. The token uses the application context from CIApplication. putPassword stores a
 * random 16-byte salt and a PBKDF2 hash as "salt:hash", both in Base64, and isPassword splits that
 * value and recomputes the hash with the stored salt.
 */
package com.galdefen.chinaidea.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.galdefen.chinaidea.base.CIApplication;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The app's settings, in the default SharedPreferences. The token is kept under "getToken", and
 * the password, for the checks that ask for it again, only as a salted hash under "requestpass".
 */
public class CISPUtlis {
	private static final String TOKEN = "getToken";
	private static final String PASSWORD = "requestpass";

	private static SharedPreferences sp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously; its success result is not used.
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

	public static void putPassword(Context context, String password) {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		// Base64 has no ':' in its alphabet, so the colon cleanly splits the salt from the hash.
		// Because each call draws a new salt, the same password stores a different value each
		// time.
		putString(context, PASSWORD, Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + hash(password, salt));
	}

	/** Whether the password is the one kept by putPassword. */
	public static boolean isPassword(Context context, String password) {
		String[] kept = getString(context, PASSWORD, "").split(":");
		// A value that does not split into exactly two pieces fails the check without any hashing.
		return kept.length == 2 && kept[1].equals(hash(password, Base64.decode(kept[0], Base64.NO_WRAP)));
	}

	private static String hash(String password, byte[] salt) {
		try {
			// PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit key gives 32 bytes, which is
			// 44 Base64 characters.
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
			byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			return Base64.encodeToString(key, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Checked algorithm errors become unchecked ones, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}
}
