/*
 * The base list row. The constructor inflates the subclass's layout and fixes the picture size;
 * callers then call initView to fill a ListViewHolder and setMapping before setData, because
 * setData reads every field through the mapping. resetView blanks a reused row. The other setters
 * store list context for subclasses and are not read here.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.Map;

/**
 * A list row: the item's picture, title, brief and time, read through the list's mapping. Each row
 * style (view.ItemView&lt;cssid&gt;) gives its layout and the size of its picture.
 */
public class BaseItemView extends LinearLayout {
	protected Context mContext;
	protected FinalDb fdb;
	protected ViewDataMapping mapping;
	protected Map<String, String> module_data;
	protected Map<String, String> list_data;
	protected ArrayList list;
	protected int isVodTypeTwo;
	protected int position;
	protected String cssid;
	/**
	 * The picture size in px, fixed at construction. setImageSize applies it to the view, and
	 * setData uses it to ask for a matching URL.
	 */
	private final int imgWidth;
	private final int imgHeight;

	public BaseItemView(Context context, int layout, int imgWidth, int imgHeight) {
		super(context);
		this.mContext = context;
		this.imgWidth = imgWidth;
		this.imgHeight = imgHeight;
		// Inflating with this as root attaches the layout's views as children.
		LayoutInflater.from(context).inflate(layout, this);
	}

	public void initView(ListViewHolder holder, View view, FinalDb fdb) {
		this.fdb = fdb;
		// Every row layout needs these four ids; a missing one leaves the holder field null, and
		// setData or resetView would then throw on it.
		holder.index_pic = view.findViewById(R.id.item_index_pic);
		holder.title = view.findViewById(R.id.item_title);
		holder.brief = view.findViewById(R.id.item_brief);
		holder.time = view.findViewById(R.id.item_time);
	}

	public void setModuleData(Map<String, String> module_data, Map<String, String> list_data) {
		this.module_data = module_data;
		this.list_data = list_data;
	}

	public void setMapping(ViewDataMapping mapping) {
		this.mapping = mapping;
	}

	/** 1 when the list's vod items open in the VodDetailsTypeTwoPlayer page. */
	public void setParams(int isVodTypeTwo) {
		this.isVodTypeTwo = isVodTypeTwo;
	}

	/** Gives the picture the row style's size. */
	public void setImageSize() {
		// Looks in this row's own views, so the layout must give the picture layout params.
		View image = findViewById(R.id.item_index_pic);
		ViewGroup.LayoutParams lp = image.getLayoutParams();
		lp.width = imgWidth;
		lp.height = imgHeight;
		image.setLayoutParams(lp);
	}

	/** Empties the row: no texts, the placeholder picture. */
	public void resetView(ListViewHolder holder, View view) {
		holder.title.setText("");
		holder.brief.setText("");
		holder.time.setText("");
		// ThemeUtil.setImageResource ignores a null view; the text views are not checked.
		ThemeUtil.setImageResource(mContext, holder.index_pic, ImageLoaderUtil.loading_400);
	}

	/** The items of the whole list. */
	public void setList(ArrayList list) {
		this.list = list;
	}

	public void setData(ListViewHolder holder, Object data) {
		holder.title.setText(mapping.getTitle(data));
		holder.brief.setText(mapping.getBrief(data));
		holder.time.setText(DataConvertUtil.formatTime(mapping.getTime(data), "MM-dd HH:mm"));
		ImageData img = mapping.getImg(data);
		if (img != null) {
			// The URL comes from Util.getImageUrlByWidthHeight with this row's picture size.
			ImageLoaderUtil.loadingImg(mContext, Util.getImageUrlByWidthHeight(img.url, imgWidth, imgHeight), holder.index_pic, ImageLoaderUtil.loading_400);
		} else {
			// With no picture, the placeholder replaces whatever a reused row showed before.
			ThemeUtil.setImageResource(mContext, holder.index_pic, ImageLoaderUtil.loading_400);
		}
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setCssid(String cssid) {
		this.cssid = cssid;
	}
}
