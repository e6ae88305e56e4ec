/*
 * Popup menu adapter over NewManageGroupBean rows. The base class builds each text row; this
 * subclass only supplies the group name for a position.
 */
package com.weldanex.fyb.medcommon.adapter;

import android.view.LayoutInflater;

import com.weldanex.fyb.medcommon.bean.NewManageGroupBean;

import java.util.List;

/**
 * 修改病人分组弹出菜单适配器，每行显示分组名.
 */
public class ManageGroupAdapter extends PopupListviewAdapter {
	public ManageGroupAdapter(LayoutInflater inflater, List<NewManageGroupBean> list) {
		super(inflater, list);
	}

	@Override
	protected CharSequence text(int position) {
		// The cast holds because the constructor accepts only a List<NewManageGroupBean>.
		return ((NewManageGroupBean) list.get(position)).group_name;
	}
}
