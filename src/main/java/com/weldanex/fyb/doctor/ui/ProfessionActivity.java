/*
 * Shows a doctor's career totals. onCreate sends one request with index 240 for the doctor id from
 * the intent, and mHandler writes the four returned counts into four sentences or shows a warning
 * when the request fails.
 */
package com.weldanex.fyb.doctor.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.bean.ProfessionList;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

/**
 * 职业成就.
 */
public class ProfessionActivity extends BaseActivity implements CommonService.InitService {

	/** The mcontext. */
	private Context mContext;

	/** The help text. */
	private TextView mHelpTxt;

	/** The quest text. */
	private TextView mQuestTxt;

	/** The chat text. */
	private TextView mChatTxt;

	/** The score text. */
	private TextView mScoreTxt;

	/** 进度显示. */
	private LinearLayout mProgresssBar;

	/** The mProgressLinely. */
	private LinearLayout mProgressLinely;

	/** The mWarnText. */
	private TextView mWarnTxt;

	/** 数据对象.. */
	private ProfessionList mbean;

	/** The mhandler. */
	private mHandler mhandler;

	/** The mheadbar. */
	private HeadBar mheadbar;
	
	/** The user_id. */
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profession_main);
		mContext = this;
		mhandler = new mHandler();
		user_id=getIntent().getStringExtra("pd_user_id");
		findView();
		setListener();
		// The request is sent only once, at creation, so the numbers are not reloaded when the
		// screen is shown again.
		onNetTask();
	}

	@Override
	public void findView() {
		
		mHelpTxt=(TextView) findViewById(R.id.profess_help);
		mQuestTxt=(TextView) findViewById(R.id.profess_answer);
		mChatTxt=(TextView) findViewById(R.id.profess_chat);
		mScoreTxt=(TextView) findViewById(R.id.profess_score);
		mProgressLinely=(LinearLayout) findViewById(R.id.progress);
		mProgresssBar=(LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt=(TextView) findViewById(R.id.warn);
		mheadbar=(HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("职业成就");
	}

	@Override
	public void onNetTask() {
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("index", "240");
		params.put("doctor_id", user_id);
		params.put("reqtype", "1");
		// No task id is passed, unlike the patient list, because only one kind of result comes
		// back to mHandler.
		NetTask netTask=new NetTask(this, mhandler);
		netTask.go(params);
	}

	@Override
	public void setListener() {

	}

	/**
	 * 根据任务不同进行UI展示.
	 */
	public class mHandler extends Handler {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mbean = (ProfessionList) msg.obj;
				// Each count is placed inside a fixed sentence; for example a patient_count of 12
				// gives "您已与12个需要帮助的病人确定了关系".
				mHelpTxt.setText("您已与"+mbean.mbean.patient_count+"个需要帮助的病人确定了关系");
				mQuestTxt.setText("您已解答了"+mbean.mbean.reply_count+"次经诊病人所提出的相关问题");
				mChatTxt.setText("您已与"+mbean.mbean.vip_patient_count+"个病人建立了私信互动通道");
				mScoreTxt.setText("您在寻医之路辛勤付出得到了"+mbean.mbean.score+"个积分");
				// The progress container is hidden only on success. The failure cases hide just
				// the inner bar and show the warning text.
				mProgressLinely.setVisibility(View.GONE);
				break;
			// Failure cases differ only in the toast text; the screen offers no retry, so the
			// warning stays until the activity is reopened.
			case 2:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.no_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 3:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.fail_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 4:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.out_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
			}
		}
	}
}
