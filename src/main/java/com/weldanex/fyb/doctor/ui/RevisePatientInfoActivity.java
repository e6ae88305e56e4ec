/*
 * Screen for editing one patient's record on behalf of the logged-in doctor. It reads a
 * PatientInfoBean from the launching intent and fills the alias field, the disease-remark field
 * and the group label from the first list entry. onNetTask(int) builds the request for index 255
 * (save), 256 (delete the patient) or 367 (load the doctor's groups) and sends it through NetTask.
 * mHandler receives the reply, with the same index in arg1. Picking a group in the popup sets
 * mType, which is the group id sent with the next save.
 */
package com.weldanex.fyb.doctor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanex.fyb.doctor.MainApp;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.adapter.ManageGroupAdapter;
import com.weldanex.fyb.medcommon.bean.NewManageGroupBean;
import com.weldanex.fyb.medcommon.bean.PatientInfoBean;
import com.weldanex.fyb.medcommon.bean.UserContentHomeList;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.PopMenu;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.HashMap;
import java.util.List;

public class RevisePatientInfoActivity extends BaseActivity implements CommonService.InitService, View.OnClickListener {
	private Context mContext;
	private EditText mNameEdit, mRemarkEdit;
	private TextView mGroupTxt;
	private Button mSubmitBtn, mNewGroupBtn , mDeleteBtn;
	private PatientInfoBean mbean;
	/**
	 * user_id is the patient's id taken from the bean; user_my_id is the logged-in doctor's id
	 * read from preferences.
	 */
	private String user_id, diease_alias ,alias, user_my_id;
	private HeadBar mheadbar;
    private View view;
    private LayoutInflater inflater;
    private PopMenu mpopMenu;
    private ListView listView;
    private List<NewManageGroupBean> select_list;
    private NewManageGroupBean select_bean;
    /**
     * Group id sent on save, first set from the bean and then changed by a popup pick.
     */
    private int mType = 0;
	private UserContentHomeList mHome;
	private APPDataPrefrences mAppDataSP;
	private mHandler mhandler;
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_patientinfo_main);
		mContext = this;
		mhandler = new mHandler();
        // The intent must carry "revise_bean" with at least one list entry, since get(0) is read
        // here and again in findView.
        mbean = (PatientInfoBean) getIntent().getSerializableExtra("revise_bean");
        user_id = mbean.getMlist().get(0).user_id;
        mAppDataSP = MainApp.getAppPrefrences();
		// Falls back to an empty string when no login id is stored, and that empty id is then sent
		// as doctor_id.
		user_my_id = mAppDataSP.getStrValue("last_user_id", "");//获取本人登陆ID
		findView();
		setListener();
	}

	@Override
	public void findView() {
	    // The bean's current values are copied into fields here so the edit boxes open showing
	    // them.
	    mType = mbean.getMlist().get(0).group_id;
	    alias = mbean.getMlist().get(0).alias;
	    diease_alias = mbean.getMlist().get(0).disease_beizhu;
		mNameEdit = (EditText) findViewById(R.id.revise_remark_name);
		mRemarkEdit = (EditText) findViewById(R.id.revise_remark);
		mGroupTxt = (TextView) findViewById(R.id.revise_group);
		mGroupTxt.setText(mbean.getMlist().get(0).group_name);
		mNewGroupBtn = (Button) findViewById(R.id.revise_new_group);
		mSubmitBtn = (Button) findViewById(R.id.submit);
		mDeleteBtn = (Button) findViewById(R.id.revise_delete);
		mheadbar = (HeadBar) findViewById(R.id.head_bar);
		mheadbar.setTitleTvString("资料设置");
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup content is inflated once; its ListView is looked up on each group tap and
        // filled when the 367 reply arrives.
        view = inflater.inflate(R.layout.popmenu, null, true);
        mpopMenu = new PopMenu(mContext , view, false);
        mRemarkEdit.setText(diease_alias);
        mNameEdit.setText(alias);
	}

    @Override
	public void setListener() {
		mGroupTxt.setOnClickListener(this);
		mNewGroupBtn.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
	}

	@Override
	public void onNetTask() {
	}
	
	/**
	 * Every request carries its own index and reqtype "2"; an index other than 255, 256 or 367
	 * sends only those two keys.
	 */
	public void onNetTask(int i) {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("index", i + "");
		switch (i) {
		case 255:
			// Saves whatever is in the edit boxes at tap time and stores it back into the fields,
			// paired with the current mType.
			diease_alias = mRemarkEdit.getText().toString();
            alias = mNameEdit.getText().toString();
            values.put("doctor_id", user_my_id);
            values.put("patient_id", user_id);
            values.put("group_id", mType + "");
            values.put("alias", alias);
            values.put("disease_desc",diease_alias);
			break;
		case 256:
            values.put("doctor_id", user_my_id);
            values.put("patient_id", user_id);
			break;
		case 367:
            values.put("doctor_id", user_my_id);
			break;
		}
		values.put("reqtype", "2");
		NetTask n = new NetTask(RevisePatientInfoActivity.this, mhandler, i);
		n.go(values);
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit:
            onNetTask(255);
            break;
        case R.id.revise_group:
            // The request goes out before listView is assigned, but the reply is handled through
            // mhandler's message queue after this click returns, so listView is set by then.
            onNetTask(367);
            listView = (ListView) view.findViewById(R.id.listView);
            mpopMenu.showAsDropDown(v);
            break;
        case R.id.revise_new_group:
            InsertGroupDialog dialog = new InsertGroupDialog(mContext,user_my_id , -1);
            dialog.show();
            break;
        case R.id.revise_delete:
            new AlertDialog.Builder(mContext).setTitle("删除该病人").setIcon(R.drawable.warn_icon).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The delete request is sent only from the confirm button; the cancel
                            // button does nothing.
                            onNetTask(256);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
            break;
        } 
    }
	
	private class PoupItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// select_bean stays null until the first 367 reply, so taps before then are ignored;
			// position indexes the same list given to the adapter.
			if (select_bean != null) {
			    mType = select_bean.getList().get(position).group_id;
			    mGroupTxt.setText(select_bean.getList().get(position).group_name);
			    mpopMenu.dismiss();
			}
		}
	}
	
	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// what 1 means success, and arg1 selects the request; 2 to 4 only show a toast and
			// leave the screen open.
			switch (msg.what) {
			case 1: //请求成功
				switch (msg.arg1) {
				case 117 :
					mHome = (UserContentHomeList) msg.obj ;
					break;
				case 255:
					PublicUtils.popToast(mContext , "修改备注信息成功");
					finish();
					break;
				case 256:
				    PublicUtils.popToast(mContext , "删除病人成功");
				    // The shared contact listener is notified only if one is registered, then the
				    // screen closes.
				    if(CommonService.Contactlistener != null){
				        CommonService.Contactlistener.onNotify();
				    }
					finish();
					break;
				case 367:
				    select_bean = (NewManageGroupBean) msg.obj;
				    listView.setOnItemClickListener(new PoupItemClickListener()); 
		            // A new adapter is built for each reply, so reopening the popup reloads the
		            // group list from the server.
		            ManageGroupAdapter adapter = new ManageGroupAdapter(inflater, select_bean.getList());
				    listView.setAdapter(adapter);
				    break;
				}
				break;
			case 2: //无网络连接
				PublicUtils.popToast(mContext, mContext.getResources().getString(R.string.no_connect));
				break;
			case 3: //网络连接失败
				PublicUtils.popToast(mContext, mContext.getResources().getString(R.string.fail_connect));
				break;
			case 4: //访问超时
				PublicUtils.popToast(mContext, mContext.getResources().getString(R.string.out_connect));
				break;
			}
		}
	}
}
