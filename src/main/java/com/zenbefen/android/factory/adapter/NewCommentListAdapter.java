/*
 * Binds comment rows built as CommentListNewItemLayout views and handles the praise action on each
 * one. Setters store the report reasons, the close-other flag, night mode and a bundle of content
 * identifiers. getView applies the first three only when it creates a row, so they must be set
 * before the list first draws, while the bundle is reapplied on every bind. A praise tap sends a
 * user who is not logged in to the login screen first. It then switches the icon, stores a local
 * support record, bumps the count, redraws the list and sends the vote request.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ReasonBean;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommentListNewItemLayout;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class NewCommentListAdapter extends DataListAdapter {
    private Context mContext;
    private DataRequestUtil mDataRequestUtil;
    private boolean isNight;
    private String sign;
    private int isExistReport;
    private ArrayList<ReasonBean> report_list;
    private Bundle bundle;
    private boolean isColseOther = false;
    private FinalDb fdb;
    private Map<String, String> module_data;
    private String showZan;

    public NewCommentListAdapter(Context context, DataRequestUtil mDataRequestUtil, String sign, FinalDb fdb) {
        this.mContext = context;
        this.mDataRequestUtil = mDataRequestUtil;
        this.sign = sign;
        this.fdb = fdb;
        this.module_data = ConfigureUtils.getModuleData(sign);
        // Template-wide switch for the praise control: "0" hides it in every row, and the default
        // "1" keeps it.
        this.showZan = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "comment_should_vote", "1");
    }

    public void setIsNight(boolean isNight) {
        this.isNight = isNight;
    }

    public void setCloseOther(boolean isColseOther) {
        this.isColseOther = isColseOther;
    }

    /**
     * The bundle copies isNight when it is built, so setIsNight must be called first for the
     * bundle's night flag to match. The content id is stored under both "content_id" and
     * "contentid".
     */
    public void setBundleData(String sign, String cmid, String contentid, String mod_id, String app_id, String column_id, String content_title, String cid) {
        bundle = new Bundle();
        bundle.putString("sign", sign);
        bundle.putString("cmid", cmid);
        bundle.putString("content_id", contentid);
        bundle.putString("contentid", contentid);
        bundle.putString("mod_uniqueid", mod_id);
        bundle.putString("app_uniqueid", app_id);
        bundle.putString("column_id", column_id);
        bundle.putString("content_title", content_title);
        bundle.putString("cid", cid);
        bundle.putBoolean("is_night_mode", isNight);
    }

    public void setReportList(ArrayList<ReasonBean> report_list, int isExistReport) {
        this.report_list = report_list;
        this.isExistReport = isExistReport;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentListNewItemLayout itemView;
        // Report list, close-other and night styling are fixed when a row is created, and a
        // recycled row keeps the values it was created with.
        if (convertView == null) {
            itemView = new CommentListNewItemLayout(mContext);
            itemView.setReportList(report_list, isExistReport);
            itemView.setCloseOther(isColseOther);
            if (isNight) {
                itemView.changeToNight();
            }
            convertView = itemView;
            convertView.setTag(itemView);
        } else {
            itemView = (CommentListNewItemLayout) convertView.getTag();
        }
        // The bundle is set on every bind, so a later setBundleData call also reaches recycled
        // rows.
        itemView.setBundle(bundle);
        final CommentBean bean = (CommentBean) items.get(position);
        final ImageView zan = itemView.getZanImage();
        LinearLayout Comment_layout = itemView.getComment_layout();
        itemView.setComment(bean, fdb, sign);

        // Card spacing is read as numbers from the module attributes and converted through
        // Util.parseSize320. A missing value gives 0.
        int card_horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"));
        int card_vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_vertical_space", "0"));

        if ("0".equals(showZan)) {
            itemView.hideZanView();
        }
        // Margins and card color are applied only when some spacing is configured. The bottom
        // margin stays 0, so vertical space appears only above each card.
        if (card_horizontal_space > 0 || card_vertical_space > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(Util.parseSize320(card_horizontal_space), Util.parseSize320(card_vertical_space), Util.parseSize320(card_horizontal_space), 0);
            Comment_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
            Comment_layout.setLayoutParams(layoutParams);
        }

        // The listener is replaced on each bind, so the captured position, bean and praise image
        // belong to the comment now shown. The report and reply callbacks have empty bodies.
        itemView.setCommentItemListner(new CommentListNewItemLayout.ICommentItemClickListener() {

            @Override
            public void onReportAction() {

            }

            @Override
            public void onReplyAction() {

            }

            @Override
            public void onPraiseAction() {
                // An empty user token means nobody is logged in, so the vote runs from the login
                // success callback instead.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                            goZanAction(zan, position, bean);
                        }
                    });
                } else {
                    goZanAction(zan, position, bean);
                }
            }
        });
        return itemView;
    }

    /**
     * Updates the row before any network call. The icon switches to the active drawable and
     * animates, and the support is saved in the local database under this sign, comment id and
     * user id. notifyDataSetChanged then redraws the list with the new count.
     */
    private void goZanAction(ImageView zan, int position, CommentBean bean) {
        ThemeUtil.setImageResource(mContext, zan, R.drawable.comment_like_active);
        zan.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.comment_praise_anim));
        SupportUtil.saveSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
        // useful is a numeric string, e.g. "12" becomes "13". A missing or non-numeric value
        // counts as 0.
        bean.setUseful((ConvertUtils.toInt(bean.getUseful()) + 1) + "");
        notifyDataSetChanged();

        // The vote URL is the configured comment vote address with the comment's app, module,
        // content, id and cmid values appended as query parameters.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_vote_url")
                + "&app_uniqueid=" + bean.getApp_uniqueid()
                + "&mod_uniqueid=" + bean.getMod_uniqueid()
                + "&content_id=" + bean.getContentID() + "&id=" + bean.getId()
                + "&cmid=" + bean.getCmid();
        mDataRequestUtil.request(url, null, null);
    }
}
