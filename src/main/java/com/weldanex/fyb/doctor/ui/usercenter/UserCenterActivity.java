/*
 * Shows the doctor's personal-center screen: rows that open other screens, an app-update check and
 * a logout button. onCreate inflates the layout, reads the saved last_user_id, then calls findView
 * and setListener. Tapping the update row shows a progress indicator and calls onNetTask, whose
 * NetTask is given mhandler; handleMessage dismisses the indicator and shows either an update
 * dialog or a toast. Logout goes through a confirmation dialog that is built once, and its ok
 * button calls doLogout, which clears push binding and stored credentials and returns to the login
 * screen.
 */
package com.weldanex.fyb.doctor.ui.usercenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.weldanex.fyb.doctor.MainApp;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.ManagerGroupActivity;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.doctor.ui.content.UserInfoActivity;
import com.weldanex.fyb.doctor.ui.login.LoginActivity;
import com.weldanex.fyb.medcommon.bean.CommonList;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.logic.UserManager;
import com.weldanex.fyb.medcommon.ui.AboutActivity;
import com.weldanex.fyb.medcommon.ui.FeedBackActivity;
import com.weldanex.fyb.medcommon.ui.WapActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.weldanex.fyb.medcommon.util.UIAction;
import com.weldanex.fyb.medcommon.util.UpdateManager;

import java.util.HashMap;

/**
 * 个人中心
 */
