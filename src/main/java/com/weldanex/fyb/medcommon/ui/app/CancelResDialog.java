/*
 * Collects a required cancel reason and sends it with the current user's id. Subclasses choose the
 * target by overriding putTarget and the follow-up after success by overriding onCancelled. The
 * base class cancels a booking with request 165 and tells CommonService.Cancellistener which list
 * row was cancelled.
 */
package com.weldanex.fyb.medcommon.ui.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.logic.UserInfo;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

/**
 * 取消预约：理由必填，以165提交（取消人为当前用户），成功后经CommonService.Cancellistener
 * 通知列表第index项已取消
 */
public class CancelResDialog extends Dialog implements View.OnClickListener {
	protected final String id;
	/**
	 * The list row to report after a successful cancel. Only onCancelled uses it.
	 */
	private final int index;
	private final EditText mReasonEdit;

	public CancelResDialog(Context context, String id, int index) {
		super(context, R.style.dialog);
		this.id = id;
		this.index = index;
		setContentView(R.layout.cancel_res_dialog);
		mReasonEdit = (EditText) findViewById(R.id.cancel_reason);
		findViewById(R.id.cancel_ok).setOnClickListener(this);
		findViewById(R.id.cancel_close).setOnClickListener(this);
	}

	/** 取消的对象：预约单 */
	protected void putTarget(HashMap<String, String> params) {
		params.put("index", "165");
		params.put("reserve_id", id);
	}

	protected void onCancelled() {
		if (CommonService.Cancellistener != null) {
			// Reports row index as cancelled. If no listener is registered, nothing is told.
			CommonService.Cancellistener.onNotify(index, true);
		}
	}

	@Override
	public void onClick(View v) {
		// The close button dismisses the dialog without sending any request.
		if (v.getId() == R.id.cancel_close) {
			dismiss();
			return;
		}
		String reason = mReasonEdit.getText().toString().trim();
		if (reason.length() == 0) {
			PublicUtils.popToast(getContext(), "请填写取消理由！");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// The target keys go in first, so the shared keys added afterwards always keep their own
		// values.
		putTarget(params);
		params.put("cancel_reason", reason);
		// This is empty after logout, because clearCacheLoginInfo resets the id to "".
		params.put("user_id", UserInfo.get().getId());
		params.put("reqtype", "2");
		PublicUtils.showProgress(getContext(), "正在提交中...");
		new NetTask(getContext(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				PublicUtils.dimissProgress();
				if (!NewResActivity.failed(getContext(), msg)) {
					PublicUtils.popToast(getContext(), "取消预约成功！");
					// The dialog is dismissed before onCancelled runs. On failure it stays open
					// with the reason kept, so the user can retry.
					dismiss();
					onCancelled();
				}
			}
		}).go(params);
	}
}
