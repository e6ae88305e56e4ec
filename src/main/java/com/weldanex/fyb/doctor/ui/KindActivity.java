/*
 * Shows a doctor's patients grouped by disease in a grid, with the total patient count on a
 * button, and opens the patient list for a tapped disease. onCreate takes the doctor id from the
 * intent, binds the views and sends one request through NetTask. The reply reaches mHandler, whose
 * code 1 fills the grid and whose codes 2 to 4 show a toast and the warning text. mlist is both
 * the adapter's data and the lookup for taps, so a tap position maps directly to the disease it
 * passes on.
 */
package com.weldanex.fyb.doctor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.bean.KindList;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KindActivity extends BaseActivity implements CommonService.InitService,
		AdapterView.OnItemClickListener {
	private Context mContext;
	private GridView mGridView;
	private KindList mbean;
	private LinearLayout mProgressLinely;
	private LinearLayout mProgresssBar;
	private TextView mWarnTxt;
	private HeadBar mheadbar;
	private mHandler mhandler;
	private Button mSumBtn;
	private ConvertViewAdapter<KindList> madapter;
	private List<KindList> mlist;
	private String doctor_id;

	/**
	 * Created in onCreate, so it runs on the main thread's looper and receives NetTask's outcome
	 * in msg.what: 1 carries a KindList in msg.obj, while 2, 3 and 4 each show a different error
	 * string.
	 */
	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mbean = (KindList) msg.obj;
				mSumBtn.setText("您目前关注的病人总数：" + mbean.patient_sum + "人");
				// mlist is replaced here so that onItemClick indexes the same list the adapter
				// shows.
				mlist = mbean.getMlist();
				madapter = new ConvertViewAdapter<KindList>(getLayoutInflater(),
						new ViewBuilder());
				madapter.update(mlist);
				mGridView.setAdapter(madapter);
				// Only success hides the whole progress container; on errors it stays up, with the
				// spinner part hidden and the warning shown.
				mProgressLinely.setVisibility(View.GONE);
				break;
			case 2:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.no_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 3:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.fail_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			case 4:
				PublicUtils.popToast(mContext, getResources().getString(
						R.string.out_connect));
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Keeps the two row TextViews in the view's tag so bindView skips findViewById when rows are
	 * reused.
	 */
	private static final class ViewHolder {
		public final TextView mNameTxt;
		public final TextView mNumberTxt;

		public ViewHolder(View v) {
			mNameTxt = (TextView) v.findViewById(R.id.name);
			mNumberTxt = (TextView) v.findViewById(R.id.number);
		}
	}

	class ViewBuilder implements ViewBuilderDelegate<KindList> {
		@Override
		public View newView(LayoutInflater layoutInflater, KindList data) {
			// Inflated with no parent; the ViewHolder is attached at creation, so every view
			// reaching bindView already has its tag.
			final View view = layoutInflater.inflate(R.layout.kind_item, null);
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void bindView(View view, int position, KindList data) {
			final ViewHolder vh = (ViewHolder) view.getTag();

			// The count gets the 人 suffix, e.g. a patient_count of 12 shows 12人.
			vh.mNumberTxt.setText(data.patient_count + "人");
			vh.mNameTxt.setText(data.disease_name);

		}

		@Override
		public void releaseView(View view, KindList imageInfo) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kind_main);
		mContext = this;
		mlist = new ArrayList<KindList>();
		mhandler = new mHandler();
		// If the extra is absent, doctor_id stays null and onNetTask sends the text "null".
		doctor_id = getIntent().getStringExtra("pd_user_id");
		findView();
		setListener();
		// Runs last because replies touch the views set by findView and go to mhandler.
		onNetTask();
	}

	@Override
	public void findView() {
		mGridView = (GridView) findViewById(R.id.GridView1);
		mProgressLinely = (LinearLayout) findViewById(R.id.progress);
		mProgresssBar = (LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt = (TextView) findViewById(R.id.warn);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("分类统计");
		mSumBtn = (Button) findViewById(R.id.sum);
	}

	@Override
	public void setListener() {
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onNetTask() {
		HashMap<String, String> patient_map = new HashMap<String, String>();
		// The request is keyed by index 238 and reqtype 1, with the doctor id as its only other
		// parameter.
		patient_map.put("index", "238");
		patient_map.put("doctor_id", doctor_id + "");
		patient_map.put("reqtype", "1");
		NetTask netTask = new NetTask(mContext, mhandler);
		netTask.go(patient_map);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
		Intent intent = new Intent(mContext, MyPatientActivity.class);
		intent.putExtra("pd_user_id", doctor_id);
		// pos indexes mlist directly; the grid only has items after a success reply has set mlist.
		intent.putExtra("disease_id", mlist.get(pos).disease_id);
		intent.putExtra("disease_name", mlist.get(pos).disease_name);
		startActivity(intent);
	}

	class MessageBean {
		/** 分组名称 */
		final String name;
		/** 该分组人数 */
		final String number;

		MessageBean(String number, String name) {
			this.number = number;
			this.name = name;
		}
	}

}
