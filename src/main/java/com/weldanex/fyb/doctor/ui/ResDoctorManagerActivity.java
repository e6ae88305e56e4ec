/*
 * Shows a doctor a paged list of either recommendation requests or appointment forms, with a radio
 * group to pick the kind and a popup menu to pick a filter within it. Each list or delete request
 * is built in onNetTask(int) and sent through NetTask, whose replies arrive in mHandler. On
 * success, mHandler appends rows to mlist or removes the deleted row. On failure, it shows a
 * warning and toast. Shared state drives everything: re_id picks the kind, deal_state the filter,
 * page the page number, and selects_id the current popup label. The dialogs and delete replies all
 * read pos, the row set by the last list tap.
 */
package com.weldanex.fyb.doctor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.PopupListviewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.ResList;
import com.weldanex.fyb.medcommon.ui.DialogCancel;
import com.weldanex.fyb.medcommon.ui.DoctorResActivity;
import com.weldanex.fyb.medcommon.ui.view.PopMenu;
import com.weldanex.fyb.medcommon.ui.view.XListView;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 医生端求荐书与预约单管理
 */
public class ResDoctorManagerActivity extends Activity implements CommonService.InitService,PopupWindow.OnDismissListener
,RadioGroup.OnCheckedChangeListener, View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener {
	
	private Context mContext;
	
	private LayoutInflater inflater;
	private RadioGroup mRadioGroup1;
	private LinearLayout mPopLinely,mProgressLinely,mProgresssBar;
	private Button mBackBtn,mNominateBtn;
	private TextView mPopupTxt,mArrowTxt;
	private TextView mTipsTxt;
	private PopMenu mpopMenu;
	private View view;
	private XListView mListView;
	private ConvertViewAdapter<ResList> madapter;
	private TextView mWarnTxt;  
	
	/**
	 * Created on the main thread in onCreate. It receives every NetTask reply, so all list and
	 * view changes happen there.
	 */
	private mHandler mhandler;
	private List<ResList> mlist;
	
	/**
	 * One-based page number sent as page_no. Each filter or kind change resets it to 1, and
	 * load-more raises it by one.
	 */
	private int page;
    /**
     * Decides how a list reply is applied: true appends and notifies the existing adapter, false
     * rebinds the adapter from mlist.
     */
    private boolean isLoading; 
    
    /**
     * These labels are compared as literal strings in the popup handler, the row dialogs and
     * bindView. Editing their text breaks those matches.
     */
    private String[] selects_res ={"已安排的预约单","已取消的预约单"};
    private String[] selects_rec ={"未处理的求荐书","已处理的求荐书"};
    
    /**
     * Holds whichever of the two label arrays matches re_id. The popup item click reads its label
     * from here by index.
     */
    private List selectList;
    
    private String user_id,selects_id;
    private boolean isRec;
    
    /**
     * pos is the mlist index of the last tapped row. The dialog listeners and the delete-success
     * reply use it to find the record.
     */
    private int pos,deal_state,re_id;//re_id(1：推荐书；2：预约单)deal_state(处理状态 0：未处理1：已处理)
    
    /**
     * 请求接口数据需要用的数据
     */
    private int delete_by_id;//删除对象
    private String recommend_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		this.setContentView(R.layout.res_main);
        
        // The screen opens on unhandled recommendation requests, page 1. This must happen before
        // findView, which reads re_id to pick the first popup label.
        isRec=true;
        deal_state=0;
        re_id=1;
        page=1;   
        
        this.mContext=this;
        mhandler=new mHandler();

        user_id=this.getIntent().getStringExtra("pd_user_id");
        
        mlist=new ArrayList<ResList>();

        // findView must run before setListener, which attaches listeners to the views and popup
        // menu it creates.
        findView();
		setListener();
		
		onNetTask(re_id);
		
	}

	@Override
	public void findView() {
		mNominateBtn=(Button)findViewById(R.id.nominate_btn);
		mNominateBtn.setVisibility(View.GONE);
		
		mPopupTxt=(TextView)findViewById(R.id.popup_text);
		mTipsTxt=(TextView)findViewById(R.id.tips);
		
		mPopLinely=(LinearLayout)findViewById(R.id.popup);
		
		// The popup content view is inflated once here. onClick reuses it, replacing its ListView
		// adapter on each open.
		inflater=(LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.popmenu, null,true);
		mpopMenu=new PopMenu(mContext,view,true);

		// re_id is already 1 when onCreate calls this, so the recommendation labels are the ones
		// set here.
		if(re_id==1){
			selectList = Arrays.asList(selects_rec);
			selects_id=selects_rec[0];
			mPopupTxt.setText(selects_rec[0]);
		}else{
			selectList = Arrays.asList(selects_res);
			selects_id=selects_res[0];
			mPopupTxt.setText(selects_res[0]);
		}
		
		mListView=(XListView)findViewById(R.id.listview);
		mProgressLinely=(LinearLayout)findViewById(R.id.progress);
		mProgresssBar=(LinearLayout)findViewById(R.id.progress_lin);
		mWarnTxt=(TextView)findViewById(R.id.warn);

		mArrowTxt=(TextView)findViewById(R.id.popup_arrow);
		
		mRadioGroup1=(RadioGroup)findViewById(R.id.radioGroup1);
		
		mBackBtn=(Button)findViewById(R.id.back);
		
		mTipsTxt.setText("温馨提示：查看求荐书，安排或取消寻医病人的预约。");
		
	}

	@Override
	public void setListener() {
		mPopLinely.setOnClickListener(this);

		mBackBtn.setOnClickListener(this);
		
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		
		mRadioGroup1.setOnCheckedChangeListener(this);
		mpopMenu.setOnDismissListener(this);
	}

	/**
	 * The no-argument form is left empty. Every request goes through onNetTask(int) with the list
	 * kind or a delete code.
	 */
	@Override
	public void onNetTask() {
		
	}
	
	/**
	 * The id chooses the request. 1 asks for a recommendation page, 2 for an appointment page, 5
	 * deletes a recommendation and 6 deletes an appointment. Any other id sends only reqtype. The
	 * same id is handed to NetTask for the reply.
	 */
	public void onNetTask(int id) {
		final HashMap<String,String> params = new HashMap<String,String>();
		
		switch (id) {
		case 1:
			params.put("index", "246");
			// The filter travels under a different key per kind: deal_state for recommendations,
			// reserve_state for appointments. In both cases the value is the current deal_state.
			params.put("deal_state", deal_state+"");
			params.put("doctor_id", user_id);
			params.put("page_no", page+"");
			params.put("page_size", "11");
			break;
		case 2:
			params.put("index", "245");
			params.put("reserve_state", deal_state+"");
			params.put("doctor_id", user_id);
			params.put("page_no", page+"");
			params.put("page_size", "11");
			break;
		case 5:
			// The delete progress dialog opened here is closed by mHandler on success or on any
			// failure reply.
			PublicUtils.showProgress(mContext, "正在删除中...");
			
			params.put("index", "251");
			params.put("recommend_id", recommend_id);
			params.put("delete_by", delete_by_id+"");
			break;
		case 6:
			PublicUtils.showProgress(mContext, "正在删除中...");
			
			params.put("index", "252");
			params.put("recommend_id", recommend_id);
			params.put("delete_by", delete_by_id+"");
			break;
		default:
			break;
		}

		params.put("reqtype", "1");
		
		NetTask netTask =new NetTask(this,mhandler, id) ;
		netTask.go(params);
	}

	@Override
	public void onClick(View v) {
		// Only the popup row and the back button register this listener, so every other click
		// finishes the activity.
		if(v==mPopLinely){
			mArrowTxt.setBackgroundResource(R.drawable.res_arrow_selected);
			
			final ListView listView=(ListView)view.findViewById(R.id.listView);
			listView.setOnItemClickListener(new PoupItemClickListener());
			
			// The label list is rebuilt on each open because the radio group may have changed
			// re_id since the last one.
			if(re_id==1){
				selectList = Arrays.asList(selects_rec);
			}else{    
				selectList = Arrays.asList(selects_res);	
			}
			
		    PopupListviewAdapter adapter = new PopupListviewAdapter(inflater, selectList);
		    listView.setAdapter(adapter);
		    
		    this.mpopMenu.showAsDropDown(v);   
		}else{
			finish();
		}
	}
	
	/**
	 * 
	 * @category 下来刷新
	 */
	@Override
	public void onRefresh() {
		// This only ends the pull animations and clears isLoading. No request is sent, so the rows
		// already shown stay.
		onLoad();
	}
	
	/**
	 * 
	 * @category 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// isLoading blocks a second page request until onLoad clears it. onLoad also runs on every
		// failure reply, after the page is taken back, so scrolling tries the same page again.
		if(!isLoading){
			isLoading=true;
			page=page+1;
			onNetTask(re_id);  
		}
	}
	
	/**
	 * Ends both pull indicators and releases the isLoading guard. It runs after a load-more
	 * success and after every failure reply.
	 */
	private void onLoad() {	
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		isLoading = false;
	}
	
	/**
	 * Applies a chosen filter: it maps the label to deal_state, empties mlist, resets page to 1
	 * and requests the first page again. isLoading stays false, so the reply rebinds the adapter
	 * instead of appending.
	 */
	private class PoupItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index,long arg3) {
			selects_id = selectList.get(index).toString();
			
			mPopupTxt.setText(selects_id);
			
			mpopMenu.dismiss();

			// Example: "已取消的预约单" and "未处理的求荐书" send 0, while "已安排的预约单" and "已处理的求荐书" send 1. A
			// label matching neither leaves deal_state as it was.
			if(selects_id.equals("已取消的预约单")||selects_id.equals("未处理的求荐书")){
				deal_state=0;
			}else if(selects_id.equals("已安排的预约单")||selects_id.equals("已处理的求荐书")){
				deal_state=1;
			}
			
			
			mProgressLinely.setVisibility(View.VISIBLE);
			
			if(mlist.size()!=0){
				mlist.clear();
			}

			page=1;
			onNetTask(re_id);
			
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index,long arg3) {
		// The tapped position is shifted down by one to index mlist. For example, position 1 reads
		// mlist.get(0).
		pos=index-1;
		
		// The dialogs differ in length. The unhandled menu has 5 items (view, arrange, cancel,
		// delete, close), and the handled and appointment menus have 3 (view, delete, close). The
		// listeners therefore read which together with selects_id.
		if(re_id==1){
			if(selects_id.equals("未处理的求荐书")){
				new AlertDialog.Builder(this)
				.setTitle("列表框")
				.setItems(new String[] { "查看求荐书","安排预约","取消预约","删除", "关闭" },
						rec_dialoglistener)
				.setNegativeButton("取消", null).show();   
			}else{
				new AlertDialog.Builder(this)
				.setTitle("列表框")
				.setItems(new String[] { "查看求荐书","删除", "关闭" },
						rec_dialoglistener)
				.setNegativeButton("取消", null).show();
			}

		}else{
			new AlertDialog.Builder(this)
			.setTitle("列表框")
			.setItems(new String[] { "查看预约单", "删除", "关闭" },
					res_dialoglistener)
			.setNegativeButton("取消", null).show();
		}
		
	}
	
	/**
	 * The same which index means different actions in the two recommendation menus, so each case
	 * branches on selects_id. For example, which 1 arranges an appointment when unhandled but
	 * deletes when handled. Close entries reach empty branches and only let the dialog close.
	 */
	DialogInterface.OnClickListener rec_dialoglistener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0://查看求荐书
				if(selects_id.equals("未处理的求荐书")){//查看求荐书
					Intent intent=new Intent(mContext,DoctorResActivity.class);
					// Both view branches open DoctorResActivity with is_show 3. The arrange branch
					// uses 1 and appointment viewing uses 0, together with the row's recommend_id.
					intent.putExtra("is_show", 3);
					intent.putExtra("pd_user_id", user_id);
					intent.putExtra("recommend_id", mlist.get(pos).recommend_id);
					ResDoctorManagerActivity.this.startActivity(intent);
				}else if(selects_id.equals("已处理的求荐书")){
					Intent intent=new Intent(mContext,DoctorResActivity.class);
					intent.putExtra("is_show", 3);
					intent.putExtra("pd_user_id", user_id);
					intent.putExtra("recommend_id", mlist.get(pos).recommend_id);
					ResDoctorManagerActivity.this.startActivity(intent);
				}
				break;

			case 1://安排预约，删除
				if(selects_id.equals("未处理的求荐书")){//安排预约
					Intent intent=new Intent(mContext,DoctorResActivity.class);
					intent.putExtra("is_show", 1);
					intent.putExtra("pd_user_id", user_id);
					intent.putExtra("recommend_id", mlist.get(pos).recommend_id);
					ResDoctorManagerActivity.this.startActivity(intent);
				}else if(selects_id.equals("已处理的求荐书")){//删除
					// recommend_id and delete_by_id are stored in fields because onNetTask(5)
					// reads them from there, not from arguments.
					delete_by_id=1;
					recommend_id=mlist.get(pos).recommend_id;
					onNetTask(5);
				}

				break;

			case 2://取消预约							
				if(selects_id.equals("未处理的求荐书")){//取消预约							
					// The cancel dialog gets the row's recommend_id and 1. No reload follows here,
					// so the row stays in the list.
					DialogCancel dialogcancel=new DialogCancel(mContext,mlist.get(pos).recommend_id,1);
					dialogcancel.show();
				}else if(selects_id.equals("已处理的求荐书")){
					
				}
				break;

			case 3://删除

				if(selects_id.equals("未处理的求荐书")){
					delete_by_id=1;
					recommend_id=mlist.get(pos).recommend_id;
					onNetTask(5);
				}

				break;
				
			case 4:   
				if(selects_id.equals("未处理的求荐书")){
					
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Serves the three-item appointment menu: 0 opens the form, 1 deletes it via request 6, and
	 * close falls to default.
	 */
	DialogInterface.OnClickListener res_dialoglistener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				Intent intent=new Intent(mContext,DoctorResActivity.class);
				intent.putExtra("is_show", 0);
				intent.putExtra("pd_user_id", user_id);
				intent.putExtra("recommend_id", mlist.get(pos).recommend_id);
				ResDoctorManagerActivity.this.startActivity(intent);

				break;

			case 1:
				delete_by_id=1;
				recommend_id=mlist.get(pos).recommend_id;
				onNetTask(6);

				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Switching kind clears the rows and resets page, then sets the popup label and deal_state to
	 * the kind's first filter. Recommendations start at 0 ("未处理"), and appointments at 1, matching
	 * "已安排", which the popup handler also maps to 1.
	 */
	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {

		if (mlist.size() != 0) {
			mlist.clear();
		}
		
		// This value is overwritten in both branches below.
		deal_state=0;
		
		page = 1;    
		
		mProgressLinely.setVisibility(View.VISIBLE);

		if (checkedId == R.id.rec_btn) {
			selects_id = selects_rec[0];
			mPopupTxt.setText(selects_id);
			
			mTipsTxt.setText("温馨提示：查看求荐书，安排或取消寻医病人的预约。");
			
			deal_state=0;
			re_id=1;
			
			onNetTask(re_id);
		} else {
			selects_id = selects_res[0];
			mPopupTxt.setText(selects_id);
			
			mTipsTxt.setText("温馨提示：查看处理已安排的预约单。");
			
			re_id=2;
			deal_state=1;
			onNetTask(re_id);
		}
	}

	@Override
	public void onDismiss() {
		// Restores the arrow image that onClick swapped when the popup opened.
		mArrowTxt.setBackgroundResource(R.drawable.res_arrow_unselected);
	}
	
	/**
	 * 
	 * @category 列表项视图构建器
	 */
	class ViewBuilder implements ViewBuilderDelegate<ResList> {

		/**
		 * The ViewHolder is stored as the tag so bindView can reach the row's views without
		 * searching again.
		 */
		@Override
		public View newView(LayoutInflater layoutInflater, ResList data) {
			View view = layoutInflater.inflate(R.layout.res_item, null);
			
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void bindView(View view, int position, ResList data) {
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			
			// Row number shown on the right is one-based: position 0 shows "1".
			int cos=position+1;
			
			// The row layout is chosen from re_id and selects_id at bind time, so rows always
			// follow the current kind and filter.
			if(re_id==1){
				viewHolder.mItemTxtLeftTxt.setText("推荐者：");
				viewHolder.mItemLeftTxt.setText(data.rec_real_name);

				viewHolder.mItemTxtCenterTxt.setText("求荐者：");
				viewHolder.mItemCenterTxt.setText(data.patient_real_name);
				viewHolder.mItemRightTxt.setText(cos+"");

				viewHolder.mItem2TxtLeftTxt.setText("初步诊断：");
				viewHolder.mItem2LeftTxt.setText(data.diagnosis);
				
				viewHolder.mItem2RightLinely.setVisibility(View.GONE);
				
				viewHolder.mItem3LeftLinely.setVisibility(View.GONE);
				
				viewHolder.mItem3RightTxt.setText(data.recommend_time);
				
				viewHolder.mItem3TxtRightTxt.setVisibility(View.GONE);
			}else{

				// Arranged appointments show name, place, phone and reserve_time. Cancelled ones
				// show name, reason and cancel_time under the same time label.
				if(selects_id.equals("已安排的预约单")){
					viewHolder.mItemTxtLeftTxt.setText("求荐者：");
					viewHolder.mItemLeftTxt.setText(data.real_name);

					viewHolder.mItemRightTxt.setText(cos+"");

					viewHolder.mItemCenterLinely.setVisibility(View.GONE);

					viewHolder.mItem2TxtLeftTxt.setText("预约地点：");
					viewHolder.mItem2LeftTxt.setText(data.reserve_place);

					viewHolder.mItem2RightLinely.setVisibility(View.GONE);

					viewHolder.mItem3TxtLeftTxt.setText("手机号码：");
					viewHolder.mItem3LeftTxt.setText(data.phone_no);

					viewHolder.mItem3TxtRightTxt.setVisibility(View.GONE);
					viewHolder.mItem3RightTxt.setText("预约时间："+data.reserve_time);
				}else if(selects_id.equals("已取消的预约单")){
					viewHolder.mItemTxtLeftTxt.setText("求荐者：");
		    		viewHolder.mItemLeftTxt.setText(data.real_name);
		    		
		    		viewHolder.mItemRightTxt.setText(cos+"");
		    		
					viewHolder.mItemCenterLinely.setVisibility(View.GONE);
					
					viewHolder.mItem2TxtLeftTxt.setText("取消理由：");
					viewHolder.mItem2LeftTxt.setText(data.reason);
					
					viewHolder.mItem2RightLinely.setVisibility(View.GONE);
					viewHolder.mItem3LeftLinely.setVisibility(View.GONE);
					viewHolder.mItem3TxtRightTxt.setVisibility(View.GONE);
					
					viewHolder.mItem3RightTxt.setText("预约时间："+data.cancel_time);
		    	}
			}
		}

		@Override
		public void releaseView(View view, ResList data) {
			
		} 

	}
	
	/**
	 * Caches the res_item row's text fields and row containers. bindView fills in or hides these
	 * per mode.
	 */
	private static final class ViewHolder {
	      private TextView mItemTxtLeftTxt,mItemLeftTxt;
	      private TextView mItemTxtCenterTxt,mItemCenterTxt,mItemRightTxt;
	      private TextView mItem2TxtLeftTxt,mItem2LeftTxt,mItem2TxtRightTxt,mItem2RightTxt;
	      private TextView mItem3TxtLeftTxt,mItem3LeftTxt,mItem3TxtRightTxt,mItem3RightTxt;
	      private LinearLayout mItem3Linely;
	      private LinearLayout mItem3LeftLinely;
	      private LinearLayout mItem2Linely;
	      private LinearLayout mItemCenterLinely;
	      private LinearLayout mItem2RightLinely;
	      
	      public ViewHolder(View v) {
	    	  mItemTxtLeftTxt=(TextView) v.findViewById(R.id.res_item_text_left);//第一行item 左标题   
	    	  mItemLeftTxt=(TextView) v.findViewById(R.id.res_item_left);//内容
	    	  
	    	  mItemTxtCenterTxt=(TextView) v.findViewById(R.id.res_item_text_middle);//中标题   
	    	  mItemCenterTxt=(TextView) v.findViewById(R.id.res_item_middle);//内容
	    	  
	    	  mItemRightTxt=(TextView) v.findViewById(R.id.res_item_right);//右标题
	    	  
			  mItem2TxtLeftTxt=(TextView) v.findViewById(R.id.res_item2_text_left);//第二行item 左标题   
			  mItem2LeftTxt=(TextView) v.findViewById(R.id.res_item2_left);//内容
			  
			  mItem2TxtRightTxt=(TextView) v.findViewById(R.id.res_item2_text_right);//右标题  
			  mItem2RightTxt=(TextView) v.findViewById(R.id.res_item2_right);//内容
			  
			  mItem3TxtLeftTxt=(TextView) v.findViewById(R.id.res_item3_text_left);//第三行item 左标题   
			  mItem3LeftTxt=(TextView) v.findViewById(R.id.res_item3_left);//内容
			  
			  mItem3TxtRightTxt=(TextView) v.findViewById(R.id.res_item3_text_right);//右标题  
			  mItem3RightTxt=(TextView) v.findViewById(R.id.res_item3_right);//内容
			  
			  mItem3Linely=(LinearLayout)v.findViewById(R.id.res_item3_line);
			  mItem3LeftLinely=(LinearLayout)v.findViewById(R.id.res_item3_left_line);
			  mItem2Linely=(LinearLayout)v.findViewById(R.id.res_item2_line);
			  mItemCenterLinely=(LinearLayout)v.findViewById(R.id.res_item_middle_line);
			  mItem2RightLinely=(LinearLayout)v.findViewById(R.id.res_item2_right_line);
	      }
		
	}
	
	/**
	 * message.what is 1 on success and 2, 3 or 4 on failure. On success, arg1 is checked against
	 * the delete indexes 251 and 252, and otherwise arg2 is checked against the list kinds 1 and
	 * 2.
	 */
	public class mHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1://请求成功
				switch (message.arg1) {
				case 251://删除
				case 252:
					// The reply removes the row at pos, so pos must still point at the deleted
					// record when this arrives.
					mlist.remove(pos);
					madapter.notifyDataSetChanged();
					PublicUtils.dimissProgress();
					break;

				default:
					// Both list cases cast obj to ResList and append its getmList rows to mlist.
					// The adapter is created lazily on the first reply.
					switch (message.arg2) {
					case 1://求荐书
						if (madapter == null) madapter = new ConvertViewAdapter<ResList>(getLayoutInflater(), new ViewBuilder());
						ResList mContentbean = (ResList) message.obj;
						
						mlist.addAll(mContentbean.getmList());
						
						// Example: during load-more, 11 new rows join 11 existing ones and the
						// adapter is notified, giving 22. On a first page, the adapter is refilled
						// from mlist and set on the list again.
						if (isLoading) {
							madapter.notifyDataSetChanged();
							onLoad();
						} else {
							madapter.update(mlist);
							mListView.setAdapter(madapter);
						}
						
						break;

					case 2://预约
						if (madapter == null) madapter = new ConvertViewAdapter<ResList>(getLayoutInflater(), new ViewBuilder());
						ResList mContentbean2 = (ResList) message.obj;
						
						mlist.addAll(mContentbean2.getmList());
						
						if (isLoading) {
							madapter.notifyDataSetChanged();
							onLoad();
						} else {
							madapter.update(mlist);
							mListView.setAdapter(madapter);
						}

						break;

					default:
						break;
					}
					
					// Hides the full-screen progress shown on start, filter change and kind
					// change.
					mProgressLinely.setVisibility(View.GONE);
					
					break;
				}

				break;

			case 2:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext,getResources().getString(R.string.no_connect));
				
				// Example: a load-more for page 3 fails, so page returns to 2 and the next pull
				// asks for page 3 again.
				if (isLoading) page--;
				onLoad();
				
				break;

			// Same steps as case 2. Only the toast message differs, and likewise for case 4.
			case 3:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext,getResources().getString(R.string.fail_connect));
				
				if (isLoading) page--;
				onLoad();
				
				break;

			case 4:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext,getResources().getString(R.string.out_connect));
				
				if (isLoading) page--;
				onLoad();
				
				break;

			default:
				break;
			}
		}
		
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();

		// Closes a delete progress dialog that may still be showing when the activity goes away.
		PublicUtils.dimissProgress();
	}
}
