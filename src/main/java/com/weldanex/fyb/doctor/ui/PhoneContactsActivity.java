/*
 * Lists the phone's contact numbers, one row per phone entry, sorted by display name, and returns
 * the chosen number to the caller. onCreate binds the views and the click listener, then onNetTask
 * reads the contacts provider into mlist and sets a two-line SimpleAdapter on that list.
 * onItemClick reads the clicked row from the same list, so the list and the adapter must stay in
 * step.
 */
package com.weldanex.fyb.doctor.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.CommonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录：点选联系人后把号码以 "phone" 返回
 */
public class PhoneContactsActivity extends BaseActivity implements CommonService.InitService,
		AdapterView.OnItemClickListener {
	private HeadBar mheadbar;
	private ListView mListView;
	/**
	 * Each map holds the keys "name" and "phone", which both the adapter and onItemClick read.
	 */
	private List<Map<String, String>> mlist = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_contacts);
		findView();
		setListener();
		onNetTask();
	}

	@Override
	public void findView() {
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("通讯录");
		mListView = (ListView) findViewById(R.id.contacts_list);
	}

	@Override
	public void setListener() {
		mListView.setOnItemClickListener(this);
	}

	// 读取手机联系人
	@Override
	public void onNetTask() {
		// Clearing first lets a repeated call rebuild the rows without duplicates.
		mlist.clear();
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null,
				Phone.DISPLAY_NAME);
		// A null cursor leaves the list empty; the adapter is still set and shows no rows.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				// Column indexes follow the projection order: 0 is the display name and 1 is the
				// number.
				map.put("name", cursor.getString(0));
				map.put("phone", cursor.getString(1));
				mlist.add(map);
			}
			cursor.close();
		}
		mListView.setAdapter(new SimpleAdapter(this, mlist,
				android.R.layout.simple_list_item_2, new String[] { "name", "phone" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String phone = mlist.get(position).get("phone");
		Intent intent = new Intent();
		// Spaces and hyphens are stripped, so "138 1234-5678" is returned as "13812345678". A null
		// number is returned as an empty string.
		intent.putExtra("phone", phone == null ? "" : phone.replace(" ", "").replace("-", ""));
		setResult(RESULT_OK, intent);
		finish();
	}
}
