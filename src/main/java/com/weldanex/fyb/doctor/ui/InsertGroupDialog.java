/*
 * Dialog that asks for a group name and then creates a new group or renames an existing one. The
 * sign of group_id decides which: below zero creates, zero or more renames. Confirm reads the text
 * and, if it is not empty, shows a progress indicator and sends a NetTask that replies through
 * mhandler. The handler always hides the progress and shows a toast. On success it also notifies
 * CommonService.Grouplistener and dismisses the dialog.
 */
package com.weldanex.fyb.doctor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;

public class InsertGroupDialog implements View.OnClickListener
{

	private Context mContext;
	/**
	 * Negative means create; zero or more is the id of the group to rename, and it is then sent as
	 * group_id.
	 */
	private int group_id;
	/**
	 * Sent as doctor_id in every request.
	 */
	private String id;
	
	private Dialog mDialog;
	private Button mConfirmBtn;
	private Button mXBtn;
	private EditText mEdit;
	private TextView mTitleTxt;
	private TextView mNTitleTxt;
	private String content;
	private mHandler mhandler;
	
	private Dialogcallback mDialogCallBack;// 回调接口
	
	public InsertGroupDialog(Context context,String id,int group_id)
	{
		mContext = context;
		this.group_id = group_id;
		this.id = id;
		mhandler = new mHandler();
		
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(R.layout.insert_group_main);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setCancelable(true);
		
		mConfirmBtn = (Button)mDialog.findViewById(R.id.confirm);
		mXBtn = (Button)mDialog.findViewById(R.id.close);
		mEdit = (EditText)mDialog.findViewById(R.id.cancel_edit);
		mTitleTxt = (TextView)mDialog.findViewById(R.id.dialog_title);
		mNTitleTxt = (TextView)mDialog.findViewById(R.id.dialog_n_title);
		
		// group_id 0 and above is a rename (see onNetTask) and switches both titles to its wording.
		if(group_id >= 0 )
		{
			mTitleTxt.setText("重命名分组");
			mNTitleTxt.setText("重命名分组");
		}
		
		mConfirmBtn.setOnClickListener(this);
		mXBtn.setOnClickListener(this);
	}
	
	public void setDialogCallback(Dialogcallback dialogcallback)
	{
		mDialogCallBack = dialogcallback;
	}
	
	public void show()
	{
		// The context is cast to Activity here, so it must be one; showing is skipped once that
		// activity is finishing.
		if(!((Activity)mContext).isFinishing())
			mDialog.show();
	}
	
	public void hide()
	{
		// hide only makes the dialog invisible so it can be shown again, while dismiss removes it.
		mDialog.hide();
	}
	
	public void dismiss()
	{
		mDialog.dismiss();
	}
	
	public void onNetTask()
	{
		PublicUtils.showProgress(mContext,"正在提交中。。。");
		HashMap<String, String> params = new HashMap<String, String>();
		
		// A negative group_id selects the create request; otherwise the rename request also
		// carries group_id.
		if(group_id < 0)
			params.put("index", "254");
		else 
		{
			params.put("index", "233");
			params.put("group_id", String.valueOf(group_id));
		}
		
		params.put( "doctor_id", id);
		// content was set by onClick just before this call, so it holds the name the user
		// confirmed.
		params.put( "group_name", String.valueOf(content));
		params.put( "sort", "0");
		params.put( "reqtype", "2");

		NetTask netTask = new NetTask(mContext,mhandler);
		netTask.go(params);		
	}
	
	@Override
	public void onClick(View v)
	{
		if(v == mConfirmBtn)
		{
			content = mEdit.getText().toString();
			// Only an empty field is refused; the name is sent untrimmed.
			if(content.equals(""))
				PublicUtils.popToast(mContext,"请输入组名!");
			else 
			{
				onNetTask();
			}			
		}
		else if(v == mXBtn)
		{
			dismiss();
		}
	}
	
	public class mHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
				case 1:
					PublicUtils.dimissProgress();
					if(group_id < 0 )
					{
						PublicUtils.popToast(mContext,"新建成功！");
					}else {
						PublicUtils.popToast(mContext,"重命名成功！");
					}
					// The listener is a static field in CommonService and may be unset, hence the
					// null check; when set, it lets whoever registered it react to the new or
					// renamed group.
					if(CommonService.Grouplistener!=null)CommonService.Grouplistener.setGroup();
					dismiss();
					break;
					
					// 网络未连接
				case 2:
					// On failure the dialog stays open, so the user can confirm again without
					// retyping the name.
					PublicUtils.dimissProgress();
					PublicUtils.popToast(mContext,mContext.getResources().getString(R.string.no_connect));
					break;
				case 3:
					PublicUtils.dimissProgress();
					PublicUtils.popToast(mContext,mContext.getResources().getString(R.string.fail_connect));
					break;
				case 4:
					PublicUtils.dimissProgress();
					PublicUtils.popToast(mContext,mContext.getResources().getString(R.string.out_connect));
					break;
			}
		}
	}
	
	// 回调接口
	public interface Dialogcallback
	{
		public void dialogdo(String srt1);
	}
}
