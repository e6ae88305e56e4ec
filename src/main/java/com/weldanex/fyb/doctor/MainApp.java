/*
 * Runs at process start before any activity. It sets the server address from the server_url
 * resource, creates the preferences object that the static getter hands out, and configures the
 * global ImageLoader with the default display options from PublicUtils.
 */
package com.weldanex.fyb.doctor;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.PublicUtils;

/**
 * MainApp<应用入口：读入服务器地址，初始化图片加载与应用数据>
 */
public class MainApp extends Application {
	private static APPDataPrefrences sAppPrefrences;

	@Override
	public void onCreate() {
		super.onCreate();
		Constant.setServer(getString(R.string.server_url));
		sAppPrefrences = new APPDataPrefrences(this);
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(PublicUtils.getInstance()).build());
	}

	/**
	 * Returns null if called before onCreate has run.
	 */
	public static APPDataPrefrences getAppPrefrences() {
		return sAppPrefrences;
	}
}
