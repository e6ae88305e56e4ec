/*
 * Loads the stored user's content entries ten at a time into a pull-to-load XListView and shows
 * each row's text, counts, avatar and up to three thumbnails; tapping a row's count sends an
 * encourage request. onNetTask2 builds each request's parameters and hands them to NetTask along
 * with mhandler, and replies and failures come back to mHandler, which appends a page to mlist,
 * raises one count or shows a toast. The fields page, isLoading, pos and blog_id are shared by the
 * list callbacks, the row click handlers and mHandler. onLoadMore raises page and isLoading before
 * it sends a request, and a count tap sets pos and blog_id before it sends one. Tapping a row
 * opens a detail screen, and tapping a thumbnail opens an image pager.
 */
package com.weldanex.fyb.doctor.ui.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldanex.fyb.doctor.MainApp;
import com.weldanex.fyb.doctor.R;
import com.weldanex.fyb.doctor.ui.basic.BaseActivity;
import com.weldanex.fyb.medcommon.adapter.ConvertViewAdapter;
import com.weldanex.fyb.medcommon.adapter.ViewBuilderDelegate;
import com.weldanex.fyb.medcommon.bean.ContentList;
import com.weldanex.fyb.medcommon.ui.content.UserContentDetailActivity;
import com.weldanex.fyb.medcommon.ui.content.ViewPagerActivity;
import com.weldanex.fyb.medcommon.ui.view.HeadBar;
import com.weldanex.fyb.medcommon.ui.view.PopMenu;
import com.weldanex.fyb.medcommon.ui.view.XListView;
import com.weldanex.fyb.medcommon.ui.view.im.SmileyParser;
import com.weldanex.fyb.medcommon.util.CommonService;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.PublicUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PatientContentActivity extends BaseActivity implements CommonService.InitService, AdapterView.OnItemClickListener,View.OnClickListener,XListView.IXListViewListener {
	private mHandler mhandler;
	private Context mContext;
	private ConvertViewAdapter<ContentList> madapter;
	/**
	 * Holds every loaded entry in arrival order, with each page appended; the adapter, onItemClick
	 * and the encourage reply all index into it.
	 */
	private List<ContentList> mlist;
	private String user_id,blog_id;
	private XListView mListView;
	
	private boolean isLoading;
	/**
	 * Page number sent as page_no, starting at 1; onLoadMore raises it, and mHandler lowers it
	 * again when that request fails.
	 */
	private int page;
	private int mType=0;
	/**
	 * Maps a popup menu index to mType, read with the same index as strs; for example, index 2
	 * gives type 2 and the label strs[2].
	 */
	private int[] mId={0,1,2,3};
	DisplayImageOptions options;
	private LinearLayout mProgresssBar;
	private TextView mWarnTxt;
	private LayoutInflater inflater;
	private View view;
	private PopMenu mpopMenu;
	/**
	 * Row index of the last tapped encourage count; mHandler reads it when the encourage reply
	 * arrives.
	 */
	private int pos;
	private LinearLayout mProgressLinely;
	private HeadBar mheadbar;
	private List select_list;
	String[] strs={"全部","普通病人", "重要病人" ,"其他"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_main);
		mContext=this;
		mhandler=new mHandler();
		// Falls back to an empty user id when no last_user_id has been stored.
		user_id=MainApp.getAppPrefrences().getStrValue("last_user_id", "");
		options=PublicUtils.getInstance();
		mlist= new ArrayList<ContentList>();
		isLoading=false;
		page=1;
		findView();
		setListener();
		mListView.setPullLoadEnable(true);  
        mListView.setPullRefreshEnable(true);
        mListView.setPullRefreshEnable(true); 
        mListView.setXListViewListener(this);
		// Requests the first page while isLoading is false, so the reply takes the branch that
		// attaches the adapter to the list.
		onNetTask2(2,mType);
		
	}
	
	@Override
	public void findView() {
		
		 inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
	    view = inflater.inflate(R.layout.popmenu, null,true);
		mpopMenu = new PopMenu(mContext,view,false);
		
		mListView=(XListView) findViewById(R.id.listview);
		mProgressLinely=(LinearLayout) findViewById(R.id.progress);
		mProgresssBar=(LinearLayout) findViewById(R.id.progress_lin);
		mWarnTxt=(TextView) findViewById(R.id.warn);
		mheadbar=(HeadBar) findViewById(R.id.head_bar);
		

		mheadbar.setTitleTvString("病人日志");
	}

	@Override
	public void onNetTask() {
		
	}
	
	@Override
	public void setListener() {
		mListView.setOnItemClickListener(this);
	}

	

	/**
	 * type 1 sends an encourage for blog_id and type 2 asks for page number page, ten entries per
	 * page; both requests also carry the user id and reqtype 1.
	 */
	public void onNetTask2(int type,int group_type) {
		HashMap<String, String> params = new HashMap<String, String>();
		switch (type) {
		case 1:
			params.put("index", "121");
			params.put("user_id", user_id);
			params.put("blog_id", blog_id);
			break;
		case 2:
			params.put("index", "237");
			params.put("user_id", user_id);
			params.put("group_type", "-1");
			params.put("page_no",page+"");
			params.put("page_size", "10");
			
			
			break;
	
		}
		params.put("reqtype", "1");
		// The reply branch in mHandler tells the two requests apart by msg.arg2, using the same
		// codes 1 and 2 as type here.
		NetTask netTask = new NetTask(this, mhandler, type);
		netTask.go(params);
		
	}
	
	public class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// what 1 is a reply; 2, 3 and 4 are failures. Each failure takes back the page a
			// load-more advanced, ends the pull indicators and clears isLoading through onLoad.
			switch (msg.what) {
			
			case 2:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, getResources().getString(R.string.no_connect));
				if (isLoading) page--;
				onLoad();
				break;
			case 4:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.dimissProgress();
				PublicUtils.popToast(mContext, getResources().getString(R.string.out_connect));
				if (isLoading) page--;
				onLoad();
				break;
				
			case 1:
				switch (msg.arg2) {
				case 1:
					
					// The count is kept as a string and parsed before it is raised by one, so "7"
					// becomes "8"; a count that is not numeric throws here.
					int es=Integer.parseInt(mlist.get(pos).encourage_count)+1;
					mlist.get(pos).setEncourage_count(es+"");
					mlist.set(pos, mlist.get(pos));
					madapter.notifyDataSetChanged();
					PublicUtils.dimissProgress();
					break;
				case 2:
						// The adapter is built on the first page reply, so it is null until a list
						// reply has arrived.
						if (madapter == null) madapter = new ConvertViewAdapter<ContentList>(
								getLayoutInflater(), new ViewBuilder());
						ContentList mContentbean=(ContentList) msg.obj;
					
						mlist.addAll(mContentbean.getmList());
						// A load-more reply refreshes the adapter that is already attached and
						// ends the footer indicator, while the first load hands the whole list to
						// the adapter and attaches it.
						if (isLoading) {
							madapter.notifyDataSetChanged();
							onLoad();
						} else {
							madapter.update(mlist);
							mListView.setAdapter(madapter);
						}
						mProgressLinely.setVisibility(View.GONE);
						break;
		
				default:
					break;
				}
				break;
			case 3:
				mProgresssBar.setVisibility(View.GONE);
				mWarnTxt.setVisibility(View.VISIBLE);
				PublicUtils.dimissProgress();
				// A failed reply with arg2 1 belongs to an encourage request and shows the
				// already-encouraged message instead of the connection one.
				if (msg.arg2 == 1) {
					PublicUtils.popToast(mContext, getResources().getString(R.string.encouraged));
				} else {
					PublicUtils.popToast(mContext, getResources().getString(R.string.fail_connect));
				}
				if (isLoading) page--;
				onLoad();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 持有者模式主要减少findViewById的执行次数
	 */
	private static final class ViewHolder {
		public TextView TimeTxt,ContentTxt,CommentTxt,GoodsTxt,ImageTxt,AgeSexTxt,NameLabelTxt,TitleTxt;
		public TextView NameTxt;
		public ImageView Image_iconImg,User_iconImg;
		public LinearLayout ImageLinely,ImageLinely2,ImageLinely3,FinderIdLinely,ItemLinely;

		public ViewHolder(View v) {
			ImageTxt = (TextView) v.findViewById(R.id.image_text);
			AgeSexTxt=(TextView) v.findViewById(R.id.content_sex_age);
			NameLabelTxt=(TextView) v.findViewById(R.id.content_name_label);
			
			TitleTxt=(TextView) v.findViewById(R.id.title);
			TimeTxt = (TextView) v.findViewById(R.id.time);
			ContentTxt = (TextView) v.findViewById(R.id.content);
			CommentTxt = (TextView) v.findViewById(R.id.comments);
			GoodsTxt = (TextView) v.findViewById(R.id.goods);
			NameTxt = (TextView) v.findViewById(R.id.name);
			Image_iconImg=(ImageView) v.findViewById(R.id.user_image);
			User_iconImg=(ImageView)v.findViewById(R.id.user_icon);
			ImageLinely=(LinearLayout) v.findViewById(R.id.image_lin);
			ImageLinely2=(LinearLayout) v.findViewById(R.id.image_lin2);
			ImageLinely3=(LinearLayout) v.findViewById(R.id.image_lin3);
			FinderIdLinely=(LinearLayout) v.findViewById(R.id.content_finder_lan);
			ItemLinely=(LinearLayout) v.findViewById(R.id.item_lin);
		}
	}

	class ViewBuilder implements ViewBuilderDelegate<ContentList> {

		@Override
		public View newView(LayoutInflater layoutInflater,
				ContentList data) {
			View view = layoutInflater.inflate(R.layout.myself_list_item, null);
			view.setTag(new ViewHolder(view));
			return view;
		}

		@Override
		public void releaseView(View view, ContentList data) {
		}

		@Override
		public void bindView(View view, final int position,
				final ContentList data) {
			// The holder was stored as the tag in newView, so no lookups by id are repeated here.
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			// 添加值
			viewHolder.TimeTxt.setText(data.publish_time);
			viewHolder.ContentTxt.setText(SmileyParser.getInstance(mContext).textToSmileySpans(SmileyParser.getInstance(mContext).textToSmileySpans(data.content)));
			viewHolder.CommentTxt.setText(data.comment_count);
			viewHolder.GoodsTxt.setText(data.encourage_count);
			viewHolder.NameTxt.setText(data.real_name);
			viewHolder.FinderIdLinely.setVisibility(View.GONE);
			viewHolder.NameLabelTxt.setVisibility(View.GONE);
			viewHolder.AgeSexTxt.setText(data.sex+"  "+data.age+"岁");
			viewHolder.ItemLinely.setVisibility(View.GONE);
			// The image label shows only when the entry has at least one picture.
			if(data.picList.size()==0)
			{
				viewHolder.ImageTxt.setVisibility(View.GONE);
			}else
			{
				viewHolder.ImageTxt.setVisibility(View.VISIBLE);
			}
			
			// Sets the placeholder before the async load so that a reused row does not keep the
			// previous entry's avatar.
			viewHolder.Image_iconImg.setImageResource(R.drawable.bg_no_image_ico);
			imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD+data.head_photo_path,
					viewHolder.Image_iconImg, options, animateFirstListener);
			// Reused rows still hold the thumbnails of their last entry, so all three rows are
			// emptied before new ones are added.
			if( viewHolder.ImageLinely.getChildCount()!=0)
				 viewHolder.ImageLinely.removeAllViews();
			 if( viewHolder.ImageLinely2.getChildCount()!=0)
				 viewHolder.ImageLinely2.removeAllViews();
			 if( viewHolder.ImageLinely3.getChildCount()!=0)
				 viewHolder.ImageLinely3.removeAllViews();
			for(int i=0;i<data.picList.size();i++)
			{
				LinearLayout PhotoLinely=(LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.content_image_layout, null);
				final ImageView photo=(ImageView) PhotoLinely.findViewById(R.id.image);
				photo.setPadding(0, 0, 25, 0);
				imageLoader.displayImage(Constant.URL_IMAGE_DOWNLOAD+data.picList.get(i).getPic_path(),
						photo, options, animateFirstListener);
				// Final copy of the loop index for the click listener; tapping the third thumbnail
				// opens the pager at index 2 of the full picture list.
				final int pos=i;
				photo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mContext,ViewPagerActivity.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("pd_pic_list", (Serializable)data.picList);
						intent.putExtra("pd_pic_index", pos);
						intent.putExtras(bundle);
						startActivity(intent);	
					}
				});
				// Only pictures 0 to 2 are placed in the first image row, so an entry with five
				// pictures shows three thumbnails.
				if(i>=0&&i<3)
						viewHolder.ImageLinely.addView(PhotoLinely);
					
			}
			
			// Captures this row's blog id and position; the click copies them into the activity
			// fields that the request and its reply read.
			final String blog=data.blog_id;
			final int posi=position;
			viewHolder.GoodsTxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pos=posi;
					blog_id=blog;
					onNetTask2(1,-1);
				}
			});
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(mContext,UserContentDetailActivity.class);
		intent.putExtra("pd_user_id", user_id);
		// Subtracts one from position to reach mlist, so a click at position 1 opens mlist.get(0).
		intent.putExtra("blog_id", mlist.get(position-1).blog_id);
			intent.putExtra("isdoctor", false);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Ends the refresh indicator without sending a request, so the list keeps its current
		// entries.
		onLoad();
		
	}

	@Override
	public void onLoadMore() {
		// Blocks a second page request while one is pending. onLoad clears the flag on success and
		// on failure, where the page is taken back.
		if (isLoading==false) {
			isLoading=true;
			page=page+1;
			onNetTask2(2,mType);
		}
		
	}
	/**
	 * Stops both pull indicators, stamps the refresh time and clears isLoading, so that onLoadMore
	 * can send the next page.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
		isLoading=false;
	}
	private class PoupItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			// Takes the chosen filter from the menu index and labels the header button with it,
			// then empties the adapter and reloads.
			mType=mId[index];
			mheadbar.setOtherBtnBg(R.drawable.rz_orange_btn,strs[index]);
			mProgressLinely.setVisibility(View.VISIBLE);
			madapter.clear();
			mpopMenu.dismiss();
			onNetTask2(2,mType);
		}

	}
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading; later loads of
	 * the same URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

/**
 * A static list, shared by every listener instance; it is synchronized because completion
 * callbacks may come from several threads, and entries are added here but never removed.
 */
final static List<String> displayedImages = Collections
	 .synchronizedList(new LinkedList<String>());

@Override
public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
if (loadedImage != null) {
ImageView imageView = (ImageView) view;
boolean firstDisplay = !displayedImages.contains(imageUri);
if (firstDisplay) {
	FadeInBitmapDisplayer.animate(imageView, 500);
	displayedImages.add(imageUri);
}
}
}
}
/**
 * Field initializers run when the activity is constructed, before onCreate, so bindView can use
 * both of these objects.
 */
protected ImageLoader imageLoader = ImageLoader.getInstance();
private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
}
