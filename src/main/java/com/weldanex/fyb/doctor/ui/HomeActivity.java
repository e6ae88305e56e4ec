/*
 * Doctor home screen with entry tiles, a search bar and a scrolling banner. Every tap goes through
 * one onClick switch that starts the matching screen, usually passing the stored user id as
 * pd_user_id. onCreate requests banner data with a NetTask. Its reply arrives in the inner
 * mHandler, which fills the banner or shows a connection toast. The banner height is picked from
 * the screen height, and every key press is handed to ExitHelper.
 */
package com.weldanex.fyb.doctor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldanex.fyb.doctor.MainApp;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.appointment.AppiontActivity;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.doctor.ui.content.PatientContentActivity;
import com.weldanex.fyb.doctor.ui.content.UserInfoActivity;
import com.weldanex.fyb.medcommon.bean.BannerList;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.WapActivity;
import com.weldanex.fyb.medcommon.ui.content.UserContentHomeActivity;
import com.weldanex.fyb.medcommon.ui.view.ScrollImage;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.ExitHelper;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

public class HomeActivity extends BaseActivity implements CommonService.InitService, View.OnClickListener
{
	private EditText mEditTxt;
	private Button mSearchBtn; // 搜索按钮
	private Button mUserType;// 帮助
	private Button mHelpBtn;
	private LinearLayout mManagerPatientLinely;// 管理患者
	private LinearLayout mPatientContentLinely;// 患者教育
	private LinearLayout mAddPatientLinely;// 添加病患
	private LinearLayout mUserInfoLinely;// 用户信息
	private LinearLayout mProfessLinely;// 专业评分
	private LinearLayout mApiontLinely;// 选择预约类型
	private LinearLayout mKindLinely;// 统计
	private LinearLayout mShareLinely;// 分享
	private LinearLayout mSearchLinely;// 搜索栏目
	private LinearLayout mAddContentLinely;// 添加内容
	
	private ScrollImage scrollImage;
	private RelativeLayout mBannerReinly;

	/**
	 * Created on the main thread in onCreate, so NetTask replies are handled there; codes 1 to 4
	 * are dispatched in mHandler.handleMessage.
	 */
	private mHandler mhandler;// 消息缓冲对象

	private Context context;
	/**
	 * Read from the last_user_id preference in onCreate; when nothing is stored it is the empty
	 * string, and that empty value is what the tiles pass on as pd_user_id.
	 */
	private String user_id;
	private String[] subjects;
	private Resources res;
	
