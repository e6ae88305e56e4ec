package com.weldanex.fyb.medcommon.ui.app;

import android.app.Dialog;
import android.content.Context;

public class CancelResDialog extends Dialog {
	public CancelResDialog(Context context, String id, int index) {
		super(context);
	}
}
