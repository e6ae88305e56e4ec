/*
 * Asks the server, as request 113, to reset the password of the account tied to a phone number and
 * send the new one by SMS. The number is checked locally before anything is sent.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.weldanex.fyb.medcommon.util.Utility;

import java.util.HashMap;

/**
 * 找回密码(113)：服务器为该手机号的账户设置新密码并以短信发送
 */
public class FindPasswordActivity extends Activity implements View.OnClickListener {
	private EditText mPhoneEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		((HeadBar) findViewById(R.id.head_bar)).setTitleTvString("找回密码");
		mPhoneEdit = (EditText) findViewById(R.id.find_phone);
		findViewById(R.id.find_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phone = mPhoneEdit.getText().toString().trim();
		// Only numbers that Utility.isMobile accepts are sent. Any other input stops here with a
		// toast and no request.
		if (!Utility.isMobile(phone)) {
			PublicUtils.popToast(this, "手机号码不正确！");
			return;
		}
		// The progress dialog stays up until the handler dismisses it on any reply.
		PublicUtils.showProgress(this, "正在提交中...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "113");
		params.put("phone_no", phone);
		params.put("reqtype", "1");
		new NetTask(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				PublicUtils.dimissProgress();
				// A what of 1 means success, and the screen closes after the notice. Any other
				// value leaves the screen open so the user can retry.
				if (msg.what == 1) {
					PublicUtils.popToast(FindPasswordActivity.this, "新密码已通过短信发送到您的手机");
					finish();
				} else {
					PublicUtils.popFailToast(FindPasswordActivity.this, msg.what);
				}
			}
		}).go(params);
	}
}
