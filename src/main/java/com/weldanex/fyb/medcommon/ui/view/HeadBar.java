/*
 * Title bar built entirely in code. The constructor adds a back button on the left, a centred
 * single-line title and a hidden button on the right, sizing everything in dp through the display
 * density. Screens then set the title and can optionally show and wire the right button or replace
 * the back action.
 */
package com.weldanex.fyb.medcommon.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanex.fyb.medcommon.R;

/**
 * 页面标题栏：左侧返回按钮（默认结束所在Activity），居中标题，右侧按钮默认隐藏.
 */
public class HeadBar extends RelativeLayout {
	private final Button backBtn;
	private final TextView titleTv;
	private final Button otherBtn;

	public HeadBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// density converts dp to pixels. At a density of 2.0, for example, the bar is at least 96
		// px tall and each button is 72 px tall.
		float d = getResources().getDisplayMetrics().density;
		setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
		setMinimumHeight((int) (48 * d));
		int pad = (int) (6 * d);
		setPadding(pad, 0, pad, 0);

		backBtn = new Button(context);
		// Both buttons get fixed ids from R.id so screens can look them up with findViewById.
		backBtn.setId(R.id.tbBackBtn);
		backBtn.setText("返回");
		backBtn.setTextColor(Color.WHITE);
		backBtn.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The default back action finishes only when the view's context is an Activity; in
				// any other context it does nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (36 * d));
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(CENTER_VERTICAL);
		addView(backBtn, lp);

		titleTv = new TextView(context);
		titleTv.setTextColor(Color.WHITE);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setSingleLine(true);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The title is centred in the whole bar, independent of the buttons' widths.
		lp.addRule(CENTER_IN_PARENT);
		addView(titleTv, lp);

		otherBtn = new Button(context);
		otherBtn.setId(R.id.tbOtherBtn);
		otherBtn.setTextColor(Color.WHITE);
		otherBtn.setVisibility(View.GONE);
		// Zeroing both minimum heights lets the buttons take the 36 dp height from their layout
		// params instead of the Button default. The padding sets a 12 dp horizontal inset.
		for (Button b : new Button[] { backBtn, otherBtn }) {
			b.setMinHeight(0);
			b.setMinimumHeight(0);
			b.setPadding((int) (12 * d), 0, (int) (12 * d), 0);
		}
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (36 * d));
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		addView(otherBtn, lp);
	}

	/** 设置标题文字. */
	public void setTitleTvString(String title) {
		titleTv.setText(title);
	}

	/** 显示右侧按钮并设置其背景与文字. */
	public void setOtherBtnBg(int resId, String text) {
		otherBtn.setBackgroundResource(resId);
		otherBtn.setText(text);
		// Made visible here because otherBtn starts as GONE.
		otherBtn.setVisibility(View.VISIBLE);
	}

	/** 右侧按钮点击监听. */
	public void setOtherBtnAction(OnClickListener listener) {
		otherBtn.setOnClickListener(listener);
	}

	/** 以该监听代替返回按钮默认的结束页面. */
	public void setBackLinstener(OnClickListener listener) {
		// This replaces the default finish listener rather than adding to it.
		backBtn.setOnClickListener(listener);
	}

	/** 隐藏两侧按钮，只留标题. */
	public void cleanBtn() {
		backBtn.setVisibility(View.GONE);
		otherBtn.setVisibility(View.GONE);
	}
}
