/*
 * Shows video-on-demand audio entries two to a row. Each element of the inherited items list is a
 * list of one or two LiveVodBean objects, drawn as a left and a right card with a cover image, a
 * name and the last update date. Rows are recycled through a ViewHolder kept in the view tag. Each
 * bind replaces the click listeners, so a tap opens the detail screen for the bean now shown,
 * reached through Go2Util with the module's "sign" and the bean id in a bundle.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LiveVodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.imageview.RoundImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveTypeFourVodAdapter extends DataListAdapter {

    private Context mContext;
    private Map<String, String> module_data;
    private int width;

    public LiveTypeFourVodAdapter(Context context, Map<String, String> module_data) {
        mContext = context;
        this.module_data = module_data;
        // Card width is the available width minus 36 dp of spacing, split between two cards. For
        // example, with WIDTH 1080 and Util.toDip(36) returning 108, each card is (1080 - 108) / 2
        // = 486 wide.
        width = (Variable.WIDTH - Util.toDip(36)) / 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.live_list_item4_audio, null);
            holder.live_list_item4_audio_layout1 = convertView.findViewById(R.id.live_list_item4_audio_layout1);
            holder.live_list_item4_audio_image1 = convertView.findViewById(R.id.live_list_item4_audio_image1);
            holder.live_list_item4_audio_name1 = convertView.findViewById(R.id.live_list_item4_audio_name1);
            holder.live_list_item4_audio_biref1 = convertView.findViewById(R.id.live_list_item4_audio_biref1);
            holder.live_list_item4_audio_layout2 = convertView.findViewById(R.id.live_list_item4_audio_layout2);
            holder.live_list_item4_audio_image2 = convertView.findViewById(R.id.live_list_item4_audio_image2);
            holder.live_list_item4_audio_name2 = convertView.findViewById(R.id.live_list_item4_audio_name2);
            holder.live_list_item4_audio_biref2 = convertView.findViewById(R.id.live_list_item4_audio_biref2);
            // Image height keeps a 340:192 ratio, so a width of 486 gives 486 * 192 / 340 = 274
            // after integer division. Both images share one LayoutParams object because they have
            // the same size.
            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(width, width * 192 / 340);
            holder.live_list_item4_audio_image1.setLayoutParams(layoutparams);
            holder.live_list_item4_audio_image2.setLayoutParams(layoutparams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A non-null entry must hold at least one bean, because the first bean is read without a
        // size check.
        final List<LiveVodBean> itemlist = (List<LiveVodBean>) items.get(position);
        if (itemlist != null) {
            final LiveVodBean firstBean = itemlist.get(0);
            ImageLoaderUtil.loadingImgWithOutAnim(mContext, firstBean.getIcon(),holder.live_list_item4_audio_image1, width, width * 192 / 340);
            holder.live_list_item4_audio_name1.setText(firstBean.getName());
            // The update time is a count of seconds. ConvertUtils.toLong turns the string into a
            // number, and multiplying by 1000 gives the milliseconds Date expects before the value
            // is formatted as yyyy-MM-dd.
            holder.live_list_item4_audio_biref1.setText("更新至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(ConvertUtils.toLong(firstBean.getContent_update_time()) * 1000L)));
            holder.live_list_item4_audio_layout1.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    goVodDetail(firstBean);
                }
            });
            // Only an entry of exactly two beans fills the right card. Any other size leaves that
            // card hidden.
            if (itemlist.size() == 2) {
                Util.setVisibility(holder.live_list_item4_audio_layout2, View.VISIBLE);
                final LiveVodBean secondBean = itemlist.get(1);
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, secondBean.getIcon(),holder.live_list_item4_audio_image2, width, width * 192 / 340);
                holder.live_list_item4_audio_name2.setText(secondBean.getName());
                holder.live_list_item4_audio_biref2.setText("更新至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(ConvertUtils.toLong(secondBean.getContent_update_time()) * 1000L)));
                holder.live_list_item4_audio_layout2.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        goVodDetail(secondBean);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the right slot's space, so a lone card stays at
                // half width on the left.
                Util.setVisibility(holder.live_list_item4_audio_layout2, View.INVISIBLE);
            }
        } else {
            // A null entry yields a null view instead of a bound row.
            convertView = null;
        }
        return convertView;
    }

    private void goVodDetail(LiveVodBean bean){
        Map<String, String> params = new HashMap<>();
        params.put("id", bean.getId());
        params.put("name", bean.getName());
        Bundle bundle = new Bundle();
        bundle.putString("id", bean.getId());
        // The detail screen receives the bean id in the bundle. Its target name is the module sign
        // joined with "VodAudioListDetails".
        Go2Util.goTo(mContext, Go2Util.join(module_data.get("sign"), "VodAudioListDetails", null), "", "", bundle);
    }

    /**
     * Maps vod_detail_type to a detail screen name. The values 1 and 2 both give
     * "VodDetailsTypeTwo", and 0 or any other value keeps "VodDetails".
     */
    private static String getDetailName(Map<String, String> module_data) {
        String VOD_DETAILNAME = "VodDetails";
        int vod_detail_type = ConfigureUtils.getMultiNum(module_data, "attrs/vod_detail_type", 0);
        switch (vod_detail_type) {
            case 1:
                VOD_DETAILNAME = "VodDetailsTypeTwo";
                break;
            case 2:
                VOD_DETAILNAME = "VodDetailsTypeTwo";
                break;
        }
        return VOD_DETAILNAME;
    }

    class ViewHolder {
        TextView live_list_item4_audio_name1;
        TextView live_list_item4_audio_biref1;
        private RoundImageView live_list_item4_audio_image1;
        TextView live_list_item4_audio_name2;
        TextView live_list_item4_audio_biref2;
        private RoundImageView live_list_item4_audio_image2;
        RelativeLayout live_list_item4_audio_layout1;
        RelativeLayout live_list_item4_audio_layout2;
    }
}
