/*
 * Lets a doctor view, delete, rename and create patient groups. Every server call goes through
 * onNetTask(index, pos, id), which builds a parameter map and hands it to NetTask with mhandler.
 * The handler tells replies apart by comparing msg.arg1 with the index sent: 367 loads the list
 * and 360 removes a deleted row. Create and rename open InsertGroupDialog and set isInsert, and
 * this activity is registered with CommonService as the group listener whose setGroup reloads the
 * list only while that flag is set. The first row can be neither deleted nor renamed.
 */
package com.weldanex.fyb.doctor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.doctor.MainApp;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.NewManageGroupBean;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

public class ManagerGroupActivity extends BaseActivity implements
		CommonService.InitService, View.OnClickListener, CommonService.GetGroupListener,
		AdapterView.OnItemClickListener {
	private ListView mListView;
	private HeadBar mheadbar;
	private NewManageGroupBean select_bean;
	private mHandler mhandler;
	private ConvertViewAdapter<NewManageGroupBean> madapter;
	private Context mContext;
	private String group_name;
	private LinearLayout mProgressLinely;
	private LinearLayout mProgresssBar;
	private TextView mWarnTxt;
	/**
	 * Set true when the create or rename dialog opens and false when a delete is confirmed; it
	 * gates the reload in setGroup.
	 */
	private boolean isInsert;
	/**
	 * Read from the preferences key last_user_id, defaulting to an empty string, then sent as
	 * doctor_id and passed to InsertGroupDialog.
	 */
	private String user_id;
	private APPDataPrefrences mAppDataSP;

	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PublicUtils.dimissProgress();
				// One handler serves both the load reply and the delete reply, told apart by the
				// request index.
				switch (msg.arg1) {
				case 360:
					// A delete reply that arrives before any list has loaded only dismisses the
					// dialog and hides the container.
					if (select_bean != null) {
						PublicUtils.popToast(mContext, "删除成功！");
						// remove(int) drops by index; arg2 is read as the row position that
						// onNetTask passed to NetTask, e.g. deleting the third row removes index
						// 2.
						select_bean.list.remove(msg.arg2);
						madapter.notifyDataSetChanged();
					}
					break;
				case 367:
					// Each load builds a new adapter, so a reload after a create or rename
					// replaces the whole list.
					select_bean = (NewManageGroupBean) msg.obj;
					madapter = new ConvertViewAdapter<NewManageGroupBean>(
							getLayoutInflater(), new ViewBuilder());
					madapter.update(select_bean.getList());
					mListView.setAdapter(madapter);
					break;
				default:
					break;
				}
				// Runs for every success reply and hides the container that setGroup shows again
				// before a reload.
				mProgressLinely.setVisibility(View.GONE);
				break;
			// Each failure code dismisses the progress dialog, hides the spinner and shows the
			// warning, leaving the container visible.
			case 2:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.no_connect));
				PublicUtils.dimissProgress();
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 3:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.fail_connect));
				PublicUtils.dimissProgress();
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 4:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.out_connect));
				PublicUtils.dimissProgress();
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	private static final class ViewHolder {
		public final TextView mNameTxt;
		public final Button mDeleteBtn;
		public final Button mReviseNameBtn;

		public ViewHolder(View v) {
			mNameTxt = (TextView) v.findViewById(R.id.mg_name);
			mDeleteBtn = (Button) v.findViewById(R.id.mg_delete);
			mReviseNameBtn = (Button) v.findViewById(R.id.mg_revise_name);
		}
	}

	class ViewBuilder implements ViewBuilderDelegate<NewManageGroupBean> {
		@Override
		public View newView(LayoutInflater layoutInflater,
				NewManageGroupBean data) {
			final View view = layoutInflater.inflate(
					R.layout.manager_group_item, null);
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void bindView(View view, final int position,
				final NewManageGroupBean data) {
			final ViewHolder vh = (ViewHolder) view.getTag();
			// Rows are numbered from 1, e.g. position 0 shows 1、 followed by the name.
			vh.mNameTxt.setText(position + 1 + "、" + data.group_name);
			// Listeners are reset on every bind because row views are reused; each one captures
			// this bind's position and data.
			vh.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == 0) {
						PublicUtils.popToast(mContext, "不能删除。");
					} else {
						new AlertDialog.Builder(mContext)
								.setTitle("删除后，该组取消，组内成员重新归至<待分组>，是否确认删除？")
								.setIcon(R.drawable.warn_icon)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// Cleared so setGroup will not reload after a
												// delete; the row is removed locally when the 360
												// reply arrives.
												isInsert = false;
												onNetTask(360, position,
														data.group_id);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										}).show();
					}
				}
			});
			vh.mReviseNameBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == 0) {
						PublicUtils.popToast(mContext, "不能修改。");
					} else {
						if (select_bean != null) {
							isInsert = true;
							InsertGroupDialog dialog = new InsertGroupDialog(
									mContext, user_id, data.group_id);
							dialog.show();
						}
					}
				}
			});
		}

		@Override
		public void releaseView(View view, NewManageGroupBean imageInfo) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_group_main);
		mContext = this;
		isInsert = false;
		mhandler = new mHandler();
		mAppDataSP = MainApp.getAppPrefrences();
		user_id = mAppDataSP.getStrValue("last_user_id", "");
		findView();
		setListener();
		// Initial load: index 367 with no row position and no group id.
		onNetTask(367, 0, 0);
	}

	@Override
	public void findView() {
		mListView = (ListView) findViewById(R.id.listview);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("管理分组");
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView) findViewById(R.id.warn);
		mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn, "新建");
	}

	@Override
	public void setListener() {
		mheadbar.setOtherBtnAction(this);
		mListView.setOnItemClickListener(this);
		CommonService.setGroupListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onNetTask() {
	}

	/**
	 * pos goes to NetTask for the delete handler's row removal, and id is sent as group_id for 360
	 * and 233. Every request gets reqtype 2 after the switch, and only 360 shows a progress
	 * dialog, which the handler dismisses on every outcome.
	 */
	public void onNetTask(int index, final int pos, int id) {
		HashMap<String, String> patient_map = new HashMap<String, String>();
		patient_map.put("index", index + "");
		switch (index) {
		case 360:
			PublicUtils.showProgress(mContext, "正在删除中...");
			patient_map.put("doctor_id", user_id);
			patient_map.put("group_id", id + "");
			break;
		case 367:
			patient_map.put("doctor_id", user_id);
			break;
		case 233:
			patient_map.put("doctor_id", user_id);
			patient_map.put("group_id", id + "");
			// Sends this activity's group_name field with the given group id and sort 0.
			patient_map.put("group_name", group_name);
			patient_map.put("sort", "0");
			break;
		default:
			break;
		}
		patient_map.put("reqtype", "2");
		NetTask netTask = new NetTask(mContext, mhandler, pos);
		netTask.go(patient_map);
	}

	@Override
	public void onClick(View arg0) {
		isInsert = true;
		// The header's new button opens the dialog with group id -1 and sets isInsert so that the
		// next setGroup reloads.
		InsertGroupDialog dialog = new InsertGroupDialog(mContext, user_id, -1);
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Reloads the group list only while isInsert is true, which happens after the create or rename
	 * dialog was opened. Rows, if any have loaded, are cleared and the progress container is shown
	 * before the request.
	 */
	@Override
	public void setGroup() {
		if (isInsert) {
			if (madapter != null) madapter.clear();
			mProgressLinely.setVisibility(View.VISIBLE);
			onNetTask(367, 0, 0);
		}
	}
}
