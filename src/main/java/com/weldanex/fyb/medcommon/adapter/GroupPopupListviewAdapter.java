package com.weldanex.fyb.medcommon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weldanex.fyb.medcommon.bean.GroupList;

import java.util.List;

/**
 * 我的病人分组弹出菜单适配器，每行显示分组名.
 */
public class GroupPopupListviewAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<GroupList> list;

	public GroupPopupListviewAdapter(LayoutInflater inflater, List<GroupList> list) {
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
		return PopupListviewAdapter.textRow(inflater, convertView, list.get(position).group_name);
	}
}
