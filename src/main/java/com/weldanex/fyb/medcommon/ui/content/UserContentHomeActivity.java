/*
 * Lists one user's posts and lets the current user publish a text post. load sends index 117 with
 * user_id and muser_id, and onClick sends index 122 with the typed content. Both requests share
 * mHandler, which tells the replies apart by msg.arg1. After a successful publish the input is
 * cleared and load runs again, so the list is refetched rather than patched locally.
 */
package com.weldanex.fyb.medcommon.ui.content;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.ContentList;
import com.weldanex.fyb.medcommon.bean.UserContentHomeList;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.im.SmileyParser;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import org.json.JSONException;

import java.util.HashMap;

/**
 * 用户的内容(117)：muser_id 的日志；pd_user_id 发布一条文字日志(122)后重新读取
 */
public class UserContentHomeActivity extends Activity implements View.OnClickListener {
	/**
	 * mUserId is sent as user_id with both requests. mOwnerId is sent as muser_id and selects
	 * whose posts load lists.
	 */
	private String mUserId, mOwnerId;
	private EditText mEdit;
	private ArrayAdapter<CharSequence> mAdapter;
	/**
	 * Shared by both requests. dismissProgress runs first on every reply, so the publish progress
	 * dialog is closed whatever the outcome.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PublicUtils.dimissProgress();
			try {
				// Only a success whose arg1 equals 122 is treated as the publish reply. Every
				// other success is parsed as a list.
				if (msg.what == 1 && msg.arg1 == 122) {
					mEdit.setText("");
					load();
					return;
				} else if (msg.what == 1) {
					// The bean's raw json is re-parsed by ContentList.setJson. A JSONException
					// there falls through to the failure toast.
					ContentList list = new ContentList();
					list.setJson(((UserContentHomeList) msg.obj).json);
					// The adapter is cleared before refilling, so each load replaces the list
					// instead of appending to it.
					mAdapter.clear();
					for (ContentList c : list.getmList()) {
						// Each row is the publish time on one line, then the content with smiley
						// images. The adapter holds CharSequence so these spans are kept.
						mAdapter.add(new SpannableStringBuilder(c.publish_time + "\n")
								.append(SmileyParser.getInstance(UserContentHomeActivity.this).textToSmileySpans(c.content)));
					}
					return;
				}
			} catch (JSONException e) {
				// 按失败提示
			}
			PublicUtils.popFailToast(UserContentHomeActivity.this, msg.what);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_content_home);
		((HeadBar) findViewById(R.id.head_bar)).setTitleTvString("我的内容");
		mUserId = getIntent().getStringExtra("pd_user_id");
		mOwnerId = getIntent().getStringExtra("muser_id");
		mEdit = (EditText) findViewById(R.id.content_edit);
		mAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);
		findViewById(R.id.content_send).setOnClickListener(this);
		load();
	}

	private void load() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "117");
		params.put("user_id", mUserId);
		params.put("muser_id", mOwnerId);
		params.put("reqtype", "1");
		new NetTask(this, mHandler).go(params);
	}

	@Override
	public void onClick(View v) {
		String text = mEdit.getText().toString().trim();
		if (text.length() == 0) {
			PublicUtils.popToast(this, "请输入内容");
			return;
		}
		// Progress is shown only for publishing; mHandler dismisses it when the reply arrives.
		PublicUtils.showProgress(this, "正在发布...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "122");
		params.put("user_id", mUserId);
		params.put("content", text);
		params.put("reqtype", "1");
		new NetTask(this, mHandler).go(params);
	}
}
