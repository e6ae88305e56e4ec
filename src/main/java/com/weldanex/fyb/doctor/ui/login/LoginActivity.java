/*
 * Signs a doctor in, either automatically at start when an account and password were saved
 * earlier, or from the login button once both fields are filled. onNetTask sends the credentials
 * through NetTask, whose outcome arrives as a Message in the inner handler: what 1 carries a
 * LoginBean, and 2 to 4 show connection error toasts. On status "Ok" with user type "医生", the
 * handler writes the profile to the shared preferences, sets the UserInfo id, registers that id as
 * the push alias and opens MainActivity. gotResult logs the alias outcome and, on code 6002,
 * re-initialises push and repeats the request.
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
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.weldanex.fyb.doctor.MainActivity;
import com.weldanex.fyb.doctor.MainApp;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.bean.LoginBean;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.logic.UserInfo;
import com.weldanex.fyb.medcommon.ui.FindPasswordActivity;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.weldanex.fyb.medcommon.util.StringUtil;

import java.util.HashMap;
import java.util.Set;

public class LoginActivity extends BaseActivity implements CommonService.InitService,
		View.OnClickListener, TagAliasCallback {
	private final static String TAG = "LoginActivity";
	private TextView mUserTip, mFindPassWordTxt, mRegisterBtn;
	private EditText mUserNameEdit, mPassedEdit;
	private Button mLoginBtn;
	/**
	 * Created in onCreate with the default constructor, so it is bound to the main thread's looper
	 * and handleMessage can touch views and start activities.
	 */
	private mHandler mhandler;
	private Context mContext;
	/**
	 * Shared between the request builders and the handler; the handler saves these exact values
	 * after success, so they must match what was sent.
	 */
	private String mLoginName, mLoginPSW;
	private APPDataPrefrences mAppDataSP;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mContext = this;
		mAppDataSP = MainApp.getAppPrefrences();
		mhandler = new mHandler();
		findView();
		setListener();
		checkAutoLogin();
	}

	
	/**
	 * The saved keys are written after a successful login here or a registration; on first launch
	 * both default to "", so no request is made and the form is shown.
	 */
	private void checkAutoLogin(){
		mLoginName = mAppDataSP.getStrValue("last_user_account", "");
		mLoginPSW = mAppDataSP.getStrValue("last_user_password", "");
		if(!(mLoginName.equals("")) && !(mLoginPSW.equals("")))
			onNetTask();
		
	}
	
	
	@Override
	public void findView() {
		
		mUserTip = (TextView) findViewById(R.id.user_tip);
		mFindPassWordTxt = (TextView) findViewById(R.id.find_password);
		mUserNameEdit = (EditText) findViewById(R.id.login_name_value);
		mPassedEdit = (EditText) findViewById(R.id.password_value);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mRegisterBtn = (TextView) findViewById(R.id.register_btn);
		mUserTip.setText("医生端");
	}

	@Override
	public void setListener() {
		mLoginBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		mFindPassWordTxt.setOnClickListener(this);
	}

	@Override
	public void onNetTask() {
		// Every handler case from 1 to 4 dismisses this progress dialog; any other message code
		// leaves it showing.
		PublicUtils.showProgress(mContext, "正在登陆...请稍后!");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "260");
		params.put("login_phone", mLoginName);
		params.put("password", mLoginPSW);
		params.put("login_type", "1");
		params.put("reqtype", "1");
		 
		// NetTask posts its result to mhandler, so the response is processed in handleMessage
		// rather than here.
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);
	}
	
	private void onLoginSuccessAction(){
		startActivity(new Intent(mContext, MainActivity.class));
		// finish() removes the login screen, so pressing back in MainActivity does not return to
		// it.
		finish();
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP makes an existing LoginActivity in the task come forward with the
	 * activities above it cleared; the caller must start the returned intent itself.
	 */
	public static Intent actionRestart(Context context) {
        return new Intent(context, LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
	 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			startActivity(new Intent(mContext, RegisterFristActivity.class));
            break;
		case R.id.login_btn:
			// Reading the fields here replaces any auto-login credentials, so a later success
			// saves what was typed.
			mLoginName = mUserNameEdit.getText().toString();
			mLoginPSW = mPassedEdit.getText().toString();
			// Name is checked before password, so only one toast shows; the text is not trimmed,
			// so a single space counts as filled.
			if(mLoginName.equals(""))
				PublicUtils.popToast(getApplicationContext(), "请输入用户名！");
			else if(mLoginPSW.equals(""))
				PublicUtils.popToast(getApplicationContext(), "请输入密码！");
			else 
				onNetTask();	
			break;
		case R.id.find_password:
			startActivity(new Intent(mContext, FindPasswordActivity.class));
			break;
		}
	}
	 
	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LoginBean bean = (LoginBean) msg.obj;
				PublicUtils.dimissProgress();
				// A status other than "Ok" shows nothing and only dismisses the progress dialog; a
				// wrong user type shows the account error toast and saves nothing.
				if (StringUtil.equalsNotNull(bean.getStatus(), "Ok")) {
					if(bean.getUserType().equals("医生")){
						PublicUtils.popToast(getApplicationContext(), "登陆成功！");
						// These two keys are the ones checkAutoLogin reads on the next launch.
						mAppDataSP.putStrValue("last_user_account", mLoginName);
						mAppDataSP.putStrValue("last_user_password", mLoginPSW);
						mAppDataSP.putStrValue("last_user_id", bean.getUserId());
						mAppDataSP.putStrValue("last_user_type",bean.getUserType());
						mAppDataSP.putStrValue("last_sex",	bean.getSex());
						mAppDataSP.putStrValue("last_city", bean.getCity());
						mAppDataSP.putStrValue("last_birth", bean.getBirth());
						mAppDataSP.putStrValue("last_phone", bean.getMobile());
						mAppDataSP.putStrValue("last_email", bean.getEmail());
						mAppDataSP.putStrValue("last_head", bean.getAvatar());
						mAppDataSP.putStrValue("last_profess", bean.getTitle());
						mAppDataSP.putStrValue("last_username", bean.getUserName());
						mAppDataSP.putStrValue("last_realname",	bean.getTrueName());										
						mAppDataSP.putStrValue("last_hospital",	bean.getHospitalName());
						mAppDataSP.putStrValue("last_deptname",	bean.getSecondDeptName());
						mAppDataSP.putStrValue("last_checkphone",bean.getCheckPhone());
						mAppDataSP.putStrValue("last_studiedfiled",	bean.getStudiedFiled());
						mAppDataSP.putStrValue("last_resume",bean.getResume());
						mAppDataSP.putStrValue("last_schedule",bean.getSchedules());
						mAppDataSP.putStrValue("last_bankname",bean.getBankName());
						mAppDataSP.putStrValue("last_bankrealname",	bean.getBank_RealName());
						mAppDataSP.putStrValue("last_bankid",bean.getCardNo());
						mAppDataSP.putStrValue("last_des",bean.getHospitalDesc());
						mAppDataSP.putStrValue("finder_id",bean.getDocFinder_id());
						
						// The id must be set before onResumePush, because a 6002 retry in
						// gotResult reads it back from UserInfo.
						UserInfo user = UserInfo.get();
						user.setId(bean.getUserId());
						onResumePush(bean.getUserId());
						onLoginSuccessAction();
					}else
						PublicUtils.popToast(getApplicationContext(), "密码或账号错误！");
				}
				break;
			case 2:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.no_connect));
				PublicUtils.dimissProgress();
				break;
			case 3:
				PublicUtils.popToast(mContext, Constant.Errors);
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

	
	/**
	 * Push is resumed only if it was stopped; the alias is then set to the user id with no tags,
	 * and the outcome arrives in gotResult.
	 */
	private void onResumePush(String userid) {
        if (JPushInterface.isPushStopped(getApplication())) {
        	JPushInterface.resumePush(this.getApplicationContext());
        }
        JPushInterface.setAliasAndTags(getApplicationContext(), userid, null, this);
    }
	
	
	
	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		String logs ;
		// Code 0 only logs. On 6002 the alias request is repeated with this callback, so repeated
		// 6002 results keep retrying. Any other code is only logged as an error.
		switch (code) {
        case 0:
        	logs = "Set tag and alias success, alias = " + alias + "; tags = " + tags;
            Log.i(TAG, logs);
            break;
        case 6002:
        	logs = "Set tag and alias failure, try again!";
            Log.i(TAG, logs);
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this.getApplicationContext());
            JPushInterface.setAliasAndTags(getApplicationContext(), UserInfo.get().getId(), null, this);
            break;
        default:
        	logs = "Failed with errorCode = " + code + " alias = " + alias + "; tags = " + tags;
            Log.e(TAG, logs);
            break;
        }
	}

}
