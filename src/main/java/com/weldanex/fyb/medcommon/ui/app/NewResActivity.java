/*
 * Shows the details of one reservation. onCreate sends a request with index 160 and the reserve_id
 * extra through NetTask. The Handler then shows either the load-failure text or the bean's data
 * object formatted by lines. lines and failed are public static, so the feedback screen reuses the
 * same label formatting and failure handling.
 */
package com.weldanex.fyb.medcommon.ui.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.ShowResvationbean;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 预约详情：show_id为1时按reserve_id取预约单及患者信息(160)，逐行显示有内容的项
 */
public class NewResActivity extends Activity {
	/**
	 * Flat array of pairs: each even position holds a JSON key and the next position holds its
	 * label, and the array order is the display order. The length must stay even, because lines
	 * reads keys[i + 1] for every even i.
	 */
	private static final String[] KEYS = { "patient_name", "患者", "sex", "性别", "age", "年龄", "mobile", "手机号码",
			"illness", "病情描述", "want_time", "期望时间", "create_time", "提交时间", "state", "状态", "arrange_time",
			"预约时间", "arrange_palace", "预约地点", "hospital_name", "医院", "department", "科室", "hospital_info",
			"医院信息", "contact_phone", "联系电话", "doctor_remark", "医生备注", "cancel_reason", "取消理由", "cancel_by",
			"取消人", "cancel_time", "取消时间" };
	private TextView mDetailTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_res);
		((HeadBar) findViewById(R.id.head_bar)).setTitleTvString("预约详情");
		mDetailTxt = (TextView) findViewById(R.id.new_res_detail);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("index", "160");
		params.put("reserve_id", getIntent().getStringExtra("reserve_id"));
		params.put("reqtype", "1");
		new NetTask(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (failed(NewResActivity.this, msg)) {
					mDetailTxt.setText(R.string.load_fail);
				} else {
					// msg.obj is cast to ShowResvationbean only after failed returned false.
					mDetailTxt.setText(lines(((ShowResvationbean) msg.obj).data, KEYS));
				}
			}
		}).go(params);
	}

	/** keys为成对的键与标题：每个有值的键显示一行"标题：值" */
	public static String lines(JSONObject data, String[] keys) {
		StringBuilder text = new StringBuilder();
		// Steps by two so that i always points at a key. For example, if patient_name is "A" and
		// every other key is empty or missing, the result is the single line "患者：A".
		for (int i = 0; i < keys.length; i += 2) {
			// optString gives an empty string for a missing key, so absent fields are skipped the
			// same way as empty ones.
			String value = data.optString(keys[i]);
			if (value.length() > 0) {
				text.append(keys[i + 1]).append("：").append(value).append('\n');
			}
		}
		// trim drops the newline after the last line. If no key has a value, the result is an
		// empty string.
		return text.toString().trim();
	}

	/** 请求失败时提示服务器的错误或网络问题，返回true */
	public static boolean failed(Context context, Message msg) {
		// A what of 1 is the only success code. Any other value goes to popFailToast, which picks
		// the message to show.
		if (msg.what == 1) {
			return false;
		}
		PublicUtils.popFailToast(context, msg.what);
		return true;
	}
}
