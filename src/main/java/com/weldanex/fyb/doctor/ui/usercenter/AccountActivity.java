/*
 * Shows the signed-in account's stored ID and phone number, and offers two actions: opening the
 * password-change screen, or logging out. onCreate binds the views in findView, attaches click
 * listeners in setListener, then fills the two text views from app preferences. onClick routes
 * each tap by view id. Logging out goes through a confirmation dialog that is built once and then
 * reused, and only its confirm button reaches doLogout, which tears down push and the cached login
 * before returning to the login screen.
 */
package com.weldanex.fyb.doctor.ui.usercenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.doctor.ui.login.LoginActivity;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.logic.UserManager;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.UIAction;

public class AccountActivity extends BaseActivity implements CommonService.InitService,
        View.OnClickListener {

    private static final String TAG = "AccountActivity";

    private Context mcontext;

    private RelativeLayout mPassedRely;// 修改密码

    private TextView mUserNameView;// 账号

    private TextView mMobileView;// 手机

    private Button mExitBtn;// 退出

    private HeadBar mheadbar;

    private APPDataPrefrences mAppDataSP;

    private AlertDialog mLogoutDlg;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_main);
        mcontext = this;
        findView();
        setListener();
        // The preferences object is created after findView and setListener, so nothing before this
        // line may read it. Both lookups fall back to an empty string, which leaves the fields
        // blank when no value was saved.
        mAppDataSP = new APPDataPrefrences(this);
        mUserNameView.setText(mAppDataSP.getStrValue("finder_id", ""));
        mMobileView.setText(mAppDataSP.getStrValue("last_phone", ""));
    }

    @Override
    public void findView() {
        mPassedRely = (RelativeLayout) findViewById(R.id.passed);
        mUserNameView = (TextView) findViewById(R.id.name);
        mMobileView = (TextView) findViewById(R.id.phone);
        mExitBtn = (Button) findViewById(R.id.exit);
        mheadbar = (HeadBar) findViewById(R.id.head_bar);
        mheadbar.setTitleTvString("账号管理");
    }

    @Override
    public void setListener() {
        mPassedRely.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);
    }

    @Override
    public void onNetTask() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.passed:
                startActivity(new Intent(mcontext, AccountReviseActivity.class));
                break;
            case R.id.exit:
                onLogoutAction();
                break;
            default:
                break;
        }
    }

    /**
     * Push is stopped and the cached login cleared before the saved account and password are
     * blanked. The login screen is then started and this activity finished, so Back cannot return
     * to an account page after logout.
     */
    private void doLogout(){
    	JPushInterface.stopPush(getApplicationContext());
        UserManager.clearCacheLoginInfo();
        mAppDataSP.putStrValue("last_user_account", "");
        mAppDataSP.putStrValue("last_user_password", "");
        startActivity(LoginActivity.actionRestart(this));
        finish();
    }
    
	/**
	 * The dialog is created on the first tap and kept in mLogoutDlg, so later taps show the same
	 * instance again. The method is synchronized, which covers both the null check and the
	 * creation.
	 */
	private synchronized void onLogoutAction() {
        if (mLogoutDlg == null) {
            mLogoutDlg = UIAction.newAlertDialog(this);
            mLogoutDlg.setTitle(R.string.tip);
            mLogoutDlg.setMessage(getString(R.string.logout_out));
            // The cancel button's listener is empty, so pressing it only closes the dialog and
            // does not log out.
            mLogoutDlg.setButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            mLogoutDlg.setButton2(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doLogout();
                        }
                    });
        }
        mLogoutDlg.show();
    }
}
