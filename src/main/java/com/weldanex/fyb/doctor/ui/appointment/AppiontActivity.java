/*
 * Shows a doctor's appointments in three tabs by reservation state, with each tab's list loaded
 * from the server ten rows per page. onCreate first requests badge counts (index 368), and only a
 * successful reply starts the first list page (365). Switching tabs resets the page and refetches,
 * load-more advances the page, and a long press deletes a row (164). All replies arrive at
 * mHandler, which branches on msg.arg1 for the request and uses msg.arg2 as the tab state for list
 * pages or as the row for deletes. current_state, page, isLoading and mlist are shared by the view
 * binder, the listeners and the handler.
 */
package com.weldanex.fyb.doctor.ui.appointment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldanex.fyb.doctor.MainApp;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.bean.AppDocList;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.ResMesBean;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.ShowUserInfoActivity;
import com.weldanex.fyb.medcommon.ui.app.CancelResDialog;
import com.weldanex.fyb.medcommon.ui.app.NewResActivity;
import com.weldanex.fyb.medcommon.ui.app.ShowFeedbackActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.XListView;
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

public class AppiontActivity extends BaseActivity implements
		CommonService.InitService, View.OnClickListener,
		AdapterView.OnItemLongClickListener, CommonService.GetCancellistener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {
	private TextView mTips1Txt;
	private TextView mTips2Txt;
	private TextView mTips3Txt;
	private HeadBar mheadbar;
	private XListView mListView;
	private List<AppDocList> mlist;
	/**
	 * Selected tab: 0, 1 or 2. It is sent as reserve_state, chooses each row's layout in bindView
	 * and is checked against replies to discard stale pages.
	 */
	private int current_state;
	private int final_state;
	private mHandler mhandler;
	private ConvertViewAdapter<AppDocList> madapter;
	private LinearLayout mProgressLinely;
	private LinearLayout mProgresssBar;
	/**
	 * True from onLoadMore until the reply or a failure; it decides whether a page is appended or
	 * replaces the list, and whether a failure takes back the page number.
	 */
	private boolean isLoading;
	private Context mContext;
	private AppDocList mbean;
	private APPDataPrefrences mAppDataSP;
	private RadioGroup mRadioGroup;
	/**
	 * One-based page number sent as page_no, reset to 1 on every tab switch.
	 */
	private int page;
	private String user_id;
	/**
	 * Filled by the long-press confirm just before the delete request reads it.
	 */
	private String reserve_id;
	private TextView mWarnTxt;
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new PublicUtils.AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appoint_main);
		mContext = this;
		mhandler = new mHandler();
		mAppDataSP = MainApp.getAppPrefrences();
		user_id = getIntent().getStringExtra("pd_user_id");
		mlist = new ArrayList<AppDocList>();
		isLoading = false;
		current_state = 0;
		reserve_id = "";
		page = 1;
		findView();
		setListener();
		// A list page is only requested after the count request succeeds, so a failed count
		// request leaves the list empty and shows the warning.
		onNetTask(368, 0);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// onNotify at the end of this class is the callback registered here.
		CommonService.setGetCancellistener(this);
	}

	@Override
	public void findView() {
		mTips1Txt = (TextView) findViewById(R.id.tips1);
		mTips2Txt = (TextView) findViewById(R.id.tips2);
		mTips3Txt = (TextView) findViewById(R.id.tips3);
		mRadioGroup = (RadioGroup) findViewById(R.id.navi_radiogroup);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("预约中心");
		mListView = (XListView) findViewById(R.id.listview);
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView) findViewById(R.id.warn);
	}

	@Override
	public void setListener() {
		mRadioGroup.setOnCheckedChangeListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onNetTask() {

	}

	/**
	 * Builds the parameters for one of three request ids and tags the task with a value that comes
	 * back to the handler, the current tab for list and count requests or the row for a delete.
	 */
	public void onNetTask(int id, int pos) {
		NetTask netTask = null;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("index", id + "");
		switch (id) {
		case 368:
			param.put("user_id", user_id + "");
			netTask = new NetTask(this, mhandler, current_state);
			break;
		case 365:
			param.put("doctor_id", user_id + "");
			param.put("reserve_state", current_state + "");
			param.put("page_no", page + "");
			param.put("page_size", "10");
			// Tagging with the tab lets the handler drop late pages: a page requested on tab 0
			// that arrives after a switch to tab 2 carries 0, which no longer matches, so it is
			// discarded.
			netTask = new NetTask(this, mhandler, current_state);
			break;
		case 164:
			PublicUtils.showProgress(mContext, "正在删除中...");
			param.put("reserve_id", reserve_id + "");
			param.put("client_type", "1");
			// pos is the mlist index of the row, which the handler removes once the delete
			// succeeds.
			netTask = new NetTask(this, mhandler, pos);
			break;
		}
		netTask.go(param);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh requests nothing; it only stops both indicators and clears isLoading.
		onLoad();

	}

	@Override
	public void onLoadMore() {
		// The guard keeps a second scroll from advancing the page while one is in flight; from
		// page 1 this requests page_no 2, and a failure sets it back to 1.
		if (isLoading == false) {
			isLoading = true;
			page++;
			onNetTask(365, 0);
		}
	}

	/**
	 * Ends both pull indicators and reopens load-more; called after an appended page and after
	 * every failure.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		isLoading = false;
	}

	/**
	 * Holds a row's views, looked up once when the row is inflated and kept as the view's tag for
	 * rebinding.
	 */
	private static final class ViewHolder {

		public TextView UserNameTxt; // 用户名
		public TextView SubjectTxt;
		public TextView HospitalTxt; // 医院
		public TextView ProfessionTxt;
		public ImageView HeadPhotoPathImg;// 用户头像
		public TextView bottom1Txt;
		public TextView bottom2Txt;
		public Button ResBtn;
		public Button whiteBtn;
		public Button orangeBtn;
		public Button greenBtn;
		public Button deleteBtn;

		public ViewHolder(View v) {
			UserNameTxt = (TextView) v.findViewById(R.id.name);
			SubjectTxt = (TextView) v.findViewById(R.id.subject);
			HospitalTxt = (TextView) v.findViewById(R.id.hosipital);
			ProfessionTxt = (TextView) v.findViewById(R.id.profession);
			HeadPhotoPathImg = (ImageView) v.findViewById(R.id.user_image);
			bottom1Txt = (TextView) v.findViewById(R.id.app_bottom_right_text);
			bottom2Txt = (TextView) v.findViewById(R.id.app_bottom_left_text2);
			ResBtn = (Button) v.findViewById(R.id.app_item_orange_btn);
			whiteBtn = (Button) v.findViewById(R.id.app_item_white_btn);
			orangeBtn = (Button) v.findViewById(R.id.app_orange_btn);
			greenBtn = (Button) v.findViewById(R.id.app_green_btn);
		}
	}

	/**
	 * Adapter delegate: newView inflates and tags a row, and bindView refills it for a given item,
	 * so a recycled row may still carry the settings of an earlier item.
	 */
	class ViewBuilder implements ViewBuilderDelegate<AppDocList> {

		@Override
		public View newView(final LayoutInflater layoutInflater,
				final AppDocList data) {
			View view = layoutInflater.inflate(R.layout.appoint_item, null);
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void bindView(View view, final int position, final AppDocList data) {
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.UserNameTxt.setText(data.patient_name);
			holder.ProfessionTxt.setText("(寻医号："
					+ data.docFinder_id + ")");
			holder.SubjectTxt.setText(data.sex + "  " + data.age + "岁");
			holder.HospitalTxt.setVisibility(View.GONE);
			imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD
					+ data.head_photo, holder.HeadPhotoPathImg, options,
					animateFirstListener);
			holder.bottom1Txt.setText(data.reserve_state);
			// Each branch sets the visibility of every button it toggles, so a recycled row bound
			// on another tab shows no leftover buttons. Only tab 0 gets the schedule button
			// listener; the other tabs hide that button.
			if (current_state == 0) {
				holder.whiteBtn.setText("取消预约");
				holder.ResBtn.setVisibility(View.VISIBLE);
				holder.bottom2Txt.setVisibility(View.VISIBLE);
				holder.bottom2Txt.setText("提交时间：" + data.create_time);
				holder.greenBtn.setVisibility(View.VISIBLE);
				holder.orangeBtn.setVisibility(View.GONE);
				holder.bottom1Txt.setTextColor(mContext.getResources().getColor(
						R.color.text_color_qgreen));
				holder.ResBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								ArrangeAppointActivity.class);
						// position is the adapter index, the same index the item has in mlist.
						intent.putExtra("index", position);
						intent.putExtra("reserve_id",
								data.reserve_id);
						startActivity(intent);
					}
				});
			} else if (current_state == 1) {
				holder.whiteBtn.setText("取消预约");
				holder.bottom2Txt.setVisibility(View.GONE);
				holder.greenBtn.setVisibility(View.GONE);
				holder.orangeBtn.setVisibility(View.VISIBLE);
				holder.ResBtn.setVisibility(View.GONE);
				holder.bottom1Txt.setTextColor(mContext.getResources().getColor(
						R.color.text_color_qgreen));
			} else {
				holder.whiteBtn.setText("再次安排预约");
				holder.bottom2Txt.setVisibility(View.VISIBLE);
				holder.bottom2Txt.setText("取消理由：" + data.cancel_reason + "  ("
						+ data.cancel_by + ")");
				holder.greenBtn.setVisibility(View.VISIBLE);
				holder.orangeBtn.setVisibility(View.GONE);
				holder.ResBtn.setVisibility(View.GONE);
				holder.bottom1Txt.setTextColor(mContext.getResources().getColor(
						R.color.text_color_red));
			}
			holder.whiteBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// current_state is read when the button is clicked, not when the row was
					// bound: tabs 0 and 1 open the cancel dialog with the row index, and tab 2
					// opens scheduling again.
					if (current_state == 0 || current_state == 1) {
						CancelResDialog dialog = new CancelResDialog(mContext,
								data.reserve_id, position);
						dialog.show();
					} else {
						Intent intent = new Intent(mContext,
								ArrangeAppointActivity.class);
						intent.putExtra("reserve_id",
								data.reserve_id);
						intent.putExtra("index", position);
						startActivity(intent);
					}

				}
			});
			// Opens the new-reservation screen for this reservation with empty name and
			// recommendation extras.
			holder.greenBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, NewResActivity.class);
					intent.putExtra("show_id", 1);
					intent.putExtra("pd_user_id", user_id);
					intent.putExtra("reserve_id", data.reserve_id);
					intent.putExtra("docname", "");
					intent.putExtra("tuijian", "");
					startActivity(intent);
				}
			});
			// Opens the feedback screen for this reservation and patient.
			holder.orangeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ShowFeedbackActivity.class);
					intent.putExtra("reserve_id", data.reserve_id);
					intent.putExtra("pd_user_id", user_id);
					intent.putExtra("reserve_name", data.patient_name);
					startActivity(intent);
				}
			});
		}

		@Override
		public void releaseView(View view, AppDocList data) {
		}

	}

	/**
	 * Maps the three tabs to states 0, 1 and 2 and hides the count badge of tab 1 or 3 when it is
	 * opened. It then shows the progress view and reloads from page 1.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radioButton1:
			current_state = 0;
			mTips1Txt.setVisibility(View.GONE);
			break;
		case R.id.radioButton2:
			current_state = 1;
			break;
		case R.id.radioButton3:
			current_state = 2;
			mTips3Txt.setVisibility(View.GONE);
			break;
		}
		mProgressLinely.setVisibility(View.VISIBLE);
		// mlist only gains rows in the handler after the adapter is created, so a non-empty list
		// means madapter is not null.
		if (mlist.size() != 0) {
			madapter.clear();
		}
		page = 1;
		onNetTask(365, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent intent = new Intent(mContext, ShowUserInfoActivity.class);
		// Subtracting one maps the list position to the mlist index, with position 0 taken by the
		// list header; the long-press handler does the same.
		intent.putExtra("show_user_info", mlist.get(pos - 1).patient_id);
		intent.putExtra("show_user_title", mlist.get(pos - 1).patient_name);
		intent.putExtra("app", true);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		new AlertDialog.Builder(mContext)
				.setTitle("确定删除该项")
				.setIcon(R.drawable.warn_icon)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The id goes through the field because onNetTask(164) reads
								// reserve_id rather than a parameter.
								reserve_id = mlist.get(position - 1).reserve_id;
								onNetTask(164,
										position - 1);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
		// Returning true consumes the long press, so the same touch does not also open the patient
		// info screen.
		return true;
	}

	/**
	 * Created in onCreate, so it handles every network reply on the main thread and can touch
	 * views directly.
	 */
	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 365:
					// Only a page whose tag still matches the open tab is shown; others are
					// dropped and the progress view stays up.
					if (msg.arg2 == current_state) {
						mbean = (AppDocList) msg.obj;
						if (madapter == null) madapter = new ConvertViewAdapter<AppDocList>(
								getLayoutInflater(), new ViewBuilder());
						mlist.addAll(mbean.getMlist());
						// A load-more page is already in mlist, so a refresh of the attached
						// adapter is enough; a first page or new tab is handed to the adapter with
						// update and attached again.
						if (isLoading) {
							madapter.notifyDataSetChanged();
							onLoad();
						} else {
							madapter.update(mlist);
							mListView.setAdapter(madapter);
						}
						mProgressLinely.setVisibility(View.GONE);
					}
					break;
				case 368:
					// Each count shows its badge only when it is above zero, otherwise the badge
					// is hidden.
					ResMesBean resbean = (ResMesBean) msg.obj;
					int reserve_amount = resbean.bean.reserve_amount;
					int cancel_amout = resbean.bean.cancel_amout;
					if (reserve_amount > 0) {
						mTips1Txt.setText(reserve_amount + "");
						mTips1Txt.setVisibility(View.VISIBLE);
					} else {
						mTips1Txt.setVisibility(View.GONE);
					}
					if ( cancel_amout> 0) {
						mTips3Txt.setText(cancel_amout + "");
						mTips3Txt.setVisibility(View.VISIBLE);
					} else {
						mTips3Txt.setVisibility(View.GONE);
					}
					// The first list page is requested only after the counts arrive.
					onNetTask(365, 0);
					break;
				case 164:
					PublicUtils.dimissProgress();
					// arg2 carries the row index given to the delete task, so the matching row is
					// removed.
					mlist.remove(msg.arg2);
					madapter.notifyDataSetChanged();
					break;
				}
				break;
			case 3:
				// Every failure dismisses any delete progress dialog, shows the warning text in
				// place of the progress bar, and takes back the page a failed load-more advanced.
				PublicUtils.dimissProgress();
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.fail_connect));
				if (isLoading) page--;
				onLoad();
				break;
			// Same recovery as the case above, with the no-connection message.
			case 2:
				PublicUtils.dimissProgress();
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.no_connect));
				if (isLoading) page--;
				onLoad();
				break;
			// Same recovery again, with its own message string.
			case 4:
				PublicUtils.dimissProgress();
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.out_connect));
				if (isLoading) page--;
				onLoad();
				break;

			}
		}
	}

	/**
	 * Drops the row at index when it is in range, so with 3 rows an index of 3 is ignored. A
	 * cancel made from tab 0 or 1 sets the cancelled badge to "1" instead of adding to the shown
	 * count.
	 */
	@Override
	public void onNotify(int index, boolean isCancel) {
		if (mlist.size() > index) {
			mlist.remove(index);
			madapter.notifyDataSetChanged();
			if ((current_state == 1 || current_state == 0) && isCancel) {
				mTips3Txt.setText("1");
				mTips3Txt.setVisibility(View.VISIBLE);
			}
		}
	}
}
