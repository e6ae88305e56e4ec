/*
 * Callbacks through which ConvertViewAdapter builds rows: newView runs only for a fresh row,
 * releaseView runs before a reused row is rebound, and bindView runs every time a row is shown.
 */
package com.weldanex.fyb.medcommon.adapter;

import android.view.LayoutInflater;
import android.view.View;

/**
 * ConvertViewAdapter 的行视图工厂：newView 新建行视图，bindView 绑定数据，releaseView 在行视图被复用前释放旧数据.
 */
public interface ViewBuilderDelegate<T> {

	View newView(LayoutInflater layoutInflater, T data);

	void bindView(View view, int position, T data);

	void releaseView(View view, T data);
}
