/*
 * Keeps string, int and boolean values under keys in one private SharedPreferences file, so every
 * key shares one namespace and a put of another type under the same key replaces the old value.
 * Each write is its own edit, and commit() finishes it before returning, so a get right after a
 * put sees the new value.
 */
package com.dalritro.gou.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具：所有键都存在同一个文件里
 */
public class SPUtil {
	private static final String NAME = "config";

	/**
	 * The file is looked up on every call from the given Context, so any Context of the app
	 * reaches the same file.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, String value) {
		// commit() writes on the calling thread and returns a boolean that is ignored here, so a
		// failed write goes unnoticed.
		sp(context).edit().putString(key, value).commit();
	}

	public static void put(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static void put(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * null when the key was never stored.
	 */
	public static String getString(Context context, String key) {
		return sp(context).getString(key, null);
	}

	/**
	 * 0 when the key was never stored.
	 */
	public static int getInt(Context context, String key) {
		return sp(context).getInt(key, 0);
	}

	/**
	 * false when the key was never stored.
	 */
	public static boolean getBoolean(Context context, String key) {
		return sp(context).getBoolean(key, false);
	}

	/**
	 * Removing a key that is absent does nothing, and the getters then return their defaults
	 * again.
	 */
	public static void delete(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}
}
