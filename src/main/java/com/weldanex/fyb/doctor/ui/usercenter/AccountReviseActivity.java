/*
 * Lets the user change the login password. A tap on save runs changePSW, which first compares the
 * typed old password with the one saved in preferences; checkPassWord then validates the new entry
 * and its confirmation and leaves the accepted value in mNewPassword. Only then is
 * UserManager.changePassword called, with this activity as the callback target. processRespOnUI
 * later handles the reply on the UI thread: on success it stores mNewPassword as the saved
 * password and closes the screen, and otherwise it shows a connection or error toast.
 */
package com.weldanex.fyb.doctor.ui.usercenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.basic.ExtendBaseActivity;
import com.weldanex.fyb.medcommon.bean.LoginBean;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.logic.UserInfo;
import com.weldanex.fyb.medcommon.logic.UserManager;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.weldanex.fyb.medcommon.util.StringUtil;

public class AccountReviseActivity extends ExtendBaseActivity implements
        View.OnClickListener {

    private UserManager mUserManager;

    private EditText mOldPasswordView;// 原始密码

    private EditText mNewPasswordView;// 新密码

    private EditText mSureNewPasswordView;// 新密码确认

    private Button mSaveBtn;// 保存

    private HeadBar mheadbar;

    private APPDataPrefrences mAppDataSP;

    private String mOldPassword;
    /**
     * Set by checkPassWord and read again in processRespOnUI, so it must still hold the submitted
     * password when the reply arrives.
     */
    private String mNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_revise_main);
        initView();
        mAppDataSP = new APPDataPrefrences(this);
        mUserManager = UserManager.getInstance(getApplicationContext());
    }

    private void initView() {
        mOldPasswordView = (EditText) findViewById(R.id.initpassed);
        mNewPasswordView = (EditText) findViewById(R.id.newpassed);
        mSureNewPasswordView = (EditText) findViewById(R.id.againpassed);
        mSaveBtn = (Button) findViewById(R.id.save_btn);
        mheadbar = (HeadBar) findViewById(R.id.head_bar);
        mheadbar.setTitleTvString("账号管理");
        mSaveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                changePSW();
                break;
            default:
                break;
        }
    }

    private void changePSW() {
        mOldPassword = mOldPasswordView.getText().toString().trim();
        // The old password is trimmed before the comparison, and the stored value defaults to an
        // empty string when nothing was saved.
        if (StringUtil.equalsNotNull(mOldPassword,
                mAppDataSP.getStrValue("last_user_password", ""))) {
        	// The new password is validated only after the old one matches, so a wrong old
        	// password shows a single toast and never reaches the length or confirmation checks.
        	if(checkPassWord()){
        		mUserManager.changePassword(UserInfo.get().getId(), mOldPassword,
                        mNewPassword, this);        		
        	}
        } else {
            PublicUtils.popToast(getApplicationContext(), "原密码错误");
        }
    }

    private boolean checkPassWord() {
    	// Cleared first so that a failed check never leaves a value from an earlier attempt in
    	// this field.
    	mNewPassword = null;
        if (mNewPasswordView == null || mSureNewPasswordView == null) {
            return false;
        }

        String psw = mNewPasswordView.getText().toString().trim();
        String surePsw = mSureNewPasswordView.getText().toString().trim();

        // Length is checked on the trimmed text and both limits are inclusive: 4 and 16 characters
        // pass, while 3 or 17 are rejected and focus moves back to the new-password box.
        if (psw.length() < 4 || psw.length() > 16) {
            PublicUtils.popToast(getApplicationContext(), "密码长度不正确");
            mNewPasswordView.requestFocus();
            return false;
        }

        // This runs only after the length check passes, so a mismatched confirmation is reported
        // only for a new password of valid length. Focus goes to the confirmation box.
        if (!StringUtil.equalsNotNull(psw, surePsw)) {
            PublicUtils.popToast(getApplicationContext(), "两次输入的密码不相同");
            mSureNewPasswordView.requestFocus();
            return false;
        }
        
        mNewPassword = psw;
        return true;
    }

    @Override
    protected void processRespOnUI(Message msg) {
        // The progress text is dismissed before the switch, so it closes for every reply type,
        // including ones the switch ignores.
        dismissProgressText();
        switch (msg.what) {
            case 1:
            	 switch (msg.arg1) {
            	 case 261:// 修改密码响应
            		  LoginBean bean = (LoginBean) msg.obj;
                      // A null bean leaves the screen open, shows no toast and does not touch the
                      // saved password.
                      if (bean != null) {
                    	  PublicUtils.popToast(getApplicationContext(), "修改密码成功！");
                    	  // Storing the new value means the next change on this device compares
                    	  // the typed old password against the one just set.
                    	  mAppDataSP.putStrValue("last_user_password", mNewPassword);
                    	  finish();
                      }
                      break;
            	 }
                break;
            case 2:
                PublicUtils.popToast(getApplicationContext(),
                        getResources().getString(R.string.no_connect));
                break;
            case 3:
                PublicUtils.popToast(getApplicationContext(), Constant.Errors);
                break;
            case 4:
                PublicUtils.popToast(getApplicationContext(),
                        getResources().getString(R.string.out_connect));
                break;
        }
    }
}
