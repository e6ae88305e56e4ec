/*
 * Shows a doctor's weekly visiting schedule as a grid of 32 text cells and lets the doctor toggle
 * time slots, then submit them. onCreate fills the cell list with labels and blanks, and initData
 * marks the stored slot indices as "在诊" and loads the profile header. Taps on slot cells toggle
 * both the cell text and the shared `schedule` string of ";"-terminated cell indices. The head-bar
 * button sends that string through NetTask, and mHandler saves it to preferences only when the
 * request reports success.
 */
package com.weldanex.fyb.doctor.ui.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldanex.fyb.doctor.MainApp;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyScheduleActivity extends BaseActivity implements
		CommonService.InitService, AdapterView.OnItemClickListener, View.OnClickListener {

	private APPDataPrefrences mAppDataSP;
	private GridView mGridView;
	private HeadBar mheadbar;
	private TextView mNameTxt, mHospitalTxt, mProfessTxt;
	private ImageView mIconImg, mSexImg;
	private String user_name = "";
	private String user_profess = "";
	private String user_hospitals;
	private String user_depts;
	private String user_sex;
	private String msg_img_path;
	private List<String> entities;
	private ConvertViewAdapter<String> adapter;
	private mHandler mhandler;
	private Context mContext;
	/**
	 * Cell indices of occupied slots, each followed by ";", e.g. "6;13;"; kept in step with the
	 * "在诊" cells in entities.
	 */
	private String schedule;
	private String[] schedules;
	// 图片异步加载
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myschedule_main);
		findView();
		setListener();
		mAppDataSP = MainApp.getAppPrefrences();
		mContext = this;
		mhandler = new mHandler();
		entities = new ArrayList<String>();
		options = PublicUtils.getInstance();
		// Cells come in groups of four: index 0 blank, 1–3 the time-of-day labels, then each day
		// name at 4, 8, … 28 followed by its three slot cells, so Monday afternoon is index 6.
		entities.add("");
		entities.add("上午");
		entities.add("下午");
		entities.add("晚上");
		entities.add("周一");
		entities.add("");
		entities.add("");
		entities.add("");
		entities.add("周二");
		entities.add("");
		entities.add("");
		entities.add("");
		entities.add("周三");
		entities.add("");
		entities.add("");
		entities.add("");
		entities.add("周四");
		entities.add("");
		entities.add("");
		entities.add("");
		entities.add("周五");
		entities.add("");
		entities.add("");
		entities.add("");
		entities.add("周六");
		entities.add("");
		entities.add("");
		entities.add("");
		entities.add("周日");
		entities.add("");
		entities.add("");
		entities.add("");
		adapter = new ConvertViewAdapter<String>(getLayoutInflater(),
				new ViewBuilder());
		adapter.update(entities);
		mGridView.setAdapter(adapter);
		// Swallow move events so the grid does not scroll
		mGridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming only move events stops scrolling while taps still reach onItemClick.
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					return true;
				}
				return false;
			}
		});
		// A transparent selector hides the pressed highlight on cells.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Runs after findView and the preference lookup, because it writes into the views and
		// reads mAppDataSP.
		initData();
	}

	public void initData() {
		// Commas become ";" and a trailing ";" is added so every index is ";"-terminated, which
		// the removal in onItemClick relies on; "5,10" becomes "5;10;".
		schedule = mAppDataSP.getStrValue("last_schedule", "")
				.replace(",", ";")
				+ ";";
		schedules = schedule.split(";");
		user_name = mAppDataSP.getStrValue("last_realname", "");
		user_profess = mAppDataSP.getStrValue("last_profess", "");
		user_hospitals = mAppDataSP.getStrValue("last_hospital", "");
		user_depts = mAppDataSP.getStrValue("last_deptname", "");
		user_sex = mAppDataSP.getStrValue("last_sex", "");
		msg_img_path = mAppDataSP.getStrValue("last_head", "");
		mNameTxt.setText(user_name);
		mProfessTxt.setText(user_profess);
		// Both values are "@"-separated lists; only the first hospital and first department are
		// shown, and an empty or bare "@" value leaves the text unchanged.
		if (!user_hospitals.equals("@") && !user_hospitals.equals("")
				&& !user_depts.equals("@") && !user_depts.equals("")) {
			String[] hos = user_hospitals.split("@");
			String[] deps = user_depts.split("@");
			mHospitalTxt.setText(hos[0] + "-" + deps[0]);
		}
		imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD
				+ msg_img_path, mIconImg,
				options, animateFirstListener);
		for (int i = 0; i < schedules.length; i++) {
			// Splitting can yield empty pieces, which carry no index.
			if (schedules[i].length() == 0) {
				continue;
			}
			// A piece that is not a number throws NumberFormatException, and one outside 0–31
			// throws IndexOutOfBoundsException.
			entities.set(Integer.parseInt(schedules[i]), "在诊");
		}
	}

	@Override
	public void findView() {
		mGridView = (GridView) findViewById(R.id.GridView1);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mNameTxt = (TextView) findViewById(R.id.name);
		mHospitalTxt = (TextView) findViewById(R.id.hospital);
		mProfessTxt = (TextView) findViewById(R.id.profess);
		mIconImg = (ImageView) findViewById(R.id.user_image);
		mSexImg = (ImageView) findViewById(R.id.user_icon);
		mheadbar.setTitleTvString("出诊时间");
		mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "保存");
	}

	@Override
	public void setListener() {
		mGridView.setOnItemClickListener(this);
		mheadbar.setOtherBtnAction(this);
	}

	@Override
	public void onNetTask() {
		PublicUtils.showProgress(mContext, "正在提交中。。。");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "230");
		params.put("doctor_id", mAppDataSP.getStrValue("last_user_id", ""));
		// Sends the in-memory string, including its trailing ";", not the stored preference value.
		params.put("schedules", schedule);
		params.put("reqtype", "1");
		// NetTask reports the outcome to mhandler as message codes 1–4.
		NetTask netTask = new NetTask(this, mhandler);
		netTask.go(params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Header cells (day names and time-of-day labels) are not selectable
		if (";0;1;2;3;4;8;12;16;20;24;28;".contains(";" + pos + ";")) {
			return;
		}
		if (entities.get(pos).equals("在诊")) {
			// Prepending ";" lets an index at the start match too; with "5;10;" and pos 5,
			// ";5;10;" becomes ";10;" and then "10;".
			schedule = (";" + schedule).replace(";" + pos + ";", ";").substring(1);
			entities.set(pos, "");
		} else {
			// Appending keeps every index ";"-terminated for later removal.
			schedule = schedule + pos + ";";
			entities.set(pos, "在诊");
		}
		// Triggers bindView again so toggled cells switch between the label and the "在诊" view.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		onNetTask();
	}

	/**
	 * Renders each cell with two text views: mName shows "在诊" for occupied slots, and mTxt shows
	 * labels or blanks otherwise.
	 */
	class ViewBuilder implements ViewBuilderDelegate<String> {
		@Override
		public View newView(LayoutInflater layoutInflater, String data) {
			View view = layoutInflater.inflate(R.layout.doctor_detail_item,
					null);
			// The holder is kept as the tag so bindView can reuse it without repeated findViewById
			// calls.
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void bindView(View view, int position, String data) {
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			if (data.equals("在诊")) {
				viewHolder.mTxt.setVisibility(View.GONE);
				viewHolder.mName.setVisibility(View.VISIBLE);
				viewHolder.mName.setText(data);
			} else {
				viewHolder.mTxt.setVisibility(View.VISIBLE);
				viewHolder.mName.setVisibility(View.GONE);
				viewHolder.mTxt.setText(data);
			}
		}

		@Override
		public void releaseView(View view, String data) {
		}
	}

	private static final class ViewHolder {
		public TextView mName;
		public TextView mTxt;

		public ViewHolder(View v) {
			mName = (TextView) v.findViewById(R.id.name);
			mTxt = (TextView) v.findViewById(R.id.text);
		}
	}

	/**
	 * Code 1 is success, and codes 2–4 each show a different connection-error string; every case
	 * dismisses the progress dialog.
	 */
	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PublicUtils.dimissProgress();
				// Saving only after success means the next initData reads the confirmed schedule.
				mAppDataSP.putStrValue("last_schedule", schedule);
				PublicUtils.popToast(mContext, "修改医生出诊时间成功");
				// Closes the screen only when it is not hosted inside a parent activity.
				if (!isChild()) finish();
				break;
			case 2:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.no_connect));
				PublicUtils.dimissProgress();
				break;
			case 3:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.fail_connect));
				PublicUtils.dimissProgress();
				break;
			case 4:
				PublicUtils.popToast(mContext,
						getResources().getString(R.string.out_connect));
				PublicUtils.dimissProgress();
				break;

			default:
				break;
			}
		}
	}
}
