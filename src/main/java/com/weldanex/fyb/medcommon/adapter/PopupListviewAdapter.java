/*
 * Base adapter for popup menus whose rows are a single TextView each. getView passes the text for
 * its position to textRow, which reuses the convertView or builds a new styled TextView.
 * Subclasses override text to pick a field of their items; the default uses String.valueOf.
 */
package com.weldanex.fyb.medcommon.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 弹出菜单列表适配器，每行一个文字.
 */
public class PopupListviewAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * Protected so subclasses can read items in text; it is kept as passed in, not copied.
	 */
	protected final List<?> list;

	public PopupListviewAdapter(LayoutInflater inflater, List<?> list) {
		this.inflater = inflater;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return textRow(convertView, text(position));
	}

	/** 第position行显示的文字 */
	protected CharSequence text(int position) {
		return String.valueOf(list.get(position));
	}

	/** 复用或新建一行文字视图. */
	private View textRow(View convertView, CharSequence text) {
		// The cast relies on every recycled row having come from this adapter's getView, which
		// only returns TextViews.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(inflater.getContext());
			// Padding is in dp: at density 2.0, 16 dp and 12 dp become 32 and 24 pixels. Styling
			// happens only on creation, and reused rows keep it.
			float d = tv.getResources().getDisplayMetrics().density;
			tv.setPadding((int) (16 * d), (int) (12 * d), (int) (16 * d), (int) (12 * d));
			tv.setTextSize(16);
			tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		}
		tv.setText(text);
		return tv;
	}
}
