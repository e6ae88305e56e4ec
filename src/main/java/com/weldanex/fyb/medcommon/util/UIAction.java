/*
 * Factory methods that return new dialogs bound to the given context, not yet shown; the caller
 * adds content and shows them.
 */
package com.weldanex.fyb.medcommon.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * UIAction<公用对话框>
 */
public class UIAction {
	public static AlertDialog newAlertDialog(Context context) {
		return new AlertDialog.Builder(context).create();
	}

	public static ProgressDialog newProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		// Spinner style, since no progress value is ever set.
		dialog.setIndeterminate(true);
		return dialog;
	}
}
