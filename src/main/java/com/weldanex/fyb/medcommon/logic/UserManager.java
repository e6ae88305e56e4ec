/*
 * Runs account requests. A single instance is built lazily from the application context. It sends
 * a password change as request 261 through NetTask and passes the raw reply Message to the
 * caller's listener on the main thread.
 */
package com.weldanex.fyb.medcommon.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldanex.fyb.medcommon.util.NetTask;

import java.util.HashMap;

/**
 * UserManager<账户操作>
 */
public class UserManager {
	private static UserManager sInstance;
	private final Context mContext;

	private UserManager(Context context) {
		mContext = context;
	}

	public static synchronized UserManager getInstance(Context context) {
		if (sInstance == null) {
			// Keeping the application context means the singleton holds no reference to an
			// activity.
			sInstance = new UserManager(context.getApplicationContext());
		}
		return sInstance;
	}

	/** 退出登录时清除当前用户 */
	public static void clearCacheLoginInfo() {
		UserInfo.get().setId("");
	}

	/** 修改密码(261)，响应交给listener */
	public void changePassword(String userId, String oldPassword, String newPassword,
			final ResponseListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "261");
		params.put("user_id", userId);
		params.put("old_password", oldPassword);
		params.put("new_password", newPassword);
		params.put("reqtype", "1");
		// Binding to the main looper makes the listener run on the UI thread, whichever thread
		// called changePassword.
		new NetTask(mContext, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				listener.onResponse(msg);
			}
		}).go(params);
	}
}
