/*
 * Wraps the app's default SharedPreferences in static getters and setters. getInstance replaces
 * the static preferences field on every call but makes the instance only once. The overloaded put
 * methods choose the typed put by argument type, and every write commits on the calling thread.
 */
package com.galnovik.camera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's preferences. getInstance must have run once with a context before the
 * other methods are used.
 */
public final class PrefsStore {
	private static PrefsStore instance;
	private static SharedPreferences preferences;

	private PrefsStore() {
	}

	public static synchronized PrefsStore getInstance(Context context) {
		// Assigned on every call, even when the instance already exists; the default preferences
		// of any context of the app are the same file.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		if (instance == null) {
			instance = new PrefsStore();
		}
		return instance;
	}

	public static int getInt(String key) {
		// -1 when the key is missing; likewise getString(key) gives null and getBoolean(key)
		// false.
		return getInt(key, -1);
	}

	public static int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public static String getString(String key) {
		return getString(key, null);
	}

	public static String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public static void putInt(String key, int value) {
		// commit blocks until the value is written to disk, and its result is ignored.
		preferences.edit().putInt(key, value).commit();
	}

	public static void putLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public static void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public static void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * put(key, 3) goes to putInt, put(key, true) to putBoolean and a String to putString.
	 */
	public static void put(String key, int value) {
		putInt(key, value);
	}

	public static void put(String key, String value) {
		putString(key, value);
	}

	public static void put(String key, boolean value) {
		putBoolean(key, value);
	}

	public static void remove(String key) {
		preferences.edit().remove(key).commit();
	}
}
