/*
 * Reads the installed app's version name from the package manager through one static helper.
 */
package com.dalritro.gou.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Common {

	/**
	 * 当前应用的版本名 (versionName)
	 */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns an empty string when the package lookup fails.
			return "";
		}
	}
}
