/*
 * Global mutable state: server addresses derived by setServer, a local photo directory, a role
 * flag, and the server message from the latest request.
 */
package com.weldanex.fyb.medcommon.util;

import android.os.Environment;

/**
 * Constant<全局常量与请求间共享的状态>
 * URL_MAIN由MainApp启动时从字符串资源server_url读入
 */
public class Constant {
	/** 服务器地址（不带末尾斜杠），启动时由setServer设置 */
	public static String URL_MAIN = "";
	/** 图片下载地址，加上存储的路径即为图片地址 */
	public static String URL_IMAGE_DOWNLOAD = "";
	/** 接口地址，NetTask向它提交请求 */
	public static String URL_INTERFACE = "";
	/** 拍照与裁剪的本地目录 */
	public static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/fyb_doctor/";
	public static boolean isDoctor = true;
	/** 最近一次失败请求的服务器错误信息 */
	public static String Errors = "";
	/** 最近一次成功请求的服务器提示信息 */
	public static String Success = "";

	/**
	 * Strips a single trailing slash, then derives both addresses from the base, so each gets
	 * exactly one separator. Only one slash is removed, so a base ending in two keeps one.
	 */
	public static void setServer(String url) {
		URL_MAIN = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
		URL_IMAGE_DOWNLOAD = URL_MAIN + "/images/";
		URL_INTERFACE = URL_MAIN + "/api";
	}
}
