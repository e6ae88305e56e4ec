/*
 * Reads and writes string values in the private "app_data" SharedPreferences file, including the
 * last_user_id and last_hospital keys that other screens read.
 */
package com.weldanex.fyb.medcommon.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * APPDataPrefrences<应用数据：登录账户与用户资料，保存在SharedPreferences里>
 */
public class APPDataPrefrences {
	public static final String NAME = "app_data";
	private final SharedPreferences mPrefs;

	public APPDataPrefrences(Context context) {
		mPrefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getStrValue(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	public void putStrValue(String key, String value) {
		// commit writes synchronously, so a read made right after sees the new value.
		mPrefs.edit().putString(key, value).commit();
	}
}
