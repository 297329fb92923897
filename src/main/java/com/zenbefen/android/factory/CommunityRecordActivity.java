/*
 * Shows the current user's saved browsing records and lets them open one or delete them all. On
 * start, a delayed refresh calls onLoadMore. It queries fdb for BrowsingRecordBean rows matching
 * the user id and a set of module ids, reverses the result and gives it to RecordAdapter. The
 * module ids depend on whether hotShotSign and eventSign are configured. recordList is shared
 * between that load and ClearHistory, which deletes those same rows after a confirmation dialog.
 * RecordAdapter draws each row and sends a tap to the detail page of the record's module.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BrowsingRecordBean;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implementing DataLoadListener lets ListViewLayout call back into onLoadMore for its loads.
 */
public class CommunityRecordActivity extends BaseSimpleActivity implements DataLoadListener {

    private RelativeLayout mContentView;
    private TextView clearHistory;
    private ListViewLayout listViewLayout;
    private RecordAdapter recordAdapter;
    /**
     * Holds the last query result, already reversed. ClearHistory reads it both to decide whether
     * to show the dialog and to know which rows to delete.
     */
    private ArrayList<BrowsingRecordBean> recordList;
    /**
     * While false, each onStart schedules a fresh load.
     */
    private boolean dataIsInView = false;

    /**
     * 热点的sign
     **/
    private String hotShotSign;

    /**
     * 活动的sign
     **/
    private String eventSign;

