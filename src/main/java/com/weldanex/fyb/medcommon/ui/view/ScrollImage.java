/*
 * Banner carousel. A ViewFlipper fills the frame, and setBitmapList refills it with one ImageView
 * per banner. start schedules mTurn on a main-looper Handler; mTurn shows the next child and
 * reposts itself. Detaching cancels the pending turn and reattaching restarts it with the last
 * interval, so rotation runs only while the view is in a window.
 */
package com.weldanex.fyb.medcommon.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.BannerList;
import com.weldanex.fyb.medcommon.util.Constant;

import java.util.List;

/**
 * 首页广告轮播：图片从 Constant.URL_IMAGE_DOWNLOAD + pic_path 加载，start 后按间隔轮换.
 * 点击事件交给 setClickListener 的监听，被点击视图的id为 R.id.myImageScrollView.
 */
public class ScrollImage extends FrameLayout {
	private final ViewFlipper myImageScrollView;
	/**
	 * Bound to the main looper so mTurn always touches the flipper on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Stays 0 until start is called. onAttachedToWindow checks it to decide whether to resume.
	 */
	private int mInterval;
	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			myImageScrollView.showNext();
			// Reposting keeps the cycle going until removeCallbacks cancels it.
			mHandler.postDelayed(this, mInterval);
		}
	};

	public ScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		myImageScrollView = new ViewFlipper(context);
		myImageScrollView.setId(R.id.myImageScrollView);
		myImageScrollView.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
		addView(myImageScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 用广告列表替换当前显示的图片. */
	public void setBitmapList(List<BannerList> list) {
		// Clears the old images but leaves the timer as it is.
		myImageScrollView.removeAllViews();
		for (BannerList banner : list) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			myImageScrollView.addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().displayImage(Constant.URL_IMAGE_DOWNLOAD + banner.pic_path, iv);
		}
	}

	/** 每隔 interval 毫秒切换到下一张. */
	public void start(int interval) {
		mInterval = interval;
		// Removing first means repeated start calls never leave two chains running.
		mHandler.removeCallbacks(mTurn);
		// With zero or one image, nothing is scheduled. For example, start(3000) before
		// setBitmapList finds no children and stays idle until start runs again, so the list must
		// be set first.
		if (myImageScrollView.getChildCount() > 1) {
			mHandler.postDelayed(mTurn, interval);
		}
	}

	/** 图片点击监听. */
	public void setClickListener(OnClickListener listener) {
		myImageScrollView.setOnClickListener(listener);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Rotation resumes only if start has run with a positive interval.
		if (mInterval > 0) {
			start(mInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mTurn);
		super.onDetachedFromWindow();
	}
}
