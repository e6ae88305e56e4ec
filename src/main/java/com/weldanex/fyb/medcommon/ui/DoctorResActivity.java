/*
 * Loads one recommendation letter together with its booking (request 247) and shows both as
 * labelled text, with the is_show extra choosing the view. Mode 0 puts the booking first. Mode 1
 * also shows a form whose time, place and optional remark are sent as request 248. Any other
 * value, including the default 3 used when the extra is missing, shows the read-only letter view.
 * For both requests, NewResActivity.failed is the only check for success or failure.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.RecInfoList;
import com.weldanex.fyb.medcommon.ui.app.NewResActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 求荐书(recommend_id)及由它安排的预约单(247)：is_show 3查看求荐书，0查看预约单，
 * 1另填预约时间、地点与备注安排预约(248)，成功后求荐书即为已处理
 */
public class DoctorResActivity extends Activity implements View.OnClickListener {
	/**
	 * Alternating pairs of JSON key and display label for the letter part, passed together with
	 * data to NewResActivity.lines. Entries must stay in key, label order.
	 */
	private static final String[] LETTER = { "patient_name", "求荐者", "sex", "性别", "age", "年龄", "mobile", "手机号码",
			"rec_real_name", "推荐者", "diagnosis", "初步诊断", "content", "推荐内容", "recommend_time", "推荐时间",
			"deal_state", "处理状态" };
	/**
	 * The same key and label pairing for the booking part. As RecInfoList notes, keys without a
	 * value may be missing from data.
	 */
	private static final String[] BOOKING = { "reserve_state", "预约状态", "arrange_time", "预约时间", "arrange_palace",
			"预约地点", "hospital_name", "医院", "department", "科室", "contact_phone", "联系电话", "doctor_remark", "医生备注",
			"cancel_reason", "取消理由", "cancel_by", "取消人", "cancel_time", "取消时间" };
	private int isShow;
	private String recommendId;
	private TextView mDetailTxt;
	private EditText mTimeEdit, mPlaceEdit, mRemarkEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_res);
		// When the extra is missing, the default 3 selects the read-only letter view.
		isShow = getIntent().getIntExtra("is_show", 3);
		recommendId = getIntent().getStringExtra("recommend_id");
		((HeadBar) findViewById(R.id.head_bar)).setTitleTvString(isShow == 0 ? "预约单" : isShow == 1 ? "安排预约" : "求荐书");
		mDetailTxt = (TextView) findViewById(R.id.doctor_res_detail);
		mTimeEdit = (EditText) findViewById(R.id.doctor_res_time);
		mPlaceEdit = (EditText) findViewById(R.id.doctor_res_place);
		mRemarkEdit = (EditText) findViewById(R.id.doctor_res_remark);
		// Only mode 1 shows the form and wires up the submit button, so onClick can only run in
		// that mode.
		if (isShow == 1) {
			findViewById(R.id.doctor_res_form).setVisibility(View.VISIBLE);
			findViewById(R.id.doctor_res_submit).setOnClickListener(this);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "247");
		params.put("recommend_id", recommendId);
		params.put("reqtype", "1");
		new NetTask(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// On failure the detail area shows load_fail instead of staying blank.
				if (NewResActivity.failed(DoctorResActivity.this, msg)) {
					mDetailTxt.setText(R.string.load_fail);
					return;
				}
				JSONObject data = ((RecInfoList) msg.obj).data;
				String letter = NewResActivity.lines(data, LETTER), booking = NewResActivity.lines(data, BOOKING);
				// trim removes the blank-line separator when one part is empty. For example,
				// letter "A" with booking "" gives "A\n\n", which trims to "A".
				mDetailTxt.setText((isShow == 0 ? booking + "\n\n" + letter : letter + "\n\n" + booking).trim());
			}
		}).go(params);
	}

	@Override
	public void onClick(View v) {
		// Time is checked before place, so when both are blank the missing time is reported first.
		// The remark is allowed to be empty.
		String time = mTimeEdit.getText().toString().trim(), place = mPlaceEdit.getText().toString().trim();
		if (time.length() == 0) {
			PublicUtils.popToast(this, "请填写预约时间！");
		} else if (place.length() == 0) {
			PublicUtils.popToast(this, "请填写预约地点！");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("index", "248");
			params.put("recommend_id", recommendId);
			params.put("reserve_time", time);
			params.put("reserve_place", place);
			params.put("doctor_remark", mRemarkEdit.getText().toString().trim());
			params.put("reqtype", "2");
			PublicUtils.showProgress(this, "正在提交中...");
			new NetTask(this, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The progress dialog is dismissed on every reply, whether it succeeded or
					// not.
					PublicUtils.dimissProgress();
					if (!NewResActivity.failed(DoctorResActivity.this, msg)) {
						PublicUtils.popToast(DoctorResActivity.this, "安排预约成功！");
						// On success the screen closes and returns to the caller. On failure the
						// form stays filled in so the doctor can resend it.
						finish();
					}
				}
			}).go(params);
		}
	}
}
