/*
 * Guides the user through a two-step pick: cities first (request 118), then the hospitals in the
 * chosen city (request 119). Taps are told apart by mCity, which is null while the city list is
 * showing. When isinfo is true, the city name alone is the answer. Otherwise a hospital pick
 * stores its id in sHospitalId and answers with "name@id". Every answer goes to the registered
 * CommonService.GetSelectListener, and then the screen closes.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.GetList;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 选择城市(118)，再选该城市的医院(119)。"isinfo"为true时选完城市即以纯文本回答；
 * 否则以"医院名@id"回答。回答经CommonService.GetSelectListener送出后关闭。
 */
public class SelectAreaActivity extends Activity implements AdapterView.OnItemClickListener {
	/** 登记的GetSelectListener（表单）最近选中的医院id，GetMedicalDepActivity据此取科室 */
	public static String sHospitalId;
	protected ListView mListView;
	protected HeadBar mHeadBar;
	protected List<GetList> mItems;
	private boolean isInfo;
	/**
	 * Null until the first tap. Once it is set, every later tap is a hospital pick.
	 */
	private String mCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_list);
		mHeadBar = (HeadBar) findViewById(R.id.head_bar);
		mListView = (ListView) findViewById(R.id.select_list);
		mListView.setOnItemClickListener(this);
		isInfo = getIntent().getBooleanExtra("isinfo", false);
		mHeadBar.setTitleTvString("选择城市");
		// A subclass that overrides load also receives this first call.
		load(118, "city", "");
	}

	/** 取一个列表，结果显示在mListView里 */
	protected void load(int index, String key, String value) {
		PublicUtils.showProgress(this, "正在加载...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", String.valueOf(index));
		params.put(key, value);
		params.put("reqtype", "1");
		new NetTask(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				PublicUtils.dimissProgress();
				if (msg.what == 1) {
					// mItems is replaced on each load, and the adapter adds names in the same
					// order. That lets a tap's position index straight into mItems.
					mItems = ((GetList) msg.obj).getMlist();
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(SelectAreaActivity.this,
							android.R.layout.simple_list_item_1);
					for (GetList item : mItems) {
						adapter.add(item.name);
					}
					mListView.setAdapter(adapter);
				} else {
					PublicUtils.popToast(SelectAreaActivity.this, getString(msg.what == 2 ? R.string.no_connect
							: msg.what == 4 ? R.string.out_connect : R.string.fail_connect));
				}
			}
		}).go(params);
	}

	/** 把选择交给登记的GetSelectListener并关闭 */
	protected void answer(String text, boolean isHospital) {
		// With no listener registered the pick is dropped, but the screen still closes.
		CommonService.GetSelectListener listener = CommonService.getGetSelectListener();
		if (listener != null) {
			listener.setSelectText(text, isHospital);
		}
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GetList item = mItems.get(position);
		if (mCity == null) {
			mCity = item.name;
			if (isInfo) {
				answer(mCity, false);
			} else {
				mHeadBar.setTitleTvString(mCity + " · 选择医院");
				// The same ListView is reused, so the hospital list replaces the city list.
				load(119, "city", mCity);
			}
		} else {
			// This field is static, so it outlives this screen and GetMedicalDepActivity can read
			// it later.
			sHospitalId = item.id;
			answer(item.name + "@" + item.id, true);
		}
	}
}
