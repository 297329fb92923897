/*
 * Renders live program rows with a start time, a theme and a status mark. Rows that are hidden, or
 * for which the time comparison holds, are greyed out, and the one row chosen through
 * setSelectedItem is highlighted. The caller owns the program list passed to the constructor.
 * setSelectedItem stores the index and triggers a full rebind through notifyDataSetChanged.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;

import java.util.ArrayList;
import java.util.Map;

public class LiveInteractiveProgramTypeTwoAdapter extends DataListAdapter {

    private Context mContext;
    private int buttonBgColor;   //当前正在播放的设置背景颜色
    /**
     * Index of the highlighted row. -1 matches no position, so no row is highlighted until
     * setSelectedItem is called.
     */
    private int selectedItem = -1;
    private ArrayList<LiveProgramBean> list = new ArrayList<>();

    public LiveInteractiveProgramTypeTwoAdapter(Context context, Map<String, String> module_data, ArrayList<LiveProgramBean> list){
        mContext = context;
        // Color for the mark and for the highlighted row's text, read from the module attributes
        // with a grey fallback.
        buttonBgColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#929292");
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    public void setSelectedItem(int position){
        this.selectedItem = position;
        this.notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A new row is inflated on every call, so every color, text and visibility below is set
        // from scratch for each position.
        view = LayoutInflater.from(mContext).inflate(R.layout.live_interactive_program_list_item2, parent, false);
        holder.item_time = view.findViewById(R.id.item_time);
        holder.item_name = view.findViewById(R.id.item_name);
        holder.item_mark = view.findViewById(R.id.item_mark);
        view.setTag(holder);

        LiveProgramBean bean = list.get(position);

        holder.item_time.setText(bean.getStime());
        holder.item_name.setText(bean.getTheme());

        holder.item_name.setTextColor(0xff333333);
        holder.item_mark.setTextColor(buttonBgColor);
        // Date and start time are joined with a space to fit the "yyyy-MM-dd HH:mm" pattern used
        // in the comparison below.
        String time = bean.getDates() + " " + bean.getStart_time();
        if("0".equals(bean.getDisplay()) || DataConvertUtil.compareTime(
                DataConvertUtil.formatTime(time, "yyyy-MM-dd HH:mm"),
                DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"),
                "yyyy-MM-dd HH:mm")){
            holder.item_mark.setVisibility(View.INVISIBLE);
            holder.item_name.setTextColor(0xffcccccc);
            holder.item_time.setTextColor(0xffcccccc);
        }else{
            holder.item_mark.setVisibility(View.VISIBLE);
            // The live label needs both flags to equal "1". Otherwise the mark keeps the text the
            // layout gives it.
            if("1".equals(bean.getDisplay()) && "1".equals(bean.getZhi_play())){
                holder.item_mark.setText("直播中");
            }
            // This check runs after the live check, so a selected row's mark reads "正在播放" even
            // when the row is also live.
            if(selectedItem == position){
                holder.item_time.setTextColor(buttonBgColor);
                holder.item_name.setTextColor(buttonBgColor);
                holder.item_mark.setText("正在播放");
            }
        }
        return view;
    }
    class ViewHolder{
        TextView item_time;
        TextView item_name;
        TextView item_mark;
    }
}
