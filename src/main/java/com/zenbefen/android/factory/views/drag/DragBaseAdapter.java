/*
 * Holds the items of a drag-sortable grid in a raw list and keeps DragGridView.lastpoition equal
 * to the list size after construction, addItem and remove. exchange moves one item to a new index
 * and flags the order as changed. Removal takes two steps: setRemove, then remove. getView returns
 * null, so this class builds no item views itself.
 */
package com.zenbefen.android.factory.views.drag;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class DragBaseAdapter extends BaseAdapter {
	private final static String TAG = "DragAdapter";

	public List tabsList;
	protected Context context;
	protected boolean isItemShow = false;
	protected boolean isChanged = false;
	protected String old_id;
	protected boolean isVisible = true;
	protected int holdPosition;
	/**
	 * -1 means no removal is pending; remove resets it after deleting.
	 */
	public int remove_position = -1;

	public DragBaseAdapter(Context context, List tabsList) {
		this.context = context;
		this.tabsList = tabsList;
		DragGridView.lastpoition = tabsList.size();
	}

	public void setOldId(String old_id) {
		this.old_id = old_id;
	}

	public int getCount() {
		return tabsList == null ? 0 : tabsList.size();
	}

	public Object getItem(int position) {
		return tabsList == null || tabsList.size() == 0 ? null : tabsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public void addItem(Object obj) {
		// Inserts before the current last element, so the last item stays last: [A,B,C] plus X
		// gives [A,B,X,C]. On an empty list the index is -1, which List.add rejects.
		tabsList.add(tabsList.size() - 1, obj);
		DragGridView.lastpoition = tabsList.size();
		notifyDataSetChanged();
	}

	public void exchange(int dragSeq, int dropSeq) {
		holdPosition = dropSeq;
		Object dragItem = getItem(dragSeq);
		Log.d(TAG, "startPostion=" + dragSeq + ";endPosition=" + dropSeq);
		// Moving down inserts just past the target, then deletes the original: 1 to 3 in [A,B,C,D]
		// gives [A,C,D,B]. Moving up inserts first, which shifts the original one place right,
		// hence dragSeq + 1: 3 to 1 gives [A,D,B,C].
		if (dragSeq < dropSeq) {
			tabsList.add(dropSeq + 1, dragItem);
			tabsList.remove(dragSeq);
		} else {
			tabsList.add(dropSeq, dragItem);
			tabsList.remove(dragSeq + 1);
		}
		isChanged = true;
		notifyDataSetChanged();
	}

	/**
	 * 排序完成后返回的list
	 * 
	 * @return
	 */
	public List getTagList() {
		return tabsList;
	}

	/**
	 * 删除时调用，位置
	 * 
	 * @param position
	 */
	public void setRemove(int position) {
		remove_position = position;

	}

	/**
	 * 删除，更新数据
	 */
	public void remove() {
		if (remove_position >= 0) {
			// Removes by object, so the first equal element goes; with duplicates that can sit
			// before remove_position.
			tabsList.remove(tabsList.get(remove_position));
			DragGridView.lastpoition = tabsList.size();
			remove_position = -1;
			notifyDataSetChanged(); // 刷新
		}
	}

	public void setListDate(List list) {
		tabsList = list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	/**
	 * 设置是否显示拖动中的条目
	 */
	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}
}
