/*
 * Second registration step for a doctor, receiving the mobile number and password from the intent
 * and collecting real name, review phone, sex, hospital and department. Hospital and department
 * ids come back through setSelectText, the CommonService select callback registered in
 * setListener. onNetTask validates the form in a fixed order and then posts it through NetTask. On
 * status "Ok" the handler saves the profile under the same preference keys LoginActivity reads, so
 * the next launch signs in automatically; it then sets the UserInfo id, resumes push, sets the
 * alias and opens UserInfoActivity with isRegister true. gotResult logs the alias outcome and
 * shows it as a toast.
 */
package com.weldanex.fyb.doctor.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.weldanex.fyb.doctor.MainApp;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.doctor.ui.content.UserInfoActivity;
import com.weldanex.fyb.medcommon.bean.LoginBean;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.logic.UserInfo;
import com.weldanex.fyb.medcommon.ui.GetMedicalDepActivity;
import com.weldanex.fyb.medcommon.ui.SelectAreaActivity;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.weldanex.fyb.medcommon.util.StringUtil;

import java.util.HashMap;
import java.util.Set;

public class RegisterActivity extends BaseActivity implements CommonService.InitService,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, CommonService.GetSelectListener,
		TagAliasCallback {
	private final static String TAG = "UserRegister";
	private Intent intent;
	private EditText mNameView, mAreaCodeView, mPhoneNumView, mExtensionView;
	private TextView mChooseHospital, mChooseDepartment;
	private Button mRegister;
	private RadioGroup mRadioGroup;
	private Context mContext;
	private mHandler mhandler;
	/**
	 * mSex stays "男" until the radio group reports a change; mUserName and mPhone are filled only
	 * by the check methods.
	 */
	private String mSex = "男", mMobile, mPassWord, mhospital_id, mdepart_id,
			mUserName, mPhone, mTrueName;
	private APPDataPrefrences mAppDataSP;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_register);
		intent = getIntent();
		mContext = this;
		// getStringExtra returns null when an extra is absent; these values are sent and saved
		// unchanged.
		mMobile = intent.getStringExtra("mobile");
		mPassWord = intent.getStringExtra("password");
		// An empty id means "not selected yet"; onNetTask tests for it, and setSelectText replaces
		// it.
		mhospital_id = "";
		mdepart_id = "";
		mAppDataSP = MainApp.getAppPrefrences();
		mhandler = new mHandler();
		findView();
		setListener();
	}

	@Override
	public void findView() {
		mNameView = (EditText) findViewById(R.id.name_value);
		mAreaCodeView = (EditText) findViewById(R.id.acode_value);
		mPhoneNumView = (EditText) findViewById(R.id.phone_value);
		mExtensionView = (EditText) findViewById(R.id.extension_value);
		mChooseHospital = (TextView) findViewById(R.id.choose_hospital_action);
		mChooseDepartment = (TextView) findViewById(R.id.choose_department_action);
		mRegister = (Button) findViewById(R.id.register_btn);
		mRadioGroup = (RadioGroup) findViewById(R.id.register_radio);

	}

	@Override
	public void setListener() {
		mChooseHospital.setOnClickListener(this);
		mChooseDepartment.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		mRegister.setOnClickListener(this);
		CommonService.setGetSelectListener(this);
	}

	@Override
	public void onNetTask() {
		// The && short-circuits: if the name fails, the phone is not checked, so only one toast
		// appears. After that, hospital is checked before department.
		if (checkUserName() && checkPhone()) {
			if (mhospital_id.equals(""))
				PublicUtils.popToast(mContext, "请选择医院。");
			else if (mdepart_id.equals(""))
				PublicUtils.popToast(mContext, "请选择科室。");
			else {
				PublicUtils.showProgress(mContext, "正在注册...请稍后!");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("index", "229");
				params.put("password", mPassWord);
				params.put("phone_no", mMobile);
				params.put("real_name", mUserName);
				params.put("hospital_id", mhospital_id);
				params.put("second_dept_id", mdepart_id);
				params.put("check_phone", mPhone);
				params.put("sex", mSex);
				params.put("reqtype", "2");
				NetTask netTask = new NetTask(this, mhandler);
				netTask.go(params);
			}
		}

	}

	/**
	 * mUserName is reset to null first so a stale name from an earlier attempt is never sent; it
	 * is set only for a non-empty trimmed name. If the view is null, the method returns false
	 * without a toast.
	 */
	private boolean checkUserName() {
		boolean value = false;
		mUserName = null;
		if (mNameView != null) {
			String name = mNameView.getText().toString().trim();
			if (name.equals("")) {
				PublicUtils.popToast(getApplicationContext(), "请输入用户名！");
				mNameView.requestFocus();
			} else {
				value = true;
				mUserName = name;
			}
		}
		return value;
	}

	/**
	 * Lengths count characters after trimming. Example: area "010", number "12345678", extension
	 * "" passes and gives mPhone "010-12345678-". An empty extension is allowed and leaves a
	 * trailing dash. An area code of 2 or 5 characters fails first, even when the number is valid.
	 */
	private boolean checkPhone() {
		boolean value = false;
		mPhone = null;
		if (mAreaCodeView != null) {
			String areacode = mAreaCodeView.getText().toString().trim();
			String phonenum = mPhoneNumView.getText().toString().trim();
			String extension = mExtensionView.getText().toString().trim();
			if (areacode.equals("") && phonenum.equals("")
					&& extension.equals("")) {
				PublicUtils.popToast(getApplicationContext(), "审核电话号码不能为空！");
			} else {
				if (areacode.length() == 3 || areacode.length() == 4) {
					if (phonenum.length() == 7 || phonenum.length() == 8) {
						if (extension.length() <= 8 && extension.length() >= 0) {
							value = true;
							mPhone = areacode + "-" + phonenum + "-"
									+ extension;
						} else
							PublicUtils.popToast(getApplicationContext(),
									"审核电话号码分机号不得超过8位！");
					} else
						PublicUtils.popToast(getApplicationContext(),
								"审核电话号码应为7-8位数！");
				} else
					PublicUtils.popToast(getApplicationContext(), "审核电话区号应为3-4数！");
			}
		}
		return value;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_hospital_action:
			startActivity(new Intent(mContext, SelectAreaActivity.class));
			break;
		case R.id.choose_department_action:
			startActivity(new Intent(mContext, GetMedicalDepActivity.class));
			break;
		case R.id.register_btn:
			onNetTask();
			break;
		}
	}

	@Override
	public void setSelectText(String selects, boolean isHospital) {
		// The expected form is "name@id": element 0 is shown and element 1 kept as the id. A
		// string without '@' splits into one element, and aerr[1] throws
		// ArrayIndexOutOfBoundsException.
		String[] aerr = selects.split("@");
		if (isHospital) {
			mhospital_id = aerr[1];
			mChooseHospital.setText(aerr[0]);
		} else {
			mdepart_id = aerr[1];
			mChooseDepartment.setText(aerr[0]);
		}
	}

	private void setAlias(String alias) {
        JPushInterface.setAliasAndTags(getApplicationContext(), alias, null,
                this);
    }
	
	/**
	 * Unlike the login screen, this only resumes push; the handler calls setAlias separately
	 * afterwards.
	 */
	private void onResumePush() {
        if (JPushInterface.isPushStopped(getApplication())) {
        	JPushInterface.resumePush(this.getApplicationContext());
        }
    }
	
	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		String logs;
		switch (code) {
		case 0:
			logs = "Set tag and alias success, alias = " + alias + "; tags = "
					+ tags;
			Log.i(TAG, logs);
			break;
		default:
			logs = "Failed with errorCode = " + code + " alias = " + alias
					+ "; tags = " + tags;
			Log.e(TAG, logs);
			break;
		}
		// Every outcome, success included, is also shown to the user as this log text.
		PublicUtils.popToast(getApplicationContext(), logs);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than radioButton1 maps to "女".
		if (checkedId == R.id.radioButton1)
			mSex = "男";
		else
			mSex = "女";
	}
	
	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LoginBean bean = (LoginBean) msg.obj;
				// A non-Ok status shows no message; only the progress dialog is dismissed below.
				if (StringUtil.equalsNotNull(bean.getStatus(), "Ok")) {
					PublicUtils.popToast(getApplicationContext(), "注册成功！");
					// The mobile number and password from the first step become the saved login
					// credentials read by LoginActivity.checkAutoLogin.
					mAppDataSP.putStrValue("last_user_account", mMobile);
					mAppDataSP.putStrValue("last_user_password", mPassWord);
					mAppDataSP.putStrValue("last_user_id", bean.getUserId());
					mAppDataSP.putStrValue("last_user_type",
							bean.getUserType());
					mAppDataSP.putStrValue("last_sex", bean.getSex());
					mAppDataSP.putStrValue("last_city", bean.getCity());
					mAppDataSP.putStrValue("last_birth", bean.getBirth());
					mAppDataSP.putStrValue("last_phone", bean.getMobile());
					mAppDataSP.putStrValue("last_email", bean.getEmail());
					mAppDataSP.putStrValue("last_head", bean.getAvatar());
					mAppDataSP.putStrValue("last_profess", bean.getTitle());
					mAppDataSP.putStrValue("last_username",
							bean.getUserName());
					mAppDataSP.putStrValue("last_realname",
							bean.getTrueName());
					mAppDataSP.putStrValue("last_hospital",
							bean.getHospitalName());
					mAppDataSP.putStrValue("last_deptname",
							bean.getSecondDeptName());
					// Saves the locally composed review phone from checkPhone, not a value from
					// the response.
					mAppDataSP.putStrValue("last_checkphone", mPhone);
					mAppDataSP.putStrValue("last_studiedfiled",
							bean.getStudiedFiled());
					mAppDataSP.putStrValue("last_resume", bean.getResume());
					mAppDataSP.putStrValue("last_schedule",
							bean.getSchedules());
					mAppDataSP.putStrValue("last_bankname", bean.getBankName());
					mAppDataSP.putStrValue("last_bankrealname",
							bean.getBank_RealName());
					mAppDataSP.putStrValue("last_bankid",
							bean.getCardNo());
					mAppDataSP.putStrValue("last_des",bean.getHospitalDesc());
					mAppDataSP.putStrValue("finder_id",bean.getDocFinder_id());
					
					UserInfo user = UserInfo.get();
					user.setId(bean.getUserId());
					onResumePush();
					setAlias(bean.getUserId());
					// The activity is not finished, so back from UserInfoActivity returns to this
					// form.
					startActivity(new Intent(mContext, UserInfoActivity.class).putExtra("isRegister", true));
				}
				PublicUtils.dimissProgress();
				break;
			case 2:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.no_connect));
				PublicUtils.dimissProgress();
				break;
			case 3:
				// Code 3 shows the fail_connect string resource, where the login screen shows
				// Constant.Errors.
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.fail_connect));
				PublicUtils.dimissProgress();
				break;
			case 4:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.out_connect));
				PublicUtils.dimissProgress();
				break;
			default:
				break;
			}
		}
	}

	
}
