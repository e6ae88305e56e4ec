/*
 * Shows a patient's feedback for one reservation. It requests index 166 with the reserve_id extra,
 * then reuses NewResActivity.failed for errors and NewResActivity.lines for formatting.
 */
package com.weldanex.fyb.medcommon.ui.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.ShowFeedbackBean;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.NetTask;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 患者对一次预约(reserve_id)的反馈(166)，标题为"reserve_name的反馈"
 */
public class ShowFeedbackActivity extends Activity {
	/**
	 * Label pairs in the layout NewResActivity.lines expects: a JSON key followed by its label.
	 */
	private static final String[] KEYS = { "patient_name", "患者", "arrange_time", "预约时间", "feedback_time", "反馈时间",
			"feedback", "反馈内容" };
	private TextView mFeedbackTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_feedback);
		((HeadBar) findViewById(R.id.head_bar)).setTitleTvString(getIntent().getStringExtra("reserve_name") + "的反馈");
		mFeedbackTxt = (TextView) findViewById(R.id.feedback_text);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "166");
		params.put("reserve_id", getIntent().getStringExtra("reserve_id"));
		params.put("reqtype", "1");
		new NetTask(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (NewResActivity.failed(ShowFeedbackActivity.this, msg)) {
					mFeedbackTxt.setText(R.string.load_fail);
					// The return keeps the success path below from casting msg.obj after a
					// failure.
					return;
				}
				JSONObject data = ((ShowFeedbackBean) msg.obj).data;
				// Only the feedback field decides which text appears. When it is empty, the
				// placeholder is shown even if patient_name or arrange_time have values.
				mFeedbackTxt.setText(data.optString("feedback").length() == 0 ? "患者暂未反馈"
						: NewResActivity.lines(data, KEYS));
			}
		}).go(params);
	}
}