public class UserCenterActivity extends BaseActivity implements CommonService.InitService,
		View.OnClickListener {

	private RelativeLayout mGroupRely, mShareRely, mBankRely, mFinanceRely,
			mUserInfoRely, mPasswordRely, mUpdateRely, mCacheRely,
			mFeedbackRely, mHelpRely, mJpushRely, mAboutRely;
	private TextView mShowTipsTxt;
	private Button mExitBtn;
	private HeadBar mheadbar;
	/**
	 * Created in onCreate before any row can start a request, so it is bound to the main thread's
	 * looper.
	 */
	private mHandler mhandler;
	private Context mContext;
	/**
	 * Null until the first logout tap, then kept and reused.
	 */
	private AlertDialog mLogoutDlg;
	private APPDataPrefrences mAppDataSP;
	/**
	 * Read once in onCreate; it is an empty string when no last_user_id is stored.
	 */
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.new_usercenter_main);
		mContext = this;
		mhandler = new mHandler();
		mAppDataSP = MainApp.getAppPrefrences();
		user_id = mAppDataSP.getStrValue("last_user_id", "");
		// Order matters: setListener dereferences the fields that findView assigns, so swapping
		// these calls would throw a NullPointerException.
		findView();
		setListener();
	}

	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Codes 1 to 4 each dismiss the progress indicator shown before onNetTask; any other
			// code falls to default and leaves it showing.
			switch (msg.what) {
			case 1:
				PublicUtils.dimissProgress();
				// For code 1, obj must be a CommonList. Its bean's flag chooses between the update
				// dialog (true) and a toast of the same msg (false).
				CommonList mbean = (CommonList) msg.obj;
				if (mbean.getBean().flag) {
					new AlertDialog.Builder(mContext)
							.setTitle("有新的安装包")
							.setIcon(R.drawable.warn_icon)
							.setPositiveButton("前往下载",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											UpdateManager mgr = new UpdateManager(
													mContext);
											// The bean's msg is handed to UpdateManager. When flag
											// is false, that same field is shown as the toast.
											mgr.showDownloadDialog(mbean.getBean().msg);
										}

									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										// AlertDialog buttons dismiss the dialog after their
										// listener runs, so this empty listener just closes it.
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

										}
									}).show();
				} else {
					PublicUtils.popToast(mContext, mbean.getBean().msg);
				}
				break;
			case 2:// 当连接失败时
				PublicUtils
						.popToast(mContext, getResources().getString(R.string.no_connect));
				PublicUtils.dimissProgress();
				break;
			// Same handling as code 2 but with the fail_connect string; code 4 uses out_connect.
			case 3:
				PublicUtils
				.popToast(mContext, getResources().getString(R.string.fail_connect));
				PublicUtils.dimissProgress();
				break;
			case 4:
				PublicUtils
				.popToast(mContext, getResources().getString(R.string.out_connect));
				PublicUtils.dimissProgress();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void findView() {
		mShareRely = (RelativeLayout) findViewById(R.id.user_share);
		mGroupRely = (RelativeLayout) findViewById(R.id.user_manager_group);
		mBankRely = (RelativeLayout) findViewById(R.id.user_manager_bank);
		mFinanceRely = (RelativeLayout) findViewById(R.id.user_manager_finance);
		mUserInfoRely = (RelativeLayout) findViewById(R.id.user_userinfo);
		mPasswordRely = (RelativeLayout) findViewById(R.id.user_password);
		mFeedbackRely = (RelativeLayout) findViewById(R.id.user_feedback);
		mHelpRely = (RelativeLayout) findViewById(R.id.user_help);
		mAboutRely = (RelativeLayout) findViewById(R.id.user_about);
		mJpushRely = (RelativeLayout) findViewById(R.id.user_jpush);
		mUpdateRely = (RelativeLayout) findViewById(R.id.user_update);
		mCacheRely = (RelativeLayout) findViewById(R.id.user_cache);
		mExitBtn = (Button) findViewById(R.id.exit);
		mShowTipsTxt = (TextView) findViewById(R.id.version_tip);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("个人中心");
		mheadbar.cleanBtn();
		// The fixed prefix is followed by the local version string, so a version "2.1" would show
		// "V当前版本 2.1".
		mShowTipsTxt.setText("V当前版本 " + PublicUtils.loadLocalVersionInfo(mContext));
	}

	@Override
	public void setListener() {
		mGroupRely.setOnClickListener(this);
		mBankRely.setOnClickListener(this);
		mFinanceRely.setOnClickListener(this);
		mUserInfoRely.setOnClickListener(this);
		mPasswordRely.setOnClickListener(this);
		mShareRely.setOnClickListener(this);
		mFeedbackRely.setOnClickListener(this);
		mHelpRely.setOnClickListener(this);
		mAboutRely.setOnClickListener(this);
		mJpushRely.setOnClickListener(this);
		mUpdateRely.setOnClickListener(this);
		mCacheRely.setOnClickListener(this);
		mExitBtn.setOnClickListener(this);
		mHelpRely.setOnClickListener(this);
	}

	@Override
	public void onNetTask() {
		// 检查app版本升级
		HashMap<String, String> params = new HashMap<String, String>();
		// current_version is the same local version string shown in the tip text.
		params.put("index", "144");
		params.put("current_version",
				PublicUtils.loadLocalVersionInfo(mContext));
		params.put("reqtype", "1");
		// Passing mhandler sends the task's result messages to mHandler.handleMessage.
		NetTask task = new NetTask(this, mhandler);
		task.go(params);
	}

	@Override
	public void onClick(View view) {
		// user_jpush and user_cache have listeners but no case here, so taps on them fall to
		// default and do nothing.
		switch (view.getId()) {
		case R.id.exit:
			onLogoutAction();
			break;
		case R.id.user_manager_group:
			startActivity(new Intent(mContext,ManagerGroupActivity.class));
			break;
		case R.id.user_manager_bank:
			startActivity(new Intent(mContext,BankActivity.class));
			break;
		case R.id.user_manager_finance:
			startActivity(new Intent(mContext,FiannceActivity.class));
			break;
		case R.id.user_userinfo:
			startActivity(new Intent(mContext,UserInfoActivity.class));
			break;
		case R.id.user_password:
			startActivity(new Intent(mContext,AccountActivity.class));
			break;
		case R.id.user_feedback:
			Intent intent1 = new Intent(mContext,
					FeedBackActivity.class);
			// The feedback screen gets the id under the key pd_user_id; it may be an empty string.
			intent1.putExtra("pd_user_id", user_id);
			startActivity(intent1);

			break;
		case R.id.user_help:
			Intent intent2 = new Intent(mContext, WapActivity.class);
			intent2.putExtra("murl", "http://www.medapp.example/doc_help.html");
			startActivity(intent2);
			break;
		case R.id.user_about:
			Intent intent3 = new Intent(mContext, AboutActivity.class);
			startActivity(intent3);
			break;
		case R.id.user_share:
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
			shareIntent.putExtra(Intent.EXTRA_TEXT,
					"精准定向传播医生口碑，轻松高效管理病人随访，推荐一款专为医生定制的手机软件：寻医之路【 http://medapp.example 】");
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The chooser, titled with this activity's title, lets the user pick the app that
			// receives the plain-text share.
			startActivity(Intent.createChooser(shareIntent, getTitle()));
			break;
		case R.id.user_update:
			// The progress must be shown before the request starts, because every handled result
			// code dismisses it.
			PublicUtils.showProgress(mContext, "正在检查中...");
			onNetTask();
			break;
		default:
			break;
		}
	}

	private void doLogout() {
		// 取消推送绑定
		JPushInterface.setAliasAndTags(getApplicationContext(), "", null);
		JPushInterface.stopPush(getApplicationContext());
		UserManager.clearCacheLoginInfo();
		// Only the saved account and password are blanked; last_user_id, read in onCreate, is left
		// as it is.
		mAppDataSP.putStrValue("last_user_account", "");// 清空记录的logicid的账户名
		mAppDataSP.putStrValue("last_user_password", "");// 清空记录的logicid的密码
		startActivity(LoginActivity.actionRestart(this));
		// Closes this screen once the login screen has been started.
		finish();
	}

	/**
	 * The null check builds the dialog on the first call only; later taps show the same instance.
	 */
	private synchronized void onLogoutAction() {
		if (mLogoutDlg == null) {
			mLogoutDlg = UIAction.newAlertDialog(this);
			mLogoutDlg.setTitle(R.string.tip);
			mLogoutDlg.setMessage(getString(R.string.logout_out));
			mLogoutDlg.setButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			// setButton and setButton2 fill two different button slots, and only this second one,
			// labelled ok, runs doLogout.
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
