/*
 * Static wrappers that pass a tag and message to android.util.Log at debug, warning or error
 * level; the error level also logs a throwable.
 */
package com.weldanex.fyb.medcommon.util;

/**
 * Log<日志，转交android.util.Log>
 */
public class Log {
	public static void debug(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void warn(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void error(String tag, String msg, Throwable e) {
		android.util.Log.e(tag, msg, e);
	}
}
