/*
 * Turns three WheelView widgets found in a supplied view into year, month and day pickers.
 * setPicker must run first, since setCyclic and the getters use the wheels it looks up.
 * screenheight should be set before setPicker because the text size is derived from it.
 */
package com.zenbefen.android.factory.views;

import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.views.wheelview.NumericWheelAdapter;
import com.zenbefen.android.factory.views.wheelview.WheelView;

/**
 * 选择日期
 */
public class WheelDate {

    /**
     * Read only in setPicker to size the text; left at 0, the text size becomes 0.
     */
    public int screenheight;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public WheelDate(View view) {
        super();
        this.view = view;
        setView(view);
    }

    /**
     * The three arguments are item positions, not values. The getters index the adapter by the
     * current item, so year 0 shows 1930 and year 80 shows 2010.
     */
    public void setPicker(int year, int month, int day) {
        this.view.getContext();

        // 年
        wv_year = this.view.findViewById(R.id.day);
        // Covers 81 years, 1930 through 2010.
        wv_year.setAdapter(new NumericWheelAdapter(1930, 2010));// 设置"年"的显示数据
        wv_year.setLabel("年");// 添加文字
        wv_year.setCurrentItem(year);// 初始化时显示的数据

        // 月
        wv_month = this.view.findViewById(R.id.hour);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setLabel("月");// 添加文字
        wv_month.setCurrentItem(month);

        // 日
        wv_day = this.view.findViewById(R.id.min);
        // The day range is 1–31 for every month.
        wv_day.setAdapter(new NumericWheelAdapter(1, 31));
        wv_day.setLabel("日");// 添加文字
        wv_day.setCurrentItem(day);

        // 设置显示文字大小
        int textSize = screenheight / 100 * 3;
        wv_year.TEXT_SIZE = textSize;
        wv_month.TEXT_SIZE = textSize;
        wv_day.TEXT_SIZE = textSize;

    }

    /**
     * Needs setPicker called first, since the wheels are only looked up there.
     */
    public void setCyclic(boolean cyclic) {
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
    }

    /**
     * Returns the adapter's text for the selected position, for example "1930" at position 0.
     */
    public String getYear() {
        return wv_year.getAdapter().getItem(wv_year.getCurrentItem());
    }

    public String getMonth() {
        return wv_month.getAdapter().getItem(wv_month.getCurrentItem());
    }

    public String getDay() {
        return wv_day.getAdapter().getItem(wv_day.getCurrentItem());
    }

}
