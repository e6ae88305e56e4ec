/*
 * Add-patient screen that sends an invite request for a phone number. It shows the doctor's finder
 * id and name from app preferences. The number is typed in or picked from PhoneContactsActivity.
 * Submit first checks the number in checkMobile and only then builds the NetTask. Replies return
 * through mHandler, which clears the field on success or shows a connection toast.
 */
package com.weldanex.fyb.doctor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldanex.fyb.doctor.MainApp;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.weldanex.fyb.medcommon.util.Utility;

import java.util.HashMap;

/**
 * Title: 添加病人activity（进入病人邀请界面），进行添加病人,验证病人手机号等
 */
public class InviteActivity extends BaseActivity implements CommonService.InitService, View.OnClickListener {

	private HeadBar mheadbar;

	private EditText mPhoneEdit;// 邀请病人的手机号

	private Button mContactsBtn;// 通讯录
	private Button mSubmitBtn;// 发送内容

	private TextView mFinderIdTxt;// 医师ID
	private TextView mNameTxt;// 医生姓名

	private Context mContext;

	private mHandler mhandler;// 消息缓冲对象
	private APPDataPrefrences mAppDataSP;

	private String user_id;

	private String mMobile; // 病人手机号

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_main);
		
		mContext = this;
		
		mhandler = new mHandler();
		
		// user_id comes only from the pd_user_id extra and stays null if the caller leaves it out.
		user_id = getIntent().getStringExtra("pd_user_id");
		// Preferences must be loaded before findView, which reads finder_id and last_realname from
		// them.
		mAppDataSP = MainApp.getAppPrefrences();
		
		findView();
		setListener();
	}

	@Override
	public void findView() {

		mPhoneEdit = (EditText) findViewById(R.id.invite_phone);

		mFinderIdTxt = (TextView)findViewById(R.id.finder_id);
		mNameTxt = (TextView)findViewById(R.id.name);
		
		mContactsBtn = (Button) findViewById(R.id.invite_btn);
		mSubmitBtn = (Button) findViewById(R.id.invite_submit);

		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("添加病人");
		
		mFinderIdTxt.setText(mAppDataSP.getStrValue("finder_id", ""));
		mNameTxt.setText(mAppDataSP.getStrValue("last_realname",""));
		
	}

	@Override
	public void setListener() {
		mContactsBtn.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
	}

	// 发送邀请的网络请求
	@Override
	public void onNetTask() {
		
		// An invalid number shows two toasts, one from checkMobile and then this one.
		if (!checkMobile()) {
			PublicUtils.popToast(mContext, "请输入正确手机号码");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("index", "232");
			params.put("user_id", user_id);
			// checkMobile sets mMobile only when validation passes, so here it holds the trimmed,
			// accepted number.
			params.put("phone_no", String.valueOf(mMobile));
			params.put("reqtype", "1");

			NetTask netTask = new NetTask(this, mhandler);
			netTask.go(params);
		}
	}

	// 验证手机号
	private boolean checkMobile() {
		// Returns true only for a trimmed number of at least 11 characters that Utility.isMobile
		// accepts. mMobile is reset to null first, so a failed check never leaves an older number
		// behind.
		boolean flag = false;
		mMobile = null;
		if (mPhoneEdit != null) {
			String mobile = mPhoneEdit.getText().toString().trim();
			if (mobile.length() < 11 || !Utility.isMobile(mobile)) {
				PublicUtils.popToast(getApplicationContext(), "手机号码不正确！");
				// Focus returns to the field so the user can correct the number.
				mPhoneEdit.requestFocus();
			} else {
				flag = true;
				mMobile = mobile;
			}
		}

		return flag;

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 通讯录
		case R.id.invite_btn:
			intent = new Intent(mContext, PhoneContactsActivity.class);
			// The request code 100 is not checked in onActivityResult; any OK result is treated as
			// a picked contact.
			startActivityForResult(intent, 100);
			break;
		case R.id.invite_submit:
			onNetTask();
			break;
		}
	}

	// activity返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Spaces are removed from the returned phone extra, so "123 4567 8901" becomes
			// "12345678901" and can meet the 11-character minimum.
			mPhoneEdit.setText(data.getStringExtra("phone").replace(" ", ""));
		}
	}

	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				PublicUtils.popToast(mContext, "邀请验证码发送成功！");
				// The field is cleared only on success, so after a failure the number stays in
				// place for a retry.
				mPhoneEdit.setText("");
				break;

			// 网络未连接
			case 2:
				PublicUtils.popToast(mContext, getResources().getString(R.string.no_connect));
				break;
			case 3:
				PublicUtils.popToast(mContext, getResources().getString(R.string.fail_connect));
				break;
			case 4:
				PublicUtils.popToast(mContext, getResources().getString(R.string.out_connect));
				break;
			}
		}
	}

}
