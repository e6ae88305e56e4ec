/*
 * Lets server responses arriving through onResponse be handled on the UIHandler's thread, and
 * manages a progress dialog. onResponse reposts each message to UIHandler, tagged in arg2.
 * UIHandler sends tagged messages to processRespOnUI and all other messages to handleMessage.
 * showProgressText stores the text and the cancelable flag, and onPrepareDialog applies them each
 * time the dialog is shown.
 */
package com.weldanex.fyb.doctor.ui.basic;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.weldanex.fyb.medcommon.logic.ResponseListener;
import com.weldanex.fyb.medcommon.util.UIAction;

/**
 * 
 * ExtendBaseActivity<基础类>
 * 增加了加载中对话框和在UI线程处理服务器响应的支持
 */
public class ExtendBaseActivity extends BaseActivity implements ResponseListener,Handler.Callback {
	private static final int DLG_PROGRESS_TEXT = 1;
	/**
	 * Used as a tag in arg2, not as a message what.
	 */
	private static final int MSG_ON_RESPONSE = 2;

	private final UIHandler mUiHandler;
	private CharSequence mProgressText;
	private boolean mProgressCancelable;

	public ExtendBaseActivity() {
		mUiHandler = new UIHandler();
		mProgressCancelable = true;
	}

	/**
	 * 
	 * <处理UIhandler消息>
	 * 
	 * @param message
	 */
	public boolean handleMessage(final Message message) {
		return false;
	}

	/**
	 * 
	 * <获取响应>
	 * 
	 * @see com.weldanex.fyb.medcommon.logic.ResponseListener#onResponse(android.os.Message)
	 */
	public final void onResponse(final Message msg) {
		// Keeps what, arg1 and obj but overwrites arg2 with the tag.
		mUiHandler.obtainMessage(msg.what, msg.arg1, MSG_ON_RESPONSE, msg.obj).sendToTarget();
	}

	/**
	 * 
	 * <服务器返回里处理成功后，需要在UI 上处理的逻辑>
	 */
	protected void processRespOnUI(Message msg) {

	}

	/**
	 * 
	 * <显示加载中信息>
	 * 
	 * @param text
	 */
	public void showProgressText(final CharSequence text) {
		showProgressText(text, true);
	}

	/**
	 * 
	 * <显示加载中信息>
	 * 
	 * @param text
	 * @param cancelable
	 */
	public void showProgressText(final CharSequence text, final boolean cancelable) {
		// Nothing is shown once the activity is finishing.
		if (!isFinishing()) {
			mProgressText = text;
			mProgressCancelable = cancelable;
			showDialog(DLG_PROGRESS_TEXT);
		}
	}

	/**
	 * 
	 * <取消显示加载中信息>
	 */
	public void dismissProgressText() {
		// dismissDialog throws if the dialog was never shown; the catch makes a call before any
		// show do nothing.
		try {
			dismissDialog(DLG_PROGRESS_TEXT);
		} catch (Exception e) {
			// do nothing
		}
	}

	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;
		switch (id) {
		case DLG_PROGRESS_TEXT:
			dialog = UIAction.newProgressDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	protected void onPrepareDialog(final int id, final Dialog dialog) {
		switch (id) {
		case DLG_PROGRESS_TEXT:
			final ProgressDialog pd = (ProgressDialog) dialog;
			pd.setMessage(mProgressText);
			pd.setCancelable(mProgressCancelable);
			break;
		default:
			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();

		// Removes the managed dialog rather than only dismissing it.
		removeDialog(DLG_PROGRESS_TEXT);
	}

	private class UIHandler extends Handler {
		public void handleMessage(final Message msg) {
			// Routes on the arg2 tag set in onResponse, not on what.
			switch (msg.arg2) {
			case MSG_ON_RESPONSE:
				processRespOnUI(msg);
				break;
			default:
				ExtendBaseActivity.this.handleMessage(msg);
				break;
			}
		}
	}
}
