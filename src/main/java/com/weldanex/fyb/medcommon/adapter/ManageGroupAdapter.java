package com.weldanex.fyb.medcommon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weldanex.fyb.medcommon.bean.NewManageGroupBean;

import java.util.List;

/**
 * 修改病人分组弹出菜单适配器，每行显示分组名.
 */
public class ManageGroupAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<NewManageGroupBean> list;

	public ManageGroupAdapter(LayoutInflater inflater, List<NewManageGroupBean> list) {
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
