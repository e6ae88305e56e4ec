/*
 * Popup menu adapter over GroupList rows. The base class builds each text row; this subclass only
 * supplies the group name for a position.
 */
package com.weldanex.fyb.medcommon.adapter;

import android.view.LayoutInflater;

import com.weldanex.fyb.medcommon.bean.GroupList;

import java.util.List;

/**
 * 我的病人分组弹出菜单适配器，每行显示分组名.
 */
public class GroupPopupListviewAdapter extends PopupListviewAdapter {
	public GroupPopupListviewAdapter(LayoutInflater inflater, List<GroupList> list) {
		super(inflater, list);
	}

	@Override
	protected CharSequence text(int position) {
		// The cast holds because the constructor accepts only a List<GroupList>.
		return ((GroupList) list.get(position)).group_name;
	}
}
