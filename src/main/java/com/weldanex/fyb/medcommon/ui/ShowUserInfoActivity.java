/*
 * Shows one patient's profile, loaded by request 362 with the doctor id from last_user_id and the
 * patient id from the show_user_info extra. The load runs in onResume, so the profile refreshes
 * every time the screen returns. The handler keeps the last loaded bean for the Settings button,
 * which appears only when the "app" extra is false and passes that bean to the registered
 * GetReviseInfoListener. Registering as CommonService.Contactlistener lets a patient deletion
 * close the screen through onNotify.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.PatientInfoBean;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

/**
 * 病人资料(362)：extra "show_user_info" 为病人id，"show_user_title" 为标题；"app" 为 true（从预约进入）时只能查看.
 * 每次回到界面重新读取；"设置"交给 CommonService.GetReviseInfoListener；病人被删除(Contactlistener)时关闭.
 */
public class ShowUserInfoActivity extends Activity implements CommonService.InitService,
		CommonService.GetContactListener, View.OnClickListener {
	private HeadBar mheadbar;
	private ImageView mPhotoImg;
	private TextView mBaseTxt, mDiseaseTxt, mAliasTxt, mGroupTxt, mRemarkTxt, mWarnTxt;
	private LinearLayout mProgressLinely, mProgresssBar;
	private PatientInfoBean mbean;
	/**
	 * Built in onCreate on the main thread, so replies are handled on the UI thread.
	 */
	private mHandler mhandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_user_info_main);
		mhandler = new mHandler();
		findView();
		setListener();
		// This is a static registration, so each new screen replaces the one registered before it.
		CommonService.Contactlistener = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the profile every time the screen comes
		// back to the foreground.
		onNetTask();
	}

	@Override
	public void findView() {
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString(getIntent().getStringExtra("show_user_title"));
		// A missing extra reads as false, so the Settings button is shown by default.
		if (!getIntent().getBooleanExtra("app", false)) {
			mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "设置");
		}
		mPhotoImg = (ImageView) findViewById(R.id.show_photo);
		mBaseTxt = (TextView) findViewById(R.id.show_base);
		mDiseaseTxt = (TextView) findViewById(R.id.show_disease);
		mAliasTxt = (TextView) findViewById(R.id.show_alias);
		mGroupTxt = (TextView) findViewById(R.id.show_group);
		mRemarkTxt = (TextView) findViewById(R.id.show_remark);
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView) findViewById(R.id.warn);
	}

	@Override
	public void setListener() {
		mheadbar.setOtherBtnAction(this);
	}

	@Override
	public void onNetTask() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "362");
		params.put("doctor_id", new APPDataPrefrences(this).getStrValue("last_user_id", ""));
		params.put("patient_id", getIntent().getStringExtra("show_user_info"));
		params.put("reqtype", "1");
		new NetTask(this, mhandler).go(params);
	}

	@Override
	public void onClick(View v) {
		// 设置：资料读到之后才能修改
		if (mbean != null && CommonService.getReviseInfoListener() != null) {
			// The whole reply bean is passed on, not just its first entry.
			CommonService.getReviseInfoListener().setReviseInfo(mbean);
		}
	}

	@Override
	public void onNotify() {
		finish();
	}

	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mbean = (PatientInfoBean) msg.obj;
				// Only the first entry of the list is shown.
				PatientInfoBean p = mbean.getMlist().get(0);
				mBaseTxt.setText(p.sex + "  " + p.age + "岁  " + p.city);
				mDiseaseTxt.setText(p.disease);
				mAliasTxt.setText(p.alias);
				mGroupTxt.setText(p.group_name);
				mRemarkTxt.setText(p.disease_beizhu);
				ImageLoader.getInstance().displayImage(Constant.URL_IMAGE_DOWNLOAD + p.head_photo_path, mPhotoImg,
						PublicUtils.getInstance());
				// On success the whole progress area is hidden. On failure only the spinner is
				// hidden and the warning is shown in its place.
				mProgressLinely.setVisibility(View.GONE);
				return;
			}
			// A what of 2 maps to no_connect, 4 to out_connect, and any other value to
			// fail_connect.
			int text = msg.what == 2 ? R.string.no_connect : msg.what == 4 ? R.string.out_connect : R.string.fail_connect;
			PublicUtils.popToast(ShowUserInfoActivity.this, getResources().getString(text));
			mProgresssBar.setVisibility(View.GONE);
			mWarnTxt.setVisibility(View.VISIBLE);
		}
	}
}
