/*
 * Shows the installed app version straight away. It then requests the server's about text as
 * request 139 and either fills it in on success or shows a toast naming the kind of failure.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.AboutList;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

/**
 * 关于：本机的版本，以及服务器的介绍文字(139)
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_main);
		((HeadBar) findViewById(R.id.head_bar)).setTitleTvString("关于");
		((TextView) findViewById(R.id.about_version)).setText("当前版本 V" + PublicUtils.loadLocalVersionInfo(this));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "139");
		params.put("reqtype", "1");
		// This Handler is created in onCreate, so it uses the main looper and can safely touch
		// views.
		new NetTask(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A what of 1 means success, and msg.obj is then an AboutList whose json field
				// holds the text to show.
				if (msg.what == 1) {
					((TextView) findViewById(R.id.about_content)).setText(((AboutList) msg.obj).json);
				} else {
					// A what of 2 shows no_connect, 4 shows out_connect, and any other value that
					// is not 1 shows fail_connect.
					PublicUtils.popToast(AboutActivity.this, getString(msg.what == 2 ? R.string.no_connect
							: msg.what == 4 ? R.string.out_connect : R.string.fail_connect));
				}
			}
		}).go(params);
	}
}
