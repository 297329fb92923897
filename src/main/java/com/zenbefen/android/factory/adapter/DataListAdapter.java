/*
 * Keeps rows in one raw List and answers BaseAdapter's count, item and id from it, leaving getView
 * to subclasses. Rows are added only by appendData and removed only by clearData, and both refresh
 * the list.
 */
package com.zenbefen.android.factory.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: keeps the rows in items; the list that shows it is set in listView.
 */
public abstract class DataListAdapter extends BaseAdapter {

	/**
	 * An empty type; a subclass that receives one keeps it in itemViewCallBack.
	 */
	public interface ItemViewCallBack {
	}

	protected List items = new ArrayList();
	public View listView;
	protected ItemViewCallBack itemViewCallBack;

	public DataListAdapter() {
	}

	public DataListAdapter(ItemViewCallBack itemViewCallBack) {
		this.itemViewCallBack = itemViewCallBack;
	}

	public List getItems() {
		// Returns the live list, not a copy; a caller that changes it must call
		// notifyDataSetChanged itself.
		return items;
	}

	public void appendData(ArrayList _items) {
		// A null batch adds nothing but still refreshes the list.
		if (_items != null) items.addAll(_items);
		notifyDataSetChanged();
	}

	public void clearData() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids stay stable while rows are appended, but not
		// across clearData.
		return position;
	}
}
