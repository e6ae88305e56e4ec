/*
 * Static UI helpers shared by screens. The only dialog state is one static progress dialog:
 * showProgress closes any earlier one before opening its own, and dimissProgress closes it and
 * forgets it. The nested listener keeps a static record of image URIs already shown, so each image
 * fades in only once.
 */
package com.weldanex.fyb.medcommon.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.weldanex.fyb.medcommon.R;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * PublicUtils<界面公用方法：提示、加载框、图片选项、文件保存>
 */
public class PublicUtils {
	private static ProgressDialog sProgress;

	public static void popToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 请求失败的提示：服务器的错误(3)、无网络(2)、超时(4)，其余为请求失败 */
	public static void popFailToast(Context context, int what) {
		// Code 3 shows the text held in Constant.Errors instead of a resource string. Codes 2 and
		// 4 pick no_connect and out_connect, and any other value, 1 included, gives fail_connect.
		popToast(context, what == 3 ? Constant.Errors : context.getString(what == 2 ? R.string.no_connect
				: what == 4 ? R.string.out_connect : R.string.fail_connect));
	}

	public static void showProgress(Context context, String text) {
		dimissProgress();
		// Indeterminate and cancelable, so the back key can close it without dimissProgress being
		// called.
		sProgress = ProgressDialog.show(context, null, text, true, true);
	}

	public static void dimissProgress() {
		if (sProgress != null) {
			try {
				sProgress.dismiss();
			} catch (RuntimeException e) {
				// the window is already gone
			}
			// The field is cleared even when dismiss threw, so a second call does nothing.
			sProgress = null;
		}
	}

	/** 图片显示选项：加载中、失败和空地址都显示占位图，缓存在内存和磁盘 */
	public static DisplayImageOptions getInstance() {
		return new DisplayImageOptions.Builder()
				.showStubImage(com.weldanex.fyb.medcommon.R.drawable.bg_no_image_ico)
				.showImageForEmptyUri(com.weldanex.fyb.medcommon.R.drawable.bg_no_image_ico)
				.showImageOnFail(com.weldanex.fyb.medcommon.R.drawable.bg_no_image_ico)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	/** 只能是汉字、字母和数字，空串也算通过 */
	public static boolean checkEdit(String text) {
		// The empty string passes because of the *. "王医生1" passes, "a b" fails on the space, and
		// null throws.
		return text.matches("^[\\u4e00-\\u9fa5A-Za-z0-9]*$");
	}

	public static String loadLocalVersionInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string, not null, when the package is not found.
			return "";
		}
	}

	/** 把图片以JPEG存到Constant.ALBUM_PATH下的fileName；图片为null（解不出）时返回null */
	public static File saveFile(Bitmap bm, String fileName) throws IOException {
		// Creates the album folder if it is missing; an existing file with the same name is
		// overwritten.
		if (bm == null) return null;
		File dir = new File(Constant.ALBUM_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Writes at JPEG quality 80; the stream is closed even if compress throws.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
		return file;
	}

	/** 每张图片第一次显示时淡入 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static, so every listener instance shares it; synchronized so that calls from several
		 * threads don't corrupt it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap or a view that is not an ImageView is neither animated nor recorded.
			if (loadedImage != null && view instanceof ImageView) {
				// Only the first successful load of a URI fades in over 500 ms; later loads of
				// that URI show without animation.
				if (!displayedImages.contains(imageUri)) {
					FadeInBitmapDisplayer.animate((ImageView) view, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
