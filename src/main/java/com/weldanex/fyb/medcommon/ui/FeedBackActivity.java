/*
 * Sends the typed feedback as request 140, using the user id passed in the pd_user_id extra. The
 * head bar's extra button acts as the submit button.
 */
package com.weldanex.fyb.medcommon.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

/**
 * 意见反馈(140)：以"pd_user_id"的用户提交反馈内容
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {
	private EditText mContentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_main);
		HeadBar headBar = (HeadBar) findViewById(R.id.head_bar);
		headBar.setTitleTvString("意见反馈");
		// The head bar's second button is relabelled as the submit button, and this activity
		// handles its clicks in onClick.
		headBar.setOtherBtnBg(R.drawable.rz_orange_btn, "提交");
		headBar.setOtherBtnAction(this);
		mContentEdit = (EditText) findViewById(R.id.feedback_content);
	}

	@Override
	public void onClick(View v) {
		String content = mContentEdit.getText().toString().trim();
		// The text is trimmed first, so input made only of whitespace counts as empty and no
		// request is sent.
		if (content.equals("")) {
			PublicUtils.popToast(this, "请输入反馈内容！");
			return;
		}
		// Progress is shown before the request is sent and is dismissed in the handler whatever
		// the outcome.
		PublicUtils.showProgress(this, "正在提交中...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "140");
		params.put("user_id", getIntent().getStringExtra("pd_user_id"));
		params.put("content", content);
		params.put("reqtype", "1");
		new NetTask(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				PublicUtils.dimissProgress();
				if (msg.what == 1) {
					PublicUtils.popToast(FeedBackActivity.this, "提交成功，感谢您的反馈！");
					finish();
				} else {
					// On failure the screen stays open with the text kept, and popFailToast
					// chooses the message from msg.what.
					PublicUtils.popFailToast(FeedBackActivity.this, msg.what);
				}
			}
		}).go(params);
	}
}
