/*
 * A generic BaseAdapter that hands row creation, binding and cleanup to a ViewBuilderDelegate.
 * getView creates a row only when no convertView is given. A recycled row first has its previous
 * item released and is then bound to the new item, and the bound map records that pairing for the
 * next reuse.
 */
package com.weldanex.fyb.medcommon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 通用列表适配器：行视图由 ViewBuilderDelegate 创建与绑定，convertView 复用.
 * update 传入的列表不复制，调用方对该列表的增删在 notifyDataSetChanged 后即可显示.
 */
public class ConvertViewAdapter<T> extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ViewBuilderDelegate<T> delegate;
	private List<T> list = new ArrayList<T>();
	/**
	 * With weak keys, rows the ListView no longer holds can be garbage-collected along with their
	 * entries.
	 */
	private final Map<View, T> bound = new WeakHashMap<View, T>();

	public ConvertViewAdapter(LayoutInflater inflater, ViewBuilderDelegate<T> delegate) {
		this.inflater = inflater;
		this.delegate = delegate;
	}

	/** 使用新的数据列表并刷新. */
	public void update(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/** 清空数据列表并刷新. */
	public void clear() {
		// Empties whatever list update last received, which is the caller's own list as well.
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T data = list.get(position);
		View view = convertView;
		if (view == null) {
			view = delegate.newView(inflater, data);
		} else if (bound.containsKey(view)) {
			delegate.releaseView(view, bound.get(view));
		}
		delegate.bindView(view, position, data);
		bound.put(view, data);
		return view;
	}
}