	private APPDataPrefrences mAppDataSP;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_home_main);
		findView();
		setListener();
		// Must exist before onNetTask runs, because the NetTask is constructed with this handler
		// to deliver its result.
		mhandler = new mHandler();
		onNetTask();
		context = this;
		res = this.getResources();
		mAppDataSP = MainApp.getAppPrefrences();
		// Read after findView and setListener, which still works because the clicks that use
		// user_id can only be handled after onCreate returns.
		user_id = mAppDataSP.getStrValue("last_user_id", "");
		
		subjects = res.getStringArray(R.array.main_grid);
	}

	@Override
	public void findView()
	{
		mSearchBtn = (Button) findViewById(R.id.search);
		scrollImage = (ScrollImage) findViewById(R.id.simage);
		mHelpBtn = (Button) findViewById(R.id.usertype);
		mBannerReinly = (RelativeLayout) findViewById(R.id.banner_lin);
		// Sends taps on the scrolling banner back to this activity's onClick.
		scrollImage.setClickListener(this);
		
		mAddPatientLinely = (LinearLayout) findViewById(R.id.home_add_patient);
		mPatientContentLinely = (LinearLayout) findViewById(R.id.home_patient_content);
		mManagerPatientLinely = (LinearLayout) findViewById(R.id.home_manager_patient);
		mAddContentLinely = (LinearLayout) findViewById(R.id.home_add_content);
		mAddPatientLinely = (LinearLayout) findViewById(R.id.home_add_patient);
		mUserInfoLinely = (LinearLayout) findViewById(R.id.home_userinfo);
		mProfessLinely = (LinearLayout) findViewById(R.id.home_score);
		mApiontLinely = (LinearLayout) findViewById(R.id.home_appoint_patient);
		mKindLinely = (LinearLayout) findViewById(R.id.home_statistic);
		mShareLinely = (LinearLayout) findViewById(R.id.home_share);
		mSearchLinely = (LinearLayout)findViewById(R.id.search_lan);
		mEditTxt = (EditText) findViewById(R.id.edit); // 搜索栏
		mEditTxt.setHint("输入名字、疾病、地区搜索我的病人");
		mUserType = (Button) findViewById(R.id.usertype);
		
		// Banner height follows the screen height in pixels: 1000 and up gets 360, 800 to 999 gets
		// 220, below 800 gets 160. For example, an 854-pixel-tall screen falls in the middle band
		// and gets a 220-pixel banner.
		DisplayMetrics mMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		int height = mMetrics.heightPixels;
		if(height >= 1000)
		{
			// These params replace whatever width and height the layout XML gave the banner; the
			// width fills the parent.
			mBannerReinly.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,360));
		}
		else if(height < 1000 && height >= 800) 
		{
			mBannerReinly.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,220));
		}
		else if(height < 800)
		{
			mBannerReinly.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,160));
		}
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
	}

	@Override
	public void setListener()
	{
		mAddPatientLinely.setOnClickListener(this);
		mPatientContentLinely.setOnClickListener(this);
		mManagerPatientLinely.setOnClickListener(this);
		mAddContentLinely.setOnClickListener(this);
		mAddPatientLinely.setOnClickListener(this);
		mUserInfoLinely.setOnClickListener(this);
		mProfessLinely.setOnClickListener(this);
		mApiontLinely.setOnClickListener(this);
		mKindLinely.setOnClickListener(this);
		mShareLinely.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mHelpBtn.setOnClickListener(this);
	}

	/**
	 * Requests the banner list. The reply comes back through mhandler as code 1 with the data, or
	 * as a code 2 to 4 that only shows a toast.
	 */
	@Override
	public void onNetTask()
	{
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("index", "633");
		params.put("client_type", "2");
		params.put("reqtype", "1");
		
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);
	}

	// 控件监听
	public void onClick(View v)
	{
		// Each branch starts one screen; most put user_id into the pd_user_id extra so the target
		// receives the current user.
		Intent nextpage;
		switch (v.getId())
		{
		case R.id.usertype: // 帮助
		{
			// Help opens WapActivity, with the page address in the murl extra.
			Intent intent = new Intent(context, WapActivity.class);
			intent.putExtra("murl", "http://www.app-site.example/doc_help.html");
			startActivity(intent);
			break;
		}
		case R.id.home_add_patient:
			// 新增患者
			nextpage = new Intent(context, InviteActivity.class);
			nextpage.putExtra("pd_user_id", user_id);
			startActivity(nextpage);
			break;
		case R.id.home_patient_content: // 患者手册
			nextpage = new Intent(context, PatientContentActivity.class);
			startActivity(nextpage);
			break;

		case R.id.home_manager_patient:// 管理病人
			nextpage = new Intent(context, MyPatientActivity.class);
			nextpage.putExtra("pd_user_id", user_id);
			startActivity(nextpage);
			break;

		case R.id.home_add_content:// 添加内容
			// The content screen gets the same id under two extra names, pd_user_id and muser_id.
			nextpage = new Intent(context, UserContentHomeActivity.class);
			nextpage.putExtra("pd_user_id", user_id);
			nextpage.putExtra("muser_id", user_id);
			startActivity(nextpage);
			break;
			
		case R.id.home_userinfo:// 个人信息
			startActivity(new Intent(context, UserInfoActivity.class));
			break;
		case R.id.home_score:// 专业积分
			nextpage = new Intent(context, ProfessionActivity.class);
			nextpage.putExtra("pd_user_id", user_id);
			startActivity(nextpage);
			break;
		case R.id.home_appoint_patient:// 预约设置
			nextpage = new Intent(context, AppiontActivity.class);
			nextpage.putExtra("pd_user_id", user_id);
			startActivity(nextpage);
			break;

		case R.id.home_statistic:// 统计
			nextpage = new Intent(context, KindActivity.class);
			nextpage.putExtra("pd_user_id", user_id);
			startActivity(nextpage);
			break;
		case R.id.home_share: // 分享
			
			// 文本分享
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
			intent.putExtra(Intent.EXTRA_TEXT, "精准定向传播医生口碑，轻松高效管理病人随访，推荐一款专为医生定制的手机软件：寻医之路【 http://app-site.example 】");
			// The flag goes on the inner send intent; the chooser wrapped around it uses the
			// activity title as its heading.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, getTitle()));
			break;
		// A tap on the banner opens the same invite screen as the add-patient tile.
		case R.id.myImageScrollView:	// 滚动图片监听点击事件
			Intent nextpages = new Intent(context, InviteActivity.class);
			nextpages.putExtra("pd_user_id", user_id);
			startActivity(nextpages);
			break;
		case R.id.search: // 点击搜索的监听事件
			// Only an exactly empty field is refused; the text is not trimmed, so input made only
			// of spaces is passed on as the search condition.
			String  conditions = mEditTxt.getText().toString();
			
			if(conditions.equals(""))
			{
				PublicUtils.popToast(context,"请输入搜素内容");
			}
			else
			{
				// Search reuses the patient list screen, adding search_condition next to
				// pd_user_id.
				nextpage = new Intent(context, MyPatientActivity.class);
				nextpage.putExtra("search_condition", conditions);
				nextpage.putExtra("pd_user_id", user_id);
				startActivity(nextpage);
			}
			break;
			
		}
	}

	/**
	 * Maps NetTask reply codes to UI work. Code 1 carries a BannerList in msg.obj; codes 2, 3 and
	 * 4 each toast a different connection message from string resources.
	 */
	public class mHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			BannerList bannerlist;
			switch (msg.what)
			{
				case 1:
					// msg.obj is cast straight to BannerList, so a code 1 message must carry one.
					// Its list replaces the banner images before scrolling starts.
					bannerlist = (BannerList) msg.obj;
					scrollImage.setBitmapList(bannerlist.getMlist());
					scrollImage.start(5000);
					break;
					
				// 网络未连接
				case 2:
					PublicUtils.popToast(context, getResources().getString(R.string.no_connect));
					break;
				case 3:
					PublicUtils.popToast(context, getResources().getString(R.string.fail_connect));
					break;
				case 4:
					PublicUtils.popToast(context, getResources().getString(R.string.out_connect));
					break;
			}
		}
	}

	/**
	 * Every key, not only Back, goes to ExitHelper, and its return value decides whether the event
	 * counts as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return ExitHelper.checkExit(this, keyCode);
	}
}
