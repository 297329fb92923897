/*
 * Contract between a module page and the tabbed lists that show its data: the host hands over
 * tabs, header size, adapter type, mapping and loader, then calls show, and the list asks its
 * DataLoadListener for each page.
 */
package com.zenbefen.android.factory.interfaces;

import android.view.View;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.views.css.ThemeStyle;

import net.tsz.afinal.db.FinalDb;

import java.util.List;

/**
 * A module's data shown as lists, one per tab: the host sets the tabs, the mapping and the loader,
 * then shows it.
 */
public interface BaseDataList {
	void setHeaderPagerSize(int headerPagerSize);

	View getView();

	void show(boolean isLocal);

	void setTabs(List<TabData> tabs);

	void setShowHeader(boolean isShowHeader);

	boolean isNonLeftView();

	void reinit();

	void destory();

	ThemeStyle getThemeStyle();

	int getPosition();

	View getCurrentListViewLayout();

	void setListAdapterType(int type);

	/**
	 * The mapping reads each row's fields from the beans; fdb is an afinal database handle.
	 */
	void setMapping(ViewDataMapping mapping, FinalDb fdb);

	void setDataLoadListener(DataLoadListener dataLoadListener);
}
