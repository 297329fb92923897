/*
 * Shows which login accounts are bound to the current user and lets the user bind or unbind them:
 * mobile and email rows sit in a list header, and each third-party platform gets a row in the
 * list. The shared userBean drives both parts: initHeaderItem styles the header rows, and each
 * adapter row looks up its platform in userBean's bind list. A ThirdPlatUtil callback binds a
 * newly authorized third-party identity through MobileLoginUtil and then reloads user info.
 * onResume reloads user info as well, except while a third-party bind started from a row is in
 * progress. Rows keep their state in view tags: a non-null text tag means bound, and the image tag
 * holds the platform id used for unbinding.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BindPlatBean;
import com.zenbefen.android.factory.bean.ThirdBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.MobileLoginUtil;
import com.zenbefen.android.factory.util.ThirdPlatUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class BindTypeTwoActivity extends BaseSimpleActivity {
	@InjectByName
	private ImageView bind_mobile_img, bind_email_img;
	@InjectByName
	private TextView bind_mobile_text, bind_email_text;
	@InjectByName
	private RelativeLayout bind_mobile_layout, bind_email_layout;
	@InjectByName
	private TextView bind_other_header_tv;
	@InjectByName
	private View bind_other_header_line;

	private PlatAdapter adapter;
	private MobileLoginUtil loginUtil;
	private int main_color;
	private ListView mListView;
	private ThirdPlatUtil bindUtil;
	/**
	 * Starts as an empty bean rather than null, so click handlers and getView can call its getters
	 * before the first getUserInfo result replaces it.
	 */
	private UserBean userBean = new UserBean();
	/**
	 * When true, the next onResume reloads user info. onBindAction clears it before a third-party
	 * bind, and the mobile and email clicks set it again.
	 */
	private boolean isGetUserInfo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById and before initHeaderView adds the header to
		// mList View.
		setContentView(R.layout.bind_2_layout);
		loginUtil = MobileLoginUtil.getInstance(mActivity);
		actionBar.setTitle("绑定账号");
		mListView = findViewById(R.id.list_view);
		// Runs after a third-party authorization returns. The identity is bound on the server
		// first, and then user info is reloaded whatever the bind callback returns, so the header
		// and rows redraw from fresh data.
		bindUtil = new ThirdPlatUtil(mActivity, new ThirdPlatUtil.IThirdPlat() {
			@Override
			public void callBack(String name, String avatar, UserBean user, String uid, ThirdBean thirdBean) {
				loginUtil.onBindAction(uid, user.getType(), avatar, name, new MobileLoginUtil.IMobileLogin() {
					@Override
					public void callBack(Object obj) {
						loginUtil.getUserInfo(new MobileLoginUtil.IMobileLogin() {
							@Override
							public void callBack(Object obj) {
								if (obj != null) {
									userBean = (UserBean) obj;
									initHeaderItem(userBean);
									if(adapter != null){
										adapter.notifyDataSetChanged();
									}
								}
							}
						});
					}
				});
			}
		});
		// initHeaderView must run first: it injects the header fields and creates the adapter,
		// which setListener uses and which getPlat's callback appends to.
		initHeaderView();
		setListener();
		getPlat();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration lets LoginUtil deliver events to onEventMainThread.
		LoginUtil.getInstance(mContext).register(this);
	}

	private void setListener() {
		bind_mobile_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches open the same RegisterForNew page. A bound mobile passes 9 and an
				// unbound one passes 4; the email listener below uses 10 and 5 in the same way.
				// The flag is set so that returning to this screen reloads the binding flags.
				if ("1".equals(userBean.getIs_bind_mobile())) {// 已绑定
					isGetUserInfo = true;
					Bundle bundle = new Bundle();
					bundle.putInt("opration_type", 9);
					Go2Util.goTo(mContext, Go2Util.join(sign, "RegisterForNew", null), null, null, bundle);
				} else {// 去绑定
					isGetUserInfo = true;
					Bundle bundle = new Bundle();
					bundle.putInt("opration_type", 4);
					Go2Util.goTo(mContext, Go2Util.join(sign, "RegisterForNew", null), null, null, bundle);
				}
			}
		});
		bind_email_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(userBean.getIs_bind_email())) {// 已绑定
					isGetUserInfo = true;
					Bundle bundle = new Bundle();
					bundle.putInt("opration_type", 10);
					Go2Util.goTo(mContext, Go2Util.join(sign, "RegisterForNew", null), null, null, bundle);
				} else {// 去绑定
					isGetUserInfo = true;
					Bundle bundle = new Bundle();
					bundle.putInt("opration_type", 5);
					Go2Util.goTo(mContext, Go2Util.join(sign, "RegisterForNew", null), null, null, bundle);
				}
			}
		});
	}

	private void initHeaderView() {
		// Injection.init fills the @InjectByName fields from this header view, so they stay null
		// until this line has run. The header is added before setAdapter, which older ListView
		// versions require.
		View view = LayoutInflater.from(mContext).inflate(R.layout.bind_2_header_layout, null);
		Injection.init(this, view);
		mListView.addHeaderView(view);
		adapter = new PlatAdapter();
		mListView.setAdapter(adapter);

		// Falls back to white when the template defines no main color.
		main_color = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff");// 主题色

		bind_mobile_text.setTextColor(main_color);
		bind_email_text.setTextColor(main_color);
		loginUtil.setStrokeBg(bind_mobile_text, main_color);
		loginUtil.setStrokeBg(bind_email_text, main_color);
	}

	private void initHeaderItem(UserBean bean) {
		// Bound rows show the tip ("change email" or "change phone") instead of the default unbind
		// text.
		resetItem(bean.getIs_bind_email(), "修改邮箱", bind_email_img, bind_email_text, R.drawable.bind_email_gray, R.drawable.bind_email);
		resetItem(bean.getIs_bind_mobile(), "修改手机号", bind_mobile_img, bind_mobile_text, R.drawable.bind_mobile_gray, R.drawable.bind_mobile);

	}

	private void getPlat() {
		// The server's platform list fills the adapter. The first "shouji" entry is dropped
		// because mobile already has its own header row. Breaking right after remove avoids a
		// ConcurrentModificationException from the for-each loop. The "other accounts" header is
		// shown whenever the server list was non-empty, which is checked before the removal.
		loginUtil.getLoginPlat(new MobileLoginUtil.IMobileLogin() {
			@Override
			public void callBack(Object obj) {
				if (obj != null) {
					ArrayList<UserBean> list = (ArrayList<UserBean>) obj;
					if (list != null && list.size() > 0) {
						for (UserBean userBean : list) {
							if (userBean != null && "shouji".equals(userBean.getMark())) {
								list.remove(userBean);
								break;
							}
						}
						Util.setVisibility(bind_other_header_line, View.VISIBLE);
						Util.setVisibility(bind_other_header_tv, View.VISIBLE);
						adapter.appendData(list);
					}
				}
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are passed to bindUtil, which started the third-party authorization
		// flows.
		bindUtil.onActivityResultAction(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped after onBindAction, because that bind path reloads user info through its own
		// callback.
		if (isGetUserInfo) {
			loginUtil.getUserInfo(new MobileLoginUtil.IMobileLogin() {
				@Override
				public void callBack(Object obj) {
					if (obj != null) {
						userBean = (UserBean) obj;
						initHeaderItem(userBean);
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}
					}
				}
			});
		}
	}

	/**
	 * 重置item
	 */
	private void resetItem(String is_bind, String tip, ImageView img, TextView text, int resGrey, int resNormal) {
		// Any value other than "1", including null, counts as unbound.
		if (!"1".equals(is_bind)) {// 未绑定
			resetItemOfUnBind(img, text, resGrey);
		} else {
			resetItemOfBind(tip, img, text, resNormal);
		}
	}

	/**
	 * Renders one row per platform from getPlat. Bound state comes from userBean's bind list, not
	 * from the row's item.
	 */
	class PlatAdapter extends DataListAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder boundHolder;
			if (convertView == null) {
				boundHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.bind_2_layout_item, null);
				boundHolder.bind_mobile_layout = convertView.findViewById(R.id.bind_mobile_layout);
				boundHolder.bind_mobile_img = convertView.findViewById(R.id.bind_mobile_img);
				boundHolder.bind_mobile_name = convertView.findViewById(R.id.bind_mobile_name);
				boundHolder.bind_mobile_text = convertView.findViewById(R.id.bind_mobile_text);
				boundHolder.bind_line = convertView.findViewById(R.id.bind_line);
				convertView.setTag(boundHolder);
			} else {
				boundHolder = (ViewHolder) convertView.getTag();
			}
			// items is the list inherited from DataListAdapter and filled by appendData.
			final UserBean bean = (UserBean) items.get(position);
			String name = bean.getName();
			final List<BindPlatBean> binds = userBean.getBindPlats();
			if (binds != null && binds.size() > 0) {
				int size = binds.size();
				// Each bind entry that doesn't match resets the row to unbound, and the first
				// match marks it bound and stops. For example, with binds [weixin, qq] and mark
				// "qq", i=0 greys the row and i=1 appends "(third_name, or nick_name if that is
				// empty)" and sets the bound style, so the row always ends in a definite state.
				if ("qq".equals(bean.getMark())) {// QQ
					for (int i = 0, l = size; i < l; i++) {
						BindPlatBean bindPlatBean = binds.get(i);
						if ("qq".equals(bindPlatBean.getType())) {
							name += "(" + (!TextUtils.isEmpty(bindPlatBean.getThird_name()) ? bindPlatBean.getThird_name() : bindPlatBean.getNick_name()) + ")";
							// The image tag keeps the platform id for a later unbind click.
							boundHolder.bind_mobile_img.setTag(bindPlatBean.getPlatform_id());
							resetItemOfBind(null, boundHolder.bind_mobile_img, boundHolder.bind_mobile_text, R.drawable.bind_qq);
							break;
						} else {
							resetItemOfUnBind(boundHolder.bind_mobile_img, boundHolder.bind_mobile_text, R.drawable.bind_qq_gray);
						}
					}
				} else if ("sina".equals(bean.getMark())) {// 微博
					for (int i = 0, l = size; i < l; i++) {
						BindPlatBean bindPlatBean = binds.get(i);
						if ("sina".equals(bindPlatBean.getType())) {
							name += "(" + (!TextUtils.isEmpty(bindPlatBean.getThird_name()) ? bindPlatBean.getThird_name() : bindPlatBean.getNick_name()) + ")";
							boundHolder.bind_mobile_img.setTag(bindPlatBean.getPlatform_id());
							resetItemOfBind(null, boundHolder.bind_mobile_img, boundHolder.bind_mobile_text, R.drawable.bind_sina);
							break;
						} else {
							resetItemOfUnBind(boundHolder.bind_mobile_img, boundHolder.bind_mobile_text, R.drawable.bind_sina_gray);
						}
					}
				} else if ("weixin".equals(bean.getMark())) {// 微信
					for (int i = 0, l = size; i < l; i++) {
						BindPlatBean bindPlatBean = binds.get(i);
						if ("weixin".equals(bindPlatBean.getType())) {
							name += "(" + (!TextUtils.isEmpty(bindPlatBean.getThird_name()) ? bindPlatBean.getThird_name() : bindPlatBean.getNick_name()) + ")";
							boundHolder.bind_mobile_img.setTag(bindPlatBean.getPlatform_id());
							resetItemOfBind(null, boundHolder.bind_mobile_img, boundHolder.bind_mobile_text, R.drawable.bind_weixin);
							break;
						} else {
							resetItemOfUnBind(boundHolder.bind_mobile_img, boundHolder.bind_mobile_text, R.drawable.bind_weixin_gray);
						}
					}
				} else {
					for (int i = 0, l = size; i < l; i++) {
						BindPlatBean bindPlatBean = binds.get(i);
						// Platforms other than qq, sina and weixin use the mobile icons.
						if (bean.getMark().equals(bindPlatBean.getType())) {
							name += "(" + (!TextUtils.isEmpty(bindPlatBean.getThird_name()) ? bindPlatBean.getThird_name() : bindPlatBean.getNick_name()) + ")";
							boundHolder.bind_mobile_img.setTag(bindPlatBean.getPlatform_id());
							resetItemOfBind(null, boundHolder.bind_mobile_img, boundHolder.bind_mobile_text, R.drawable.bind_mobile);
							break;
						} else {
							resetItemOfUnBind(boundHolder.bind_mobile_img, boundHolder.bind_mobile_text, R.drawable.bind_mobile_gray);
						}
					}
				}
			} else {
				// With no bindings at all, every row is unbound and gets its platform's grey icon.
				resetItemOfUnBind(boundHolder.bind_mobile_img, boundHolder.bind_mobile_text, "qq".equals(bean.getMark()) ? R.drawable.bind_qq_gray
						: "sina".equals(bean.getMark()) ? R.drawable.bind_sina_gray : "weixin".equals(bean.getMark()) ? R.drawable.bind_weixin_gray : R.drawable.bind_mobile_gray);
			}
			boundHolder.bind_mobile_name.setText(name);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) boundHolder.bind_line.getLayoutParams();
			// The last row's divider spans the full width. Other rows are shortened by 60dp.
			if (position == (items.size() - 1)) {
				lp.width = Variable.WIDTH;
			} else {
				lp.width = Variable.WIDTH - Util.toDip(60);
			}
			boundHolder.bind_line.setLayoutParams(lp);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A text tag ("binded", set by resetItemOfBind) means the row is bound, but an
					// unbind starts only if the image also carries a platform id.
					if (boundHolder.bind_mobile_text.getTag() != null) {
						if (boundHolder.bind_mobile_img.getTag() != null) {
							final String tag = (String) boundHolder.bind_mobile_img.getTag();
							onUnBindAction(bean.getMark(), tag, bean.getName(), boundHolder);
						}
					} else {// 去绑定
						onBindAction(bean.getMark());
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Also resets the name to the plain platform name, which removes the "(nickname)" suffix that
	 * getView appended.
	 */
	private void resetItemOfUnBind(ViewHolder holder, String name, int resGrey) {
		holder.bind_mobile_name.setText(name);
		resetItemOfUnBind(holder.bind_mobile_img, holder.bind_mobile_text, resGrey);
	}

	private void resetItemOfUnBind(ImageView img, TextView text, int resGrey) {
		ThemeUtil.setImageResource(mContext, img, resGrey);
		text.setTextColor(main_color);
		text.setText("＋绑定");
		loginUtil.setStrokeBg(text, main_color);
		// A null text tag is what getView's click handler reads as "not bound".
		text.setTag(null);
	}

	private void resetItemOfBind(String tip, ImageView img, TextView text, int resNormal) {
		ThemeUtil.setImageResource(mContext, img, resNormal);
		text.setTextColor(0xffbababa);
		text.setText(TextUtils.isEmpty(tip) ? "解除绑定" : tip);
		loginUtil.setStrokeBg(text, 0xffbababa);
		// Marks the row as bound for the click handler in getView.
		text.setTag("binded");
	}

	/**
	 * Clears the flag so onResume doesn't reload user info on return; the bindUtil callback in
	 * onCreate does the reload instead. Any mark other than qq or sina goes to the WeChat flow.
	 */
	private void onBindAction(String mark) {
		isGetUserInfo = false;
		if (TextUtils.equals("qq", mark)) {
			bindUtil.getQQData();
		} else if (TextUtils.equals("sina", mark)) {
			bindUtil.getSinaData();
		} else {
			bindUtil.bindOfWeixin();
		}
	}

	private void onUnBindAction(final String mark, final String platform_id, final String plat_name, final ViewHolder holder) {
		new CustomDialog(mContext).setTitle("确定解除绑定？").addButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Once the server unbinds, the binding leaves userBean, the matching local platform
				// session is cleared and the row is reset.
				loginUtil.onUnbindAction(mark, platform_id, new MobileLoginUtil.IMobileLogin() {
					@Override
					public void callBack(Object obj) {// 解绑成功
						// The matching platform_id entry is removed so later getView calls draw
						// this row as unbound without a reload.
						List<BindPlatBean> binds = userBean.getBindPlats();
						for (int i = 0; binds != null && i < binds.size(); i++) {
							if (TextUtils.equals(platform_id, binds.get(i).getPlatform_id())) {
								binds.remove(i);
								break;
							}
						}
						// The mark decides which local session is cleared and which grey icon is
						// shown. weixin and unknown marks only reset the row.
						if (TextUtils.equals("sina", mark)) {
							bindUtil.unBindSina();
							resetItemOfUnBind(holder, plat_name, R.drawable.bind_sina_gray);
						} else if (TextUtils.equals("tencent", mark)) {
							bindUtil.unBindTencent();
							resetItemOfUnBind(holder, plat_name, R.drawable.bind_mobile_gray);
						} else if (TextUtils.equals("qq", mark)) {
							bindUtil.unBindQQ();
							resetItemOfUnBind(holder, plat_name, R.drawable.bind_qq_gray);
						} else if (TextUtils.equals("weixin", mark)) {
							resetItemOfUnBind(holder, plat_name, R.drawable.bind_weixin_gray);
						} else {
							resetItemOfUnBind(holder, plat_name, R.drawable.bind_mobile_gray);
						}
					}
				});
			}
		}).addButton("取消", null).show();
	}

	/**
	 * Caches a row's views, stored in the convertView tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView bind_mobile_img;
		TextView bind_mobile_name;
		TextView bind_mobile_text;
		RelativeLayout bind_mobile_layout;
		View bind_line;
	}

	/**
	 * Receives string events from the LoginUtil registration and passes them to bindUtil.getCode.
	 */
	public void onEventMainThread(String event) {
		bindUtil.getCode(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoginUtil.getInstance(mContext).unregister(this);
	}
}
