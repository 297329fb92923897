/*
 * One comment row from comment_list_new_item. The constructor looks up every child view once, and
 * setComment fills them for a CommentBean and can be called again when the row is reused. Only the
 * praise area forwards taps, through a listener read at tap time. The report list, flags and
 * bundle are stored by their setters and are not read in this class.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ReasonBean;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;

/**
 * A comment row: the author's avatar and name, the time, the text, and how many found it useful
 * with a praise button whose taps go to the row's listener.
 */
public class CommentListNewItemLayout extends LinearLayout {

	/**
	 * Of these callbacks, this class calls only onPraiseAction.
	 */
	public interface ICommentItemClickListener {
		void onReportAction();

		void onReplyAction();

		void onPraiseAction();
	}

	private final LinearLayout comment_layout;
	private final ImageView avatar;
	private final TextView name, time, content, useful;
	private final View zanLayout;
	private final ImageView zan;
	private ICommentItemClickListener listener;
	private ArrayList<ReasonBean> reportList;
	private int isExistReport;
	private boolean isCloseOther;
	private Bundle bundle;

	public CommentListNewItemLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.comment_list_new_item, this, true);
		comment_layout = findViewById(R.id.comment_layout);
		avatar = findViewById(R.id.comment_item_avatar);
		name = findViewById(R.id.comment_item_name);
		time = findViewById(R.id.comment_item_time);
		content = findViewById(R.id.comment_item_content);
		useful = findViewById(R.id.comment_item_useful);
		zanLayout = findViewById(R.id.comment_item_zan_layout);
		zan = findViewById(R.id.comment_item_zan);
		zanLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read at tap time, so the listener can be set or changed after
				// construction; with none set, the tap is ignored.
				if (listener != null) listener.onPraiseAction();
			}
		});
	}

	public void setReportList(ArrayList<ReasonBean> reportList, int isExistReport) {
		this.reportList = reportList;
		this.isExistReport = isExistReport;
	}

	public void setCloseOther(boolean isCloseOther) {
		this.isCloseOther = isCloseOther;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public void changeToNight() {
		// Nothing in this class restores the day colours, so a reused row stays dark once
		// switched.
		comment_layout.setBackgroundColor(Color.parseColor("#222222"));
		content.setTextColor(Color.parseColor("#cccccc"));
	}

	public void setCommentItemListner(ICommentItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Lets the caller change the praise icon after a praise without refilling the whole row.
	 */
	public ImageView getZanImage() {
		return zan;
	}

	public LinearLayout getComment_layout() {
		return comment_layout;
	}

	public void hideZanView() {
		zanLayout.setVisibility(GONE);
	}

	/** Shows the comment; the praise icon is on when this user praised it before. */
	public void setComment(CommentBean bean, FinalDb fdb, String sign) {
		// A missing avatar passes a null URL, which leaves the avatar placeholder at 36 dp.
		ImageLoaderUtil.loadingImg(getContext(), bean.getAvatar() == null ? null : bean.getAvatar().getUrl(), avatar,
				R.drawable.info_user_avatar_right, Util.toDip(36), Util.toDip(36));
		name.setText(bean.getUser_name());
		time.setText(DataConvertUtil.formatTime(bean.getCreate_time(), "yyyy-MM-dd HH:mm"));
		content.setText(bean.getContent());
		// An empty count shows "0".
		useful.setText(Util.isEmpty(bean.getUseful()) ? "0" : bean.getUseful());
		// The praised state comes from the local database via SupportUtil, by sign, comment id and
		// the current user id. The icon is set in both cases, so a reused row never keeps a stale
		// state.
		boolean praised = SupportUtil.isSupported(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
		zan.setImageResource(praised ? R.drawable.comment_like_active : R.drawable.comment_like);
	}
}