    /**
     * Menu id given to actionBar.addMenu and matched again in onMenuClick to start clearing.
     */
    public final int POST_CLEAR = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the text-only clear item, coloured from the template's moduleNavTitleColor with
        // white as the fallback.
        initMyActionBar();
        mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.community_listviewlayout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        setContentView(mContentView);
        // An empty sign here leaves that module out of the where clause built in onLoadMore.
        hotShotSign = CommunityConstants.getHotShot(api_data);
        eventSign = CommunityConstants.getEventSign(api_data);
        listViewLayout = findViewById(R.id.listView);
        // Routes the list's load requests to onLoadMore on this activity.
        listViewLayout.setListLoadCall(this);
        recordAdapter = new RecordAdapter();
        listViewLayout.setAdapter(recordAdapter);
        listViewLayout.setEmptyText("无相关数据");
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Paging stays off because each load returns every matching record at once.
        listViewLayout.getListView().setPullLoadEnable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!dataIsInView) {
            // Queues the refresh on this thread's looper to run 200 ms later instead of loading
            // inline.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(listViewLayout, true);
                }
            }, 200);
        }
        if (mContentView != null) {
            ConfigureUtils.addIngoreView(mContentView);
        }
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("浏览记录");
    }

    private void initMyActionBar(){
        clearHistory = Util.getNewTextView(mContext);
        clearHistory.setText("清除");
        clearHistory.setPadding(0, 0, 14, 0);
        clearHistory.setGravity(Gravity.CENTER_VERTICAL);
        clearHistory.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,  "moduleNavTitleColor", "#ffffff"));
        actionBar.addMenu(POST_CLEAR, clearHistory, false );
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            // Only the clear item is handled here; every other id goes to the superclass.
            case POST_CLEAR:
                ClearHistory();
                break;

            default:
                super.onMenuClick(mid, v);
                break;
        }
    }

    private void ClearHistory() {
        // With nothing loaded, or an empty result, no dialog is shown.
        if( recordList == null || recordList.size() <= 0 ) return;
        MMAlert.showAlert(mContext, null, "是否删除所有记录?", "提示", null, null, new MMAlert.OnDialogClick() {
            @Override
            public void onOkListener(String content) {
                // On confirm, rows are deleted one at a time. If a delete throws, the catch ends
                // the loop: earlier rows are already gone, but the adapter still lists everything.
                if (recordAdapter != null) {
                    try {
                        // Deletes the listed records only, the ones the load found for this user
                        // and these modules.
                        for (BrowsingRecordBean record : recordList) {
                            fdb.delete(record);
                        }
                        recordAdapter.clearData();
                        recordAdapter.notifyDataSetChanged();
                        listViewLayout.showEmpty();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onClickPreListener(EditText editText) {

            }

            // Cancelling leaves both the stored records and the list untouched.
            @Override
            public void onCancelListener(EditText editText) {

            }
        }, true);

    }

    @Override
    public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
        // Any exception is printed, and the finally block still calls showData(true).
        try {
            if (isRefresh) {
                xListLayout.updateRefreshTime();
            }
            // Takes the adapter back from the layout so that the adapter it displays is the one
            // being refilled.
            recordAdapter = (RecordAdapter) xListLayout.getAdapter();
            // Without a user token no query runs. recordList then keeps whatever the previous load
            // left (null before the first load), and that is appended again below.
            if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                // escape quotes, the where clause is built as plain text
                String userId = Variable.SETTING_USER_ID == null ? null : Variable.SETTING_USER_ID.replace("'", "''");
                // The module filter follows the two signs. For example, hotShotSign set and
                // eventSign empty gives community or hotshot, and both empty gives community only.
                if (!TextUtils.isEmpty(hotShotSign) && !TextUtils.isEmpty(eventSign)) {
                    recordList = (ArrayList<BrowsingRecordBean>) fdb.findAllByWhere(BrowsingRecordBean.class,
                            "userId='" + userId + "'  and  (module_id='community' or module_id='hotshot' or module_id='event')");
                } else if (!TextUtils.isEmpty(hotShotSign) && TextUtils.isEmpty(eventSign)) {
                    recordList = (ArrayList<BrowsingRecordBean>) fdb.findAllByWhere(BrowsingRecordBean.class,
                            "userId='" + userId + "'  and  (module_id='community' or module_id='hotshot')");
                } else if (TextUtils.isEmpty(hotShotSign) && !TextUtils.isEmpty(eventSign)) {
                    recordList = (ArrayList<BrowsingRecordBean>) fdb.findAllByWhere(BrowsingRecordBean.class,
                            "userId='" + userId + "'  and  (module_id='community' or module_id='event')");
                } else if (TextUtils.isEmpty(hotShotSign) && TextUtils.isEmpty(eventSign)) {
                    recordList = (ArrayList<BrowsingRecordBean>) fdb.findAllByWhere(BrowsingRecordBean.class,
                            "userId='" + userId + "' and module_id='community'");
                } else {
                    recordList = (ArrayList<BrowsingRecordBean>) fdb.findAllByWhere(BrowsingRecordBean.class,
                            "userId='" + userId + "' and module_id='community'");
                }
                // Reverses the order the query returned, so the list shows the rows back to front.
                Collections.reverse(recordList);
            }

            // Clearing before appending makes every load a full replacement rather than an
            // addition.
            recordAdapter.clearData();
            if (isRefresh) {
                xListLayout.updateRefreshTime();
            }
            recordAdapter.appendData(recordList);
            xListLayout.setPullLoadEnable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs after success or failure alike, so the layout is always told to show its data.
            xListLayout.showData(true);
        }
    }


    /**
     * Draws rows from DataListAdapter's items, which onLoadMore fills through appendData.
     */
    class RecordAdapter extends DataListAdapter {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RecordViewHolder holder;
            // Child views are looked up once per inflated row and cached in the view's tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                holder = new RecordViewHolder();
                convertView = mLayoutInflater.inflate( R.layout.community_post_record_item, null );
                holder.mRecordItemMainLayout = convertView.findViewById(R.id.record_item_main_layout);
                holder.mRecordItemMainLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/card_color","#ffffff"));
                holder.mRecordCommentIcon = convertView.findViewById(R.id.record_item_record_comment_icon);
                // The comment icon is hidden on every row this adapter creates.
                Util.setVisibility(holder.mRecordCommentIcon,View.GONE);
                holder.mRecordItemTitle = convertView.findViewById(R.id.record_item_title);
                holder.mRecordItemRl = convertView.findViewById(R.id.record_item_rl);
                holder.mRecordItemRightLl = convertView.findViewById(R.id.record_item_right_ll);
                holder.mRecordItemRecordModuleName = convertView.findViewById(R.id.record_item_record_module_name);
                holder.mRecordItemRecordTime = convertView.findViewById(R.id.record_item_record_time);
                holder.mDivider = convertView.findViewById( R.id.divider );
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }
            // Hides the divider under the last row only: with 5 items, position 4 has none and
            // positions 0 to 3 keep theirs.
            if (getCount() != 0 && position == getCount() - 1) {
                Util.setVisibility(holder.mDivider, View.GONE);
            } else {
                Util.setVisibility(holder.mDivider, View.VISIBLE);
            }
            // Card spacing comes from module config, defaulting to 0. With horizontal 10 and
            // vertical 0, the left and right margins are parseSize320(10), the top is
            // parseSize320(0) and the bottom stays 0. When both are 0, the row keeps its inflated
            // layout params.
            int card_horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"));
            int card_vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data,"attrs/card_vertical_space","0"));
            if(card_horizontal_space>0 || card_vertical_space>0){
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(Util.parseSize320(card_horizontal_space), Util.parseSize320(card_vertical_space), Util.parseSize320(card_horizontal_space), 0);
                holder.mRecordItemMainLayout.setLayoutParams(lp);
            }
            // The card colour is set on every bind, not just at inflation.
            holder.mRecordItemMainLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/card_color","#ffffff"));

            final BrowsingRecordBean bean = (BrowsingRecordBean) items.get(position);
            // An empty title shows the placeholder text from SpannableStringUtil instead.
            if( TextUtils.isEmpty(bean.getTitle()) ){
                holder.mRecordItemTitle.setText(SpannableStringUtil.showNoTheme(mContext));
            } else {
                holder.mRecordItemTitle.setText(bean.getTitle());
            }
            holder.mRecordItemRecordModuleName.setText(bean.getForum_title());
            // savetime is parsed as a long and formatted as yyyy-MM-dd, so text that is not a
            // number throws NumberFormatException here.
            if( !TextUtils.isEmpty(bean.getSavetime()) ){
                holder.mRecordItemRecordTime.setText( DataConvertUtil.getRefrshTime(Long.parseLong(bean.getSavetime()), "yyyy-MM-dd"));
            }

            // A new listener on each bind captures this row's bean, so a recycled view opens the
            // record it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getPostId());
                    // module_id picks the target page. hotshot and event use their own signs and
                    // community uses the activity's sign; any other value does nothing on tap.
                    if (TextUtils.equals("hotshot", bean.getModule_id())) {
                        Go2Util.goTo(mContext, Go2Util.join(hotShotSign, "HotShotDetail", null), "", "", bundle);
                    } else if (TextUtils.equals("event", bean.getModule_id())) {
                        Go2Util.goTo(mContext, Go2Util.join(eventSign, "EventDetail", null), "", "", bundle);
                    } else if (TextUtils.equals("community", bean.getModule_id())) {
                        Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityNoteDetail", null), "", "", bundle);
                    }
                }
            });
            return convertView;
        }
    }


    /**
     * Caches the looked-up child views of one row so getView can skip findViewById on recycled
     * rows.
     */
    class RecordViewHolder {
        LinearLayout mRecordItemMainLayout;
        ImageView mRecordCommentIcon;
        TextView mRecordItemTitle;
        RelativeLayout mRecordItemRl;
        LinearLayout mRecordItemRightLl;
        TextView mRecordItemRecordModuleName;
        TextView mRecordItemRecordTime;
        View mDivider;
    }

}
