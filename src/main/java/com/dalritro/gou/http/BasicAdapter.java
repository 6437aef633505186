package com.dalritro.gou.http;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of T; subclasses only build the rows in getView. A null list shows no
 * rows.
 */
public abstract class BasicAdapter<T> extends BaseAdapter {

	protected List<T> list;

	public BasicAdapter(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
