/*
 * Cancels the booking made from a recommendation letter. It reuses CancelResDialog's reason form
 * but targets the letter id with request 249.
 */
package com.weldanex.fyb.medcommon.ui;

import android.content.Context;

import com.weldanex.fyb.medcommon.ui.app.CancelResDialog;

import java.util.HashMap;

/**
 * 取消求荐书(id)的预约：理由必填，以249提交，求荐书随即为已处理
 */
public class DialogCancel extends CancelResDialog {
	public DialogCancel(Context context, String id, int index) {
		super(context, id, index);
	}

	@Override
	protected void putTarget(HashMap<String, String> params) {
		params.put("index", "249");
		params.put("recommend_id", id);
	}

	/**
	 * Left empty, so a letter cancel tells no Cancellistener about a changed row.
	 */
	@Override
	protected void onCancelled() {
	}
}
