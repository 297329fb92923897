/*
 * Shows the not-identified state of the shake screen in the shared shake_vr layout, and two
 * seconds later lists recommended programs below it. initData builds the list into otherData, and
 * showOtherProgram inflates one shake_vr_item row per entry into vr_interaction_rl. The delayed
 * call runs on a handler owned by the activity, and onDestroy clears that handler so the list is
 * not built after destruction.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ShakeRadiovisorBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.WaveformView;

import java.util.ArrayList;

public class ShakeRadiovisorVPRResultActivity extends BaseSimpleActivity {

    private RelativeLayout vr_state_rl;
    private ImageView vr_shake_icon_phone;
    private WaveformView vr_state_waveformView;
    private TextView vr_result_tv;
    private ImageView vr_shake_icon_none;
    private TextView vr_brief,vr_tip;
    private  LinearLayout vr_recommend_ll;
    private LinearLayout vr_result_ll,vr_interaction_rl;
    private ScrollView vr_main_sv;
    private ArrayList<ShakeRadiovisorBean> otherData;
    /**
     * Created during construction on the main thread, so the delayed list build runs there; it is
     * cleared in onDestroy.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_vr);
        actionBar.setTitle("摇电视");
        initViews();
        shakeResult();
        getOtherProgram();
    }

    /**
     * Shows the static phone icon with the failure text and hides the waveform and the result
     * block.
     */
    private void shakeResult(){
         vr_brief.setText("未能识别听到的节目");
         vr_main_sv.setBackgroundColor(Color.WHITE);
         ThemeUtil.setBackground(mContext,vr_state_rl,R.drawable.shakeradiovisor_vr_bg_nor);
         Util.setVisibility(vr_shake_icon_phone,View.VISIBLE);
         Util.setVisibility(vr_state_waveformView,View.GONE);
         Util.setVisibility(vr_result_ll,View.GONE);
    }


    private void getOtherProgram(){
        // The list appears 2000 ms after creation, unless the screen is destroyed first. Its
        // entries come from initData(), and the response string passed along is always empty.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
                showOtherProgram("");
            }
        },2000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns when there is no data. Existing rows are removed first, so a repeated call does not
     * duplicate them. Only the last row hides its divider: with four entries, index 3 alone has it
     * gone. Each row's button shows that entry's id in a toast.
     */
    protected void showOtherProgram(String response){
        if (otherData == null || otherData.size() <= 0) {
            return;
        }
        if(vr_interaction_rl.getChildCount()>0){
            vr_interaction_rl.removeAllViews();
        }
        final int size = otherData.size();
        for(int i =0;i<size;i++){
            final ShakeRadiovisorBean bean = otherData.get(i);
            View view  = LayoutInflater.from(mContext).inflate(R.layout.shake_vr_item,null);
            ImageView vr_item_iv = view.findViewById(R.id.vr_item_iv);
            TextView vr_item_bt = view.findViewById(R.id.vr_item_bt);
            TextView vr_item_title = view.findViewById(R.id.vr_item_title);
            TextView vr_item_brief = view.findViewById(R.id.vr_item_brief);
            LinearLayout vr_item_bottom_ll = view.findViewById(R.id.vr_item_bottom_ll);
            TextView vr_item_entity = view.findViewById(R.id.vr_item_entity);
            TextView vr_item_coupon = view.findViewById(R.id.vr_item_coupon);
            TextView vr_item_red_envelope = view.findViewById(R.id.vr_item_red_envelope);
            TextView vr_item_points = view.findViewById(R.id.vr_item_points);
            TextView vr_item_bottom_brief = view.findViewById(R.id.vr_item_bottom_brief);
            View vr_item_line = view.findViewById(R.id.vr_item_line);

            vr_item_title.setText(bean.getTitle());
            vr_item_brief.setText(bean.getBrief());
            vr_item_bottom_brief.setText(bean.getMsg());
            if(i == (size -1)){
                Util.setVisibility(vr_item_line,View.GONE);
            }else{
                Util.setVisibility(vr_item_line,View.VISIBLE);
            }
            vr_item_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast(bean.getId(),100);
                }
            });
            vr_interaction_rl.addView(view);
      }
        Util.setVisibility(vr_interaction_rl,View.VISIBLE);
        Util.setVisibility(vr_tip,View.VISIBLE);
        Util.setVisibility(vr_recommend_ll,View.VISIBLE);
    }

    /**
     * Replaces otherData with four fixed entries for i from 0 to 3. The id is "1"+i, giving "10"
     * to "13", and for i = 2 the title ends in 2 and the brief in 09:02.
     */
    private void initData(){
        otherData = new ArrayList<>();
        for(int i =0;i<4;i++){

            ShakeRadiovisorBean bean = new ShakeRadiovisorBean();
            bean.setId("1"+i);
            bean.setTitle("江苏卫视"+i);
            bean.setBrief("《万家灯火》 09:0"+i);
            bean.setIndexpic(null);
            bean.setMsg("百分百中奖");
            otherData.add(bean);
        }

    }

    /**
     * Runs in onCreate right after setContentView, before shakeResult and showOtherProgram write
     * to these views.
     */
    private void initViews(){
        vr_main_sv = findViewById(R.id.vr_main_sv);
        vr_state_rl = findViewById(R.id.vr_state_rl);
        vr_shake_icon_phone = findViewById(R.id.vr_shake_icon_phone);
        vr_state_waveformView = findViewById(R.id.vr_state_waveformView);
        vr_result_ll = findViewById(R.id.vr_result_ll);
        vr_result_tv = findViewById(R.id.vr_result_tv);

        vr_shake_icon_none = findViewById(R.id.vr_shake_icon_none);
        vr_brief = findViewById(R.id.vr_brief);
        vr_tip = findViewById(R.id.vr_tip);
        vr_recommend_ll = findViewById(R.id.vr_recommend_ll);
        vr_interaction_rl = findViewById(R.id.vr_interaction_rl);
    }



}
