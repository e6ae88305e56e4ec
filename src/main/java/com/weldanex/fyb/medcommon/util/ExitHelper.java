/*
 * Turns the back key into a two-press exit: the first press only shows a toast, and a second press
 * within the interval finishes the activity, or the parent hosting it.
 */
package com.weldanex.fyb.medcommon.util;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * ExitHelper<两秒内连按两次返回键退出>
 */
public class ExitHelper {
	private static final long INTERVAL = 2000;
	private static long sLastBack;

	public static boolean checkExit(Activity activity, int keyCode) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		long now = System.currentTimeMillis();
		// The last press time is static, so every activity shares it. Presses at 10000 and 11500
		// ms exit (a gap of 1500), while a gap of 2500 only toasts again.
		if (now - sLastBack > INTERVAL) {
			sLastBack = now;
			PublicUtils.popToast(activity, "再按一次退出程序");
		} else {
			sLastBack = 0;
			Activity top = activity.getParent() != null ? activity.getParent() : activity;
			top.finish();
		}
		return true;
	}
}
