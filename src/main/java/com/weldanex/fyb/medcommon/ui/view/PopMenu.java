/*
 * PopupWindow built with a caller-supplied content view, a width of 160 dp, wrap-content height
 * and focus. The white background and outside-touchable setting let a tap outside close it. When
 * matchAnchor is set, the width is replaced on each showAsDropDown.
 */
package com.weldanex.fyb.medcommon.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 下拉弹出菜单，内容视图由调用方传入. matchAnchor 为 true 时宽度与锚点视图相同，否则为固定宽度.
 */
public class PopMenu extends PopupWindow {
	private final boolean matchAnchor;

	public PopMenu(Context context, View contentView, boolean matchAnchor) {
		super(contentView, (int) (160 * context.getResources().getDisplayMetrics().density),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.matchAnchor = matchAnchor;
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
	}

	@Override
	public void showAsDropDown(View anchor) {
		if (matchAnchor) {
			// The width is read from the anchor on each show, so it follows the anchor's laid-out
			// width at that moment.
			setWidth(anchor.getWidth());
		}
		super.showAsDropDown(anchor);
	}
}
