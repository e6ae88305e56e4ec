/*
 * Reads a whole file into memory and returns its bytes as one Base64 line with no line breaks.
 */
package com.weldanex.fyb.medcommon.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;

/**
 * FileUtil<文件工具>
 */
public class FileUtil {
	/** 文件内容的Base64文本，用于上传 */
	public static String encodeBase64File(String path) throws Exception {
		File file = new File(path);
		FileInputStream in = new FileInputStream(file);
		// The buffer is sized to the file's length, and the loop keeps reading until the buffer is
		// full.
		byte[] buffer = new byte[(int) file.length()];
		try {
			int read = 0;
			while (read < buffer.length) {
				read += in.read(buffer, read, buffer.length - read);
			}
		} finally {
			in.close();
		}
		return Base64.encodeToString(buffer, Base64.NO_WRAP);
	}
}
