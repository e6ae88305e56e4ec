/*
 * Accepts 1, then 3–9, then nine digits; "13800000001" passes, null fails.
 */
package com.weldanex.fyb.medcommon.util;

/**
 * Utility<格式校验>
 */
public class Utility {
	/** 中国大陆手机号：1开头的11位数字 */
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}
}
