package com.dalritro.gou.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

	/**
	 * Logs at error level. A null message is logged as "null" instead of throwing.
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
