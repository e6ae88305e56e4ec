/*
 * Downloads an install package into Constant.ALBUM_PATH/update.apk on a background thread while a
 * horizontal dialog shows the percent done. When the copy ends, a runnable posted to the main
 * looper closes the dialog and then either opens the file with the package installer or shows a
 * failure toast.
 */
package com.weldanex.fyb.medcommon.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * UpdateManager<下载新的安装包并打开安装>
 */
public class UpdateManager {
	private final Context mContext;
	/**
	 * Bound to the main looper, so the final step runs on the UI thread whichever thread built
	 * this object.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		mContext = context;
	}

	/** 显示下载进度对话框并下载url，完成后打开安装，失败时提示 */
	public void showDownloadDialog(final String url) {
		final ProgressDialog dialog = new ProgressDialog(mContext);
		dialog.setTitle("正在下载");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Cancelling only hides the dialog; the download continues and still opens the installer
		// when it ends.
		dialog.setCancelable(true);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = new File(Constant.ALBUM_PATH, "update.apk");
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(NetTask.TIMEOUT);
					// -1 when the server sends no length, and the bar then stays at 0. With a
					// length of 2048000, 512000 bytes read shows 25.
					final int length = conn.getContentLength();
					// Creates the album folder if needed; an earlier update.apk is overwritten.
					apk.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[4096];
					int total = 0;
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
						total += n;
						if (length > 0) {
							dialog.setProgress(total * 100 / length);
						}
					}
					out.close();
					in.close();
					ok = true;
				} catch (Exception e) {
					Log.error("UpdateManager", "download failed: " + url, e);
				}
				final boolean done = ok;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						if (done) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							// Required because mContext may not be an activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						} else {
							PublicUtils.popToast(mContext, "下载失败");
						}
					}
				});
			}
		}).start();
	}
}
