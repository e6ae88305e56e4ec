/*
 * Null-tolerant string helpers: equality that is false when the first argument is null, null
 * turned into empty, and concatenation.
 */
package com.weldanex.fyb.medcommon.util;

/**
 * StringUtil<字符串工具>
 */
public class StringUtil {
	/** 两者都不为null且相等时返回true */
	public static boolean equalsNotNull(String a, String b) {
		return a != null && a.equals(b);
	}

	public static String getNotNullString(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Null parts print as "null": append("a", 1, null) gives "a1null".
	 */
	public static String append(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}
}
