package com.zenbefen.android.factory.views;

import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.views.wheelview.NumericWheelAdapter;
import com.zenbefen.android.factory.views.wheelview.WheelView;

/**
 * 选择日期
 */
public class WheelDate {

    public int screenheight;
    /**
     * wv_day, wv_hours and wv_mins hold the year, month and day wheels.
     */
    private WheelView wv_day;
    private WheelView wv_hours;
    private WheelView wv_mins;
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
     * This must run before setCyclic or any getter, since they use the wheels looked up here. The
     * three arguments go to setCurrentItem unchanged.
     */
    public void setPicker(int day, int h, int m) {
        this.view.getContext();

        // 年
        wv_day = (WheelView) this.view.findViewById(R.id.day);
        // Years 1930 to 2010 inclusive, 81 entries.
        wv_day.setAdapter(new NumericWheelAdapter(1930, 2010));// 设置"年"的显示数据
        wv_day.setLabel("年");// 添加文字
        wv_day.setCurrentItem(day);// 初始化时显示的数据

        // 月
        wv_hours = (WheelView) this.view.findViewById(R.id.hour);
        wv_hours.setAdapter(new NumericWheelAdapter(1, 12));
        wv_hours.setLabel("月");// 添加文字
        wv_hours.setCurrentItem(h);

        // 日
        wv_mins = (WheelView) this.view.findViewById(R.id.min);
        wv_mins.setAdapter(new NumericWheelAdapter(1, 31));
        wv_mins.setLabel("日");// 添加文字
        wv_mins.setCurrentItem(m);

        // 设置显示文字大小
        int textSize = screenheight / 100 * 3;
        wv_day.TEXT_SIZE = textSize;
        wv_hours.TEXT_SIZE = textSize;
        wv_mins.TEXT_SIZE = textSize;

    }

    public void setCyclic(boolean cyclic) {
        wv_day.setCyclic(cyclic);
        wv_hours.setCyclic(cyclic);
        wv_mins.setCyclic(cyclic);
    }

    public String getYear() {
        return wv_day.getAdapter().getItem(wv_day.getCurrentItem());
    }

    public String getMonth() {
        return wv_hours.getAdapter().getItem(wv_hours.getCurrentItem());
    }

    public String getDay() {
        return wv_mins.getAdapter().getItem(wv_mins.getCurrentItem());
    }

}
