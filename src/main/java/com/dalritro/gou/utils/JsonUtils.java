package com.dalritro.gou.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON 工具 (fastjson)
 */
public class JsonUtils {

	/**
	 * The value of a top-level key as text: numbers as their digits, objects and arrays as their
	 * JSON text (so it can be passed back in here), null when the key is absent.
	 */
	public static String getJsonParam(String json, String key) {
		JSONObject obj = JSON.parseObject(json);
		return obj == null ? null : obj.getString(key);
	}

	/**
	 * Maps a JSON object onto a bean by its setters.
	 */
	public static <T> T parse(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}
}
