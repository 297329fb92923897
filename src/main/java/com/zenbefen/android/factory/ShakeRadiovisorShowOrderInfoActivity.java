/*
 * Shows one record's receiver name, phone, address and an optional QR code, fetched from the
 * "my_record_detail" URL using the id passed in the launch Bundle. Data is fetched again on every
 * onResume, so returning from the edit screen shows fresh values. The action bar edit item stores
 * this activity in ShakeRadiovisorFragment.activity_map and opens the edit screen with the same
 * id, while back finishes any edit activity registered there. The base class's loading and failure
 * layouts are toggled around each request.
 */
package com.zenbefen.android.factory;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ShakeRadiovisorBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.EncodingHandler;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.ShakeRadiovisorJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

/**
 * 摇电台结果界面
 */
public class ShakeRadiovisorShowOrderInfoActivity extends BaseSimpleActivity {
	@InjectByName
	private TextView name_tv;
	@InjectByName
	private TextView tel_tv;
	@InjectByName
	private TextView code_tv;
	@InjectByName
	private TextView address_tv;
	@InjectByName
	private TextView provinces_tv;
	@InjectByName
	private TextView city_tv;
	@InjectByName
	private ImageView image_iv;
	@InjectByName
	private ScrollView detail_scroll;
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_edit_order_result);
		Injection.init(mActivity);
		setSwipeBackEnable(false);
		initMyActionBar();
		initBaseViews();
		// The id is read once here; getData and the edit menu both reuse it.
		id = bundle.getString("id");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate means every return to this screen, including after
		// editing, requests the record again.
		getData();
	}

	private void getData() {
		String url = ConfigureUtils.getUrl(api_data, "my_record_detail") + "&id=" + id;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String response) {
				if (!ValidateHelper.isHogeValidData(mContext, response)) {
					// For invalid data only the loading layout is hidden; detail_scroll is not
					// made visible.
					mRequestLayout.setVisibility(View.GONE);
				}else {
					setData2View(response);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String error) {
				if (!Util.isConnected()) {
					CustomToast.showToast(mContext, R.string.error_connection, 100);
				}
				mRequestLayout.setVisibility(View.GONE);
				// The retry listener shows the loading layout, hides the failure layout and calls
				// getData again, so it can be retried any number of times.
				mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mRequestLayout.setVisibility(View.VISIBLE);
						mLoadingFailureLayout.setVisibility(View.GONE);
						getData();
					}
				});
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	protected void setData2View(String response) {
		ShakeRadiovisorBean bean = ShakeRadiovisorJsonUtil.getRecordDetail(response);
		// A null bean only hides the loading layout.
		if (bean != null) {
			name_tv.setText(TextUtils.isEmpty(bean.getReceive_user_name())?"":bean.getReceive_user_name());
			tel_tv.setText(TextUtils.isEmpty(bean.getPhone())?"":bean.getPhone());
			address_tv.setText(TextUtils.isEmpty(bean.getAddress())?"":bean.getAddress());
			// The image is a square one third of the screen width, matching the QR bitmap size;
			// e.g. a width of 1080 gives 360 px.
			image_iv.getLayoutParams().width = Variable.WIDTH/3;
			image_iv.getLayoutParams().height = Variable.WIDTH/3;
			String qucode_text = bean.getQucodeurl();
			if (!TextUtils.isEmpty(qucode_text)) {
				try {
					Bitmap qrcodeBitmap = EncodingHandler.createQRCode(qucode_text,Variable.WIDTH / 3);
					image_iv.setImageBitmap(qrcodeBitmap);
					image_iv.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
					image_iv.setVisibility(View.GONE);
				}
			}else {
				image_iv.setVisibility(View.GONE);
			}
			detail_scroll.setVisibility(View.VISIBLE);
			mRequestLayout.setVisibility(View.GONE);
		}else {
			mRequestLayout.setVisibility(View.GONE);
		}
	}

	//初始化自定义actionbar
	private void initMyActionBar(){
		//添加右侧button
		ImageView imgView = new ImageView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.setMargins(0,Util.dip2px(5), Util.dip2px(15), Util.dip2px(5));
		imgView.setLayoutParams(lp);
		ThemeUtil.setImageResource(mContext, imgView, R.drawable.shakeradiovisor_edit);
		// Menu id 3 here must match case 3 in onMenuClick.
		actionBar.addMenu(3, imgView, false);
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case HogeActionBar.BACK_ID: // 返回
			// Finishes the edit screen if it registered itself in the shared map; the entry is not
			// removed, so it stays in the map.
			if (ShakeRadiovisorFragment.activity_map.get("EditOrderActivity") != null) {
				ShakeRadiovisorFragment.activity_map.get("EditOrderActivity").finish();
			}
			goBack();
	    	break;
		case 3: //编辑订单信息
			// Registers itself before launching, so the edit screen can reach this activity
			// through the map.
			ShakeRadiovisorFragment.activity_map.put("ShowOrderInfoActivity", this);
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			Go2Util.goTo(mContext, Go2Util.join(sign, "ShakeRadiovisorEditOrder", null), "","", bundle);
			break;
		default:
			super.onMenuClick(mid, v);
			break;
		}
	}
}
