/*
 * Image viewer for a serializable PicList list passed in the intent. onCreate clamps the start
 * index. show draws the counter and loads the current image. onTouch moves one step back or
 * forward depending on which half of the image was tapped.
 */
package com.weldanex.fyb.medcommon.ui.content;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldanex.fyb.medcommon.R;
import com.weldanex.fyb.medcommon.bean.PicList;
import com.weldanex.fyb.medcommon.util.Constant;
import com.weldanex.fyb.medcommon.util.PublicUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 看图："pd_pic_list"里的图片，从"pd_pic_index"开始；点右半边看下一张，点左半边看上一张
 */
public class ViewPagerActivity extends Activity implements View.OnTouchListener {
	private List<PicList> mPics;
	private int mIndex;
	private ImageView mImage;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager_main);
		mPics = (List<PicList>) getIntent().getSerializableExtra("pd_pic_list");
		// A missing extra becomes an empty list so the size checks below still work; show then
		// draws nothing.
		if (mPics == null) {
			mPics = new ArrayList<PicList>();
		}
		// Clamps the start index into range. With 3 pictures and index 7, min gives 2. With no
		// pictures, min gives -1 and max lifts it to 0.
		mIndex = Math.max(0, Math.min(getIntent().getIntExtra("pd_pic_index", 0), mPics.size() - 1));
		mImage = (ImageView) findViewById(R.id.pager_image);
		mImage.setOnTouchListener(this);
		show();
	}

	private void show() {
		if (mPics.isEmpty()) {
			return;
		}
		((TextView) findViewById(R.id.pager_index)).setText((mIndex + 1) + "/" + mPics.size());
		ImageLoader.getInstance().displayImage(Constant.URL_IMAGE_DOWNLOAD + mPics.get(mIndex).getPic_path(), mImage,
				PublicUtils.getInstance());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A tap left of half the width goes back and any other tap goes forward. For example,
			// with width 600, x 250 gives -1 and x 300 gives +1.
			int next = mIndex + (event.getX() < v.getWidth() / 2 ? -1 : 1);
			// Taps past either end are ignored; there is no wrap-around.
			if (next >= 0 && next < mPics.size()) {
				mIndex = next;
				show();
			}
		}
		// Returning true consumes every event, including ACTION_DOWN, so the later ACTION_UP is
		// delivered to this listener.
		return true;
	}
}
