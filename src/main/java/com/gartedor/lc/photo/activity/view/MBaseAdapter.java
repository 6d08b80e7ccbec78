package com.gartedor.lc.photo.activity.view;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> models;

	/**
	 * Keeps the caller's list, and later update calls change that same list in place.
	 */
	public MBaseAdapter(Context context, List<T> models) {
		this.context = context;
		this.models = models;
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getItems() {
		return models;
	}

	public void update(List<T> models) {
		// Null leaves the data as is. Passing the adapter's own list empties it, because clear
		// runs before addAll.
		if (models == null)
			return;
		this.models.clear();
		this.models.addAll(models);
		notifyDataSetChanged();
	}
}
