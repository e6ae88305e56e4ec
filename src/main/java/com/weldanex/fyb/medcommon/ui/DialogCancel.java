package com.weldanex.fyb.medcommon.ui;

import android.app.Dialog;
import android.content.Context;

public class DialogCancel extends Dialog {
	public DialogCancel(Context context, String id, int index) {
		super(context);
	}
}
