/*
 * ListView with a tap-to-refresh header and a tap-to-load-more footer, both added in the
 * constructor. A tap sets mRefreshing or mLoading, changes the hint and calls the listener. That
 * flag blocks repeated taps until the owner calls stopRefresh or stopLoadMore. Because the header
 * takes the first slot, positions reported by the list are one higher than adapter indexes.
 */
package com.weldanex.fyb.medcommon.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带刷新头与加载更多尾的列表. 刷新头固定在第0行，数据行从1开始；点击刷新头刷新，点击尾部加载更多.
 */
public class XListView extends ListView {

	/** 刷新与加载更多的回调. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	/**
	 * mHeaderTime shows the last-update text under the hint and stays hidden until setRefreshTime.
	 */
	private final TextView mHeaderHint, mHeaderTime, mFooterHint;
	/**
	 * Each flag is true between a tap and the matching stop call.
	 */
	private boolean mRefreshing, mLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		mHeaderHint = row(context, "点击刷新");
		mHeaderTime = row(context, "");
		mHeaderTime.setTextSize(12);
		// Halves the bottom padding set by row; at a density of 2, for example, it drops from 20
		// px to 10 px.
		mHeaderTime.setPadding(0, 0, 0, mHeaderTime.getPaddingBottom() / 2);
		mHeaderTime.setVisibility(View.GONE);
		LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		header.addView(mHeaderHint, fill);
		// Copying fill gives each child its own params object.
		header.addView(mHeaderTime, new LinearLayout.LayoutParams(fill));
		mHeaderHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener a tap does nothing and the flag stays false.
				if (!mRefreshing && mListener != null) {
					mRefreshing = true;
					mHeaderHint.setText("正在刷新...");
					mListener.onRefresh();
				}
			}
		});
		// Added as not selectable, so only the hint TextView's own click listener reacts to taps.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterHint = row(context, "查看更多");
		footer.addView(mFooterHint, new LinearLayout.LayoutParams(fill));
		// The footer hint starts hidden until setPullLoadEnable(true) is called.
		mFooterHint.setVisibility(View.GONE);
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mLoading && mListener != null) {
					mLoading = true;
					mFooterHint.setText("正在加载...");
					mListener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	private static TextView row(Context context, String text) {
		TextView tv = new TextView(context);
		float d = context.getResources().getDisplayMetrics().density;
		tv.setPadding(0, (int) (10 * d), 0, (int) (10 * d));
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.rgb(0x66, 0x66, 0x66));
		tv.setText(text);
		return tv;
	}

	/** 是否显示刷新头. */
	public void setPullRefreshEnable(boolean enable) {
		// Only the children are hidden; the header layout itself stays in the list.
		mHeaderHint.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable) {
			mHeaderTime.setVisibility(View.GONE);
		}
	}

	/** 是否显示加载更多尾. */
	public void setPullLoadEnable(boolean enable) {
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** 刷新结束. */
	public void stopRefresh() {
		mRefreshing = false;
		mHeaderHint.setText("点击刷新");
	}

	/** 加载更多结束. */
	public void stopLoadMore() {
		mLoading = false;
		mFooterHint.setText("查看更多");
	}

	/** 设置刷新头显示的最近更新时间. */
	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新：" + time);
		// Copies the hint's visibility so the time never shows while refresh is disabled.
		mHeaderTime.setVisibility(mHeaderHint.getVisibility());
	}
}
