/*
 * Screen where a doctor arranges an appointment for the reservation named by the reserve_id intent
 * extra. onCreate fills the hospital, department and hospital-info fields from stored preferences.
 * Clicks then open a date picker, list dialogs for period of day and place, or the department and
 * area selection activities. setSelectText, registered with CommonService, writes a chosen
 * hospital or department into its field. Submit runs onNetTask, which checks the required fields
 * in order, builds a parameter map and starts a NetTask bound to mhandler; on code 1 the handler
 * notifies CommonService.Cancellistener with index and closes the screen.
 */
package com.weldanex.fyb.doctor.ui.appointment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.doctor.MainApp;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.GetMedicalDepActivity;
import com.weldanex.fyb.medcommon.ui.SelectAreaActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.weldanex.fyb.medcommon.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class ArrangeAppointActivity extends BaseActivity implements
		CommonService.InitService, View.OnClickListener, CommonService.GetSelectListener {

	/**
	 * Array order matches the which index the list dialogs report, and the chosen label itself is
	 * what gets shown and submitted.
	 */
	private String[] places = { "门诊", "住院部", "其他" };
	private String[] dates = { "上午", "下午", "晚上" };

	/**
	 * Copies the tapped period label into mTimeText; which is its position in dates, so tapping
	 * the second row shows dates[1]. The cancel button has a null listener and leaves the previous
	 * text.
	 */
	DialogInterface.OnClickListener time_dialoglistener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				mTimeText.setText(dates[0]);
				break;
			case 1:
				mTimeText.setText(dates[1]);
				break;
			case 2:
				mTimeText.setText(dates[2]);
				break;
			}
		}
	};

	/**
	 * Same pattern as time_dialoglistener, but fills mAddressText from places; that text is later
	 * sent as arrange_palace.
	 */
	DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				mAddressText.setText(places[0]);
				break;
			case 1:
				mAddressText.setText(places[1]);
				break;
			case 2:
				mAddressText.setText(places[2]);
				break;
			}
		}
	};
	private APPDataPrefrences mAppDataSP;
	private LinearLayout mTimeLinely;
	private TextView mTimeText;
	private TextView mAddressText;
	private LinearLayout mAddressLinely;
	private TextView mSubjectText;
	private LinearLayout mSubjectLinely;
	private TextView mHospitalText;
	private LinearLayout mHospitalLinely;
	private EditText mHospitalInfoEdit;
	private EditText mPhoneEdit;
	private EditText mRemarkEdit;
	private Button mSubmitBtn;
	private mHandler mhandler;
	private Context mContext;
	/**
	 * reserve_id and index come from the launching intent; index defaults to 0 and is only passed
	 * back through Cancellistener after a successful submit.
	 */
	private String reserve_id;
	private String arrange_time;
	private String arrange_palace;
	private String department;
	private String hospital_name;
	private String hospital_info;
	private String contact_phone;
	private String doctor_remark;
	private int index;
	private HeadBar mheadbar;
	private TextView mDateText;
	/**
	 * Shared by the date click and onDateSet: the click replaces it with the current moment, and
	 * the listener overwrites only year, month and day, keeping that time of day.
	 */
	private Calendar cal;
	private SimpleDateFormat df;
	private String res_date;
	/**
	 * Millis of the moment the picker was opened, used by onDateSet to reject earlier days.
	 */
	private long current_date;
	private String mMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arrange_apoint_main);
		mContext = this;
		mhandler = new mHandler();
		reserve_id = getIntent().getStringExtra("reserve_id");
		index = getIntent().getIntExtra("index", 0);
		mAppDataSP = MainApp.getAppPrefrences();

		cal = Calendar.getInstance();

		// Registers this activity with CommonService as its GetSelectListener, whose setSelectText
		// fills the hospital or department field.
		CommonService.setGetSelectListener(this);

		// findView must run first because setListener attaches listeners to the views it looks up.
		findView();
		setListener();

	}

	public void findView() {
		mDateText = (TextView) findViewById(R.id.arrange_date_txt);
		mTimeText = (TextView) findViewById(R.id.arrange_time_txt);
		mAddressLinely = (LinearLayout) findViewById(R.id.arrange_address_lin);
		mAddressText = (TextView) findViewById(R.id.arrange_address_txt);
		mSubjectLinely = (LinearLayout) findViewById(R.id.arrange_subject_lin);
		mSubjectText = (TextView) findViewById(R.id.arrange_subject_txt);
		mHospitalLinely = (LinearLayout) findViewById(R.id.arrange_hospital_lin);
		mHospitalText = (TextView) findViewById(R.id.arrange_hospital_txt);
		mHospitalInfoEdit = (EditText) findViewById(R.id.arrange_hospital_info);
		mPhoneEdit = (EditText) findViewById(R.id.arrange_phone);
		mRemarkEdit = (EditText) findViewById(R.id.arrange_remark);
		mSubmitBtn = (Button) findViewById(R.id.arrange_submit_btn);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);

		mheadbar.setTitleTvString("安排预约");

		// Only the part before the first "@" is shown. When the key is missing, the default ""
		// splits into one empty element, so index 0 exists and the field stays blank.
		String keshi = mAppDataSP
				.getStrValue("last_deptname", "").split("@")[0];
		String yiyuan = mAppDataSP.getStrValue(
				"last_hospital", "").split("@")[0];
		mHospitalText.setText(yiyuan);
		mSubjectText.setText(keshi);
		mHospitalInfoEdit.setText(mAppDataSP.getStrValue(
				"last_des", ""));
	}

	public void setListener() {
		mHospitalLinely.setOnClickListener(this);
		mSubjectLinely.setOnClickListener(this);
		mDateText.setOnClickListener(this);
		mTimeText.setOnClickListener(this);
		mAddressLinely.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
	}

	@Override
	public void onNetTask() {
		// Required fields are checked in this order: time and date, place, department, hospital.
		// Only the first empty one produces a toast, and nothing is sent.
		String time = mTimeText.getText().toString().trim();
		String date = mDateText.getText().toString().trim();

		if (time.equals("") || date.equals("")) {
			PublicUtils.popToast(mContext, "请选择时间！");
		} else {
			arrange_palace = mAddressText.getText().toString().trim();
			if (arrange_palace.equals("")) {
				PublicUtils.popToast(mContext, "请选择预约地点！");
			} else {
				department = mSubjectText.getText().toString().trim();
				if (department.equals("")) {
					PublicUtils.popToast(mContext, "请选择所在科室！");
				} else {
					hospital_name = mHospitalText.getText().toString().trim();
					if (hospital_name.equals("")) {
						PublicUtils.popToast(mContext, "请选择医院名称！");
					} else {
						// Hospital info, phone and remark are optional; empty strings are sent as
						// they are.
						hospital_info = mHospitalInfoEdit.getText().toString()
								.trim();
						contact_phone = mPhoneEdit.getText().toString().trim();
						doctor_remark = mRemarkEdit.getText().toString().trim();
						// The period comes first and the date second, so "下午" with a picked date
						// gives "下午" immediately followed by the yyyy年MM月dd日 text.
						arrange_time = time + date;
						// Every handled message code in mHandler dismisses this progress dialog.
						PublicUtils.showProgress(mContext, "正在提交中...");
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("index", "366");
						params.put("reserve_id", reserve_id);
						params.put("arrange_time", arrange_time + "");
						params.put("arrange_palace", arrange_palace + "");
						params.put("department", department + "");
						params.put("hospital_name", hospital_name + "");
						params.put("hospital_info", hospital_info + "");
						params.put("contact_phone", contact_phone + "");
						params.put("doctor_remark", doctor_remark + "");
						params.put("reqtype", 2 + "");

						// The result returns as a message to mhandler, which runs on the thread
						// that created it in onCreate.
						NetTask netTask = new NetTask(this, mhandler);
						netTask.go(params);
					}
				}
			}
		}
	}

	private boolean checkMobile() {
		boolean flag = false;
		mMobile = null;
		if (null != mPhoneEdit) {
			String mobile = mPhoneEdit.getText().toString().trim();
			if (mobile.length() < 11 || !Utility.isMobile(mobile)) {
				PublicUtils.popToast(getApplicationContext(), "手机号码不正确！");
				mPhoneEdit.requestFocus();
			} else {
				mMobile = mobile;
				flag = true;
			}
		}

		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.arrange_date_txt:
			// A fresh Calendar makes the picker open on today each time.
			cal = Calendar.getInstance();
			new DatePickerDialog(mContext, listener, cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
					.show();
			df = new SimpleDateFormat("yyyy年MM月dd日");
			// Set after show() but before any date can be picked, because onDateSet only runs
			// later, when the user confirms.
			current_date = cal.getTimeInMillis();
			break;
		case R.id.arrange_time_txt:
			new AlertDialog.Builder(this).setTitle("列表框")
					.setItems(dates, time_dialoglistener)
					.setNegativeButton("取消", null).show();
			break;
		case R.id.arrange_address_lin:
			new AlertDialog.Builder(this).setTitle("列表框")
					.setItems(places, dialoglistener)
					.setNegativeButton("取消", null).show();
			break;
		case R.id.arrange_subject_lin:
			Intent intent2 = new Intent(mContext, GetMedicalDepActivity.class);
			// Passes isinfo as false to GetMedicalDepActivity.
			intent2.putExtra("isinfo", false);
			startActivity(intent2);
			break;
		case R.id.arrange_hospital_lin:
			startActivity(new Intent(mContext, SelectAreaActivity.class));
			break;
		case R.id.arrange_submit_btn:
			onNetTask();
			break;
		default:
			break;
		}
	}

	/**
	 * Turns NetTask result codes into UI feedback. Code 1 is success; codes 2 to 4 only toast the
	 * no_connect, fail_connect or out_connect string and keep the screen open for another try.
	 */
	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, "安排预约成功！");
				if (null != CommonService.Cancellistener) {
					// index lets the listener identify which entry was arranged; the call is
					// skipped when no listener is set.
					CommonService.Cancellistener.onNotify(index, false);
				}
				finish();
				break;
			case 2:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.no_connect));
				break;
			case 3:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.fail_connect));
				break;
			case 4:
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.out_connect));
				break;
			}
		}
	}

	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int year, int mounth, int day) {
			// The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged.
			// Picking March gives mounth 2, which df prints as 03.
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, mounth);
			cal.set(Calendar.DAY_OF_MONTH, day);
			df = new SimpleDateFormat("yyyy年MM月dd日");
			// current_date is captured when the picker opens, so picking that same day gives equal
			// millis and is accepted. Only an earlier day is rejected.
			if (current_date > cal.getTimeInMillis()) {
				PublicUtils.popToast(mContext, "不能小于当前日期");
			} else {
				res_date = df.format(cal.getTime());
				mDateText.setText(res_date);
			}
		}
	};

	@Override
	public void setSelectText(String selects, boolean isHospital) {
		String[] strs = selects.split("@");
		if (isHospital) {
			mHospitalText.setText(strs[0]);
		} else {
			mSubjectText.setText(strs[0]);
		}
	}
}
