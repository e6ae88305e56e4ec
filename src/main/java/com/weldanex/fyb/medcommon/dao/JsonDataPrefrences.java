/*
 * Stores JSON text under a name chosen by the caller, in the shared "json_data" preferences file.
 * Every instance writes to that same file, so only the name keeps entries apart.
 */
package com.weldanex.fyb.medcommon.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * JsonDataPrefrences<按名称缓存服务器返回的JSON文本>
 */
public class JsonDataPrefrences {
	private final SharedPreferences mPrefs;
	private final String mName;

	public JsonDataPrefrences(Context context, String name) {
		mPrefs = context.getSharedPreferences("json_data", Context.MODE_PRIVATE);
		mName = name;
	}

	public void save(String json) {
		mPrefs.edit().putString(mName, json).commit();
	}
}
