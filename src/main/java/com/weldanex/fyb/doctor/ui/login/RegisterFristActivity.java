/*
 * First registration step. It checks the phone number and the password typed twice, stopping at
 * the first check that fails and reporting it in a toast. When all checks pass, it starts
 * RegisterActivity with "mobile" and "password" extras and finishes, so going back from the next
 * step does not return here.
 */
package com.weldanex.fyb.doctor.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.weldanex.fyb.medcommon.util.Utility;

/**
 * 注册第一步：手机号和密码
 */
public class RegisterFristActivity extends BaseActivity implements CommonService.InitService,
		View.OnClickListener {
	private HeadBar mheadbar;
	private EditText mPhoneEdit, mPassEdit, mPassAgainEdit;
	private Button mNextBtn;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_frist);
		mContext = this;
		findView();
		setListener();
	}

	@Override
	public void findView() {
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("注册");
		mPhoneEdit = (EditText) findViewById(R.id.register_phone);
		mPassEdit = (EditText) findViewById(R.id.register_password);
		mPassAgainEdit = (EditText) findViewById(R.id.register_password_again);
		mNextBtn = (Button) findViewById(R.id.register_next);
	}

	@Override
	public void setListener() {
		mNextBtn.setOnClickListener(this);
	}

	@Override
	public void onNetTask() {
	}

	@Override
	public void onClick(View v) {
		String mobile = mPhoneEdit.getText().toString().trim();
		// The password is not trimmed, so spaces count toward its length and must also appear in
		// the confirmation.
		String password = mPassEdit.getText().toString();
		// The number is trimmed first, then the length check runs before Utility.isMobile. For
		// example, the 10-digit "1381234567" fails on length alone, and focus returns to the phone
		// field.
		if (mobile.length() != 11 || !Utility.isMobile(mobile)) {
			PublicUtils.popToast(mContext, "手机号码不正确！");
			mPhoneEdit.requestFocus();
		} else if (password.equals("")) {
			PublicUtils.popToast(mContext, "请输入密码！");
		} else if (password.length() < 6 || password.length() > 16) {
			PublicUtils.popToast(mContext, "密码应为6-16位！");
		} else if (!password.equals(mPassAgainEdit.getText().toString())) {
			PublicUtils.popToast(mContext, "两次输入的密码不一致！");
		} else {
			Intent intent = new Intent(mContext, RegisterActivity.class);
			intent.putExtra("mobile", mobile);
			intent.putExtra("password", password);
			startActivity(intent);
			finish();
		}
	}
}
