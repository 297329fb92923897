/*
 * Shows a numeric keypad that builds a passcode in a read-only EditText, sends it to the
 * configured "activity" URL, and opens the ShakeRadiovisorInteraction screen when the reply
 * carries an id and a sort_detail title. The in_request flag, set by startLoading and cleared by
 * stopLoading, blocks keypad edits and new submits while a request is running. getContentView
 * wires everything up: it injects views, applies the theme color, sizes the keypad, registers a
 * login listener (onDestroy unregisters it) and starts a location lookup. The static activity_map
 * lets other screens reach and finish one another.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.ShakeRadiovisorUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.VibratorUtil;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CircleRotateImageView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeRadiovisorFragment extends BaseSimpleFragment implements View.OnClickListener{
	/**
	 * Static, so it outlives any single screen; the order info activity stores itself here under
	 * "ShowOrderInfoActivity" and looks up "EditOrderActivity" to finish it, and nothing in this
	 * class removes entries.
	 */
	public static HashMap<String, Activity> activity_map = new HashMap<String, Activity>();
	@InjectByName
	private TextView main_vpr;//声纹验证
	@InjectByName
	private TextView main_try;
	@InjectByName
	private View view_0;
	@InjectByName
	private View view_0_1;
	@InjectByName
	private View view_0_2;
	@InjectByName
	private View view_1;
	@InjectByName
	private View view_1_1;
	@InjectByName
	private View view_1_2;
	@InjectByName
	private View view_2;
	@InjectByName
	private View view_2_1;
	@InjectByName
	private View view_2_2;
	@InjectByName
	private View view_3;
	@InjectByName
	private View view_3_1;
	@InjectByName
	private View view_3_2;
	@InjectByName
	private EditText main_edit;//密码显示
	@InjectByName
	private TextView main_top_tip1;
	@InjectByName
	private TextView main_top_tip2;
	@InjectByName
	private LinearLayout main_top_ll;

	@InjectByName
	private ImageView bt1;
	@InjectByName
	private ImageView bt2;
	@InjectByName
	private ImageView bt3;
	@InjectByName
	private ImageView bt4;
	@InjectByName
	private ImageView bt5;
	@InjectByName
	private ImageView bt6;
	@InjectByName
	private ImageView bt7;
	@InjectByName
	private ImageView bt8;
	@InjectByName
	private ImageView bt9;
	@InjectByName
	private ImageView bt0;
	@InjectByName
	private ImageView btgo;
	@InjectByName
	private ImageView btx;
	@InjectByName
	private RelativeLayout main_edit_rl;
	@InjectByName
	private View view_edit_top;
	@InjectByName
	private View view_edit_buttom;
	/**
	 * Holds the trimmed passcode captured at submit time; the success callback reads it again for
	 * the Bundle, so it must not be overwritten before the reply arrives.
	 */
	private String keys;

	/**
	 * The theme color from ShakeRadiovisorUtils, used for text, button borders and every divider
	 * view in setRealSize.
	 */
	private int bt_color;
	/**
	 * True only between startLoading and stopLoading; the digit, delete, clear, go and try
	 * handlers all check it so the passcode cannot change mid-request.
	 */
	private boolean in_request = false;
	@InjectByName
	private CircleRotateImageView main_loading;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		mContentView=inflater.inflate(R.layout.shake_radiovisor_main,null);
		// Fills every @InjectByName field from mContentView; all field access below depends on
		// this running first.
		Injection.init(this, mContentView);
		// TYPE_NULL keeps the soft keyboard from taking over, so text comes from the keypad
		// images; the field stays focusable so the cursor still shows.
		main_edit.setInputType(InputType.TYPE_NULL);
		main_edit.setFocusable(true);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground","#ebebeb"));
		bt_color = ShakeRadiovisorUtils.getButtonBg(module_data);
		
		// 是否显示声纹验证入口
		if (TextUtils.equals("1",ConfigureUtils.getMultiValue(api_data, "hasVoiceprintRecognition", ""))) {
			Util.setVisibility(main_vpr, View.VISIBLE);
		}else {
			Util.setVisibility(main_vpr, View.GONE);
		}
		
		boolean in_menu = ConfigureUtils.isMoreModule(sign);
		
		int menuHight = 0;
		try {
			// A missing or non-numeric menuHeight throws, and the empty catch leaves menuHight at
			// 0, which gives no bottom padding.
			menuHight = Integer.valueOf(ConfigureUtils.template_map.get("menuHeight"));
		} catch (Exception e) {
		}
		RelativeLayout.LayoutParams main_top_ll_p = (RelativeLayout.LayoutParams) main_top_ll.getLayoutParams();
		main_top_ll_p.setMargins(0, Util.dip2px(15f), 0, 0);
		main_top_ll.setLayoutParams(main_top_ll_p);
		// Bottom padding reserving the menu height is applied only when the module is not inside
		// the "more" menu.
		mContentView.setPadding(0,0, 0, in_menu ?0:Util.toDip(menuHight));
		setRealSize();
		setListener();
		
		//初始化加载状态
		initLoadingState();
		// Calling stopLoading here starts the screen with the spinner hidden and in_request false,
		// so the keypad accepts input at once.
		stopLoading();
		
		//注册登录监听
		LoginUtil.getInstance(mContext).register(this);
		
		//获取经纬度
		onGetLocation();
		return mContentView;
	}
	
	// 初始化加载状态
	private void initLoadingState() {
		main_loading.setBorderColor(Color.GRAY);
		main_loading.setBorderWidth(0);
		main_loading.setRoatateReversal(false);
		main_loading.setmSpeed(5);

	}
	// 暂停滚动
	private void stopLoading() {
		in_request = false;
		main_loading.roatatePause();
		Util.setVisibility(main_loading, View.GONE);
	}
	// 开始滚动
	private void startLoading() {
		in_request = true;
		main_loading.roatateStart();
		Util.setVisibility(main_loading, View.VISIBLE);
	}
	
	private void setRealSize(){
		main_edit_rl.setBackgroundColor(Color.WHITE);
		main_edit.setTextColor(bt_color);
		main_top_tip1.setTextColor(bt_color);
		main_top_tip2.setTextColor(bt_color);
		main_try.setTextColor(bt_color);
		main_vpr.setTextColor(bt_color);

		// Splits the width, less 60dp of margins, between the two buttons; e.g. a 1080 px screen
		// at 3x density gives (1080 - 180) / 2 = 450 px each.
		int w = (Variable.WIDTH - Util.dip2px(60))/ 2;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) main_try.getLayoutParams();
		params.width = w;
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) main_vpr.getLayoutParams();
		params2.width = w;

		main_try.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(5,Color.WHITE,0d,1,bt_color));
		main_vpr.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(5,Color.WHITE,0d,1,bt_color));
		view_0.setBackgroundColor(bt_color);
		view_0_1.setBackgroundColor(bt_color);
		view_0_2.setBackgroundColor(bt_color);
		view_1.setBackgroundColor(bt_color);
		view_1_1.setBackgroundColor(bt_color);
		view_1_2.setBackgroundColor(bt_color);
		view_2.setBackgroundColor(bt_color);
		view_2_1.setBackgroundColor(bt_color);
		view_2_2.setBackgroundColor(bt_color);
		view_3.setBackgroundColor(bt_color);
		view_3_1.setBackgroundColor(bt_color);
		view_3_2.setBackgroundColor(bt_color);
		
		// Padding scales with screen height across the keypad rows; e.g. HEIGHT 1920 with
		// Util.toDip(280) yielding 840 gives (1920 - 840) / 16 = 67 on every side.
		int paddingSize = (Variable.HEIGHT - Util.toDip(280)) / 16;
		bt1.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		bt2.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		bt3.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		bt4.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		bt5.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		bt6.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		bt7.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		bt8.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		bt9.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

		bt0.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		btgo.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		btx.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		view_edit_top.setBackgroundColor(bt_color);
		view_edit_buttom.setBackgroundColor(bt_color);
	}

	
	private void setListener(){
		bt0.setOnClickListener(this);
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt4.setOnClickListener(this);
		bt5.setOnClickListener(this);
		bt6.setOnClickListener(this);
		bt7.setOnClickListener(this);
		bt8.setOnClickListener(this);
		bt9.setOnClickListener(this);
		// The in_request check sits here rather than inside delete, so delete itself is not gated.
		btx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!in_request) {
					delete();
				}
			}
		});
		
		btx.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!in_request) {// 加载数据的时候不可再输入
					main_edit.setText("");
				}
				// Returning false leaves the long press unconsumed, so the normal click also fires
				// on release and calls delete on the already emptied text.
				return false;
			}
		});
		
		btgo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!in_request) {// 加载数据的时候不可再输入
					checkKeys();
				}
			}
		});
		
		main_try.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!in_request) {// 加载数据的时候不可再输入
					// Opens the interaction screen with no Bundle, so no activity id or passcode
					// is passed, then clears the input.
					Go2Util.goTo(mContext, Go2Util.join(sign, "ShakeRadiovisorInteraction", null), "", "", null);
					main_edit.setText("");
				}
			}
		});
		
		main_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				//设置光标在最后
				CharSequence text = main_edit.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
		});
		
		main_vpr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other buttons, this one is not gated by in_request.
				Go2Util.goTo(mContext, Go2Util.join(sign, "ShakeRadiovisorVPR", null), "", "", null);
			}
		});
	}

	/**
	 * Checks run in order (empty passcode, missing user token, no connection), and only when all
	 * pass does it start loading and send the request.
	 */
	protected void checkKeys() {
		keys = main_edit.getText().toString().trim();
		if (TextUtils.isEmpty(keys)) {
			showToast("请输入通关密码", 101);
		}else if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			showToast("请先登录", 0);
			// The Handler is created on the main thread; its 1000 ms delay lets the toast appear
			// before the login screen opens.
			new Handler(){
				public void handleMessage(Message msg) {
					LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
						@Override
						public void onLoginSuccess(Context context) {
						}
					});
				};
			}.sendEmptyMessageDelayed(0, 1000);
		}else if (!Util.isConnected()) {
			showToast(R.string.error_connection, 100);
		}else {
			startLoading();
			String url = ConfigureUtils.getUrl(api_data, "activity") + "&password="+keys;
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
				
				@Override
				public void successResponse(String data) {
					// An empty body, "[]", "\"\"" or "null" all count as a failed check.
					if (TextUtils.isEmpty(data) || data.equals("[]") || data.equals("\"\"") || data.equalsIgnoreCase("null")) {
						showError();
					} else {
						// Error replies are spotted by substring, then parsed; ErrorText wins over
						// ErrorCode, and the literal "null" is ignored. E.g.
						// {"ErrorCode":"NO_ACCESS_TOKEN"} with no ErrorText sets error to
						// NO_ACCESS_TOKEN and takes the re-login branch.
						if (data.contains("ErrorText") || data.contains("ErrorCode")) {
							String error = "";
							try {
								JSONObject obj = new JSONObject(data);
								if (obj != null) {
									String eText = JsonUtil.parseJsonBykey(obj, "ErrorText");
									String eCode = JsonUtil.parseJsonBykey(obj, "ErrorCode");
									if (!TextUtils.isEmpty(eText) && !TextUtils.equals(eText, "null")) {
										error = eText;
									}else if (!TextUtils.isEmpty(eCode) && !TextUtils.equals(eCode, "null")) {
										error = eCode;
									}
								}
								VibratorUtil.Vibrate((Activity)mContext, 500);
								// On an expired token the typed passcode is kept, a toast shows,
								// and login opens after 1500 ms.
								if (error.equalsIgnoreCase("NO_ACCESS_TOKEN")) {
									error = "请重新登录";
									CustomToast.showToast(mContext, error, 100);
									new Handler(){
										public void handleMessage(Message msg) {
											LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
												
												@Override
												public void onLoginSuccess(Context context) {
													
												}
											});
										};
									}.sendEmptyMessageDelayed(0, 1500);
									stopLoading();
									return;
								}
								// For any other error the input is cleared and the message is
								// shown, with error left as "" when neither field had a usable
								// value.
								main_edit.setText("");
								CustomToast.showToast(mContext, error, 100);
								stopLoading();
								return;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						String id = "";
						String title = "";
						String co_request_probality = "";
						// Success needs both id and sort_detail.title; co_request_probality is
						// optional and goes into the Bundle only when it is non-empty.
						if (data.contains("sort_detail")) {
							try {
								JSONObject obj = new JSONObject(data);
								if (obj != null) {
									id = JsonUtil.parseJsonBykey(obj, "id");
									co_request_probality = JsonUtil.parseJsonBykey(obj, "co_request_probality");
									title = JsonUtil.parseJsonBykey(obj.getJSONObject("sort_detail"), "title");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (TextUtils.isEmpty(id) || TextUtils.isEmpty(title)) {
							showError();
						}else {
							Bundle bundle = new Bundle();
							bundle.putString("activity_id", id);
							bundle.putString("co_attend_password", keys);
							bundle.putString("title", title);
							if (!TextUtils.isEmpty(co_request_probality)) {
								bundle.putString("co_request_probality", co_request_probality);
							}
							// Loading stops before navigating, so in_request is false again when
							// the user returns.
							stopLoading();
							Go2Util.goTo(mContext, Go2Util.join(sign, "ShakeRadiovisorInteraction", null), "", "", bundle);
							main_edit.setText("");
						}
					}
				}
			},new DataRequestUtil.ErrorResponseListener() {
				@Override
				public void errorResponse(String error) {
					// When the device is offline, only the connection toast shows and the typed
					// passcode is kept; any other request error goes through showError, which
					// clears it.
					if (!Util.isConnected()) {
						showToast(R.string.error_connection, 100);
						stopLoading();
					}else {
						showError();
					}
				}
			});
		}
	}

	/**
	 * The shared failure path: it resets loading, clears the passcode, vibrates for 500 ms and
	 * shows the failure toast.
	 */
	protected void showError() {
		stopLoading();
		main_edit.setText("");
		VibratorUtil.Vibrate((Activity)mContext, 500);
		CustomToast.showToast(mContext, "校验失败", 100);
	}

	@Override
	public void onClick(View v) {
		// Maps the clicked view's identity to its digit; btx and btgo have their own listeners, so
		// they never reach here.
		if (v==bt0) {
			change("0");
		}else if (v==bt1) {
			change("1");
		}else if (v==bt2) {
			change("2");
		}else if (v==bt3) {
			change("3");
		}else if (v==bt4) {
			change("4");
		}else if (v==bt5) {
			change("5");
		}else if (v==bt6) {
			change("6");
		}else if (v==bt7) {
			change("7");
		}else if (v==bt8) {
			change("8");
		}else if (v==bt9) {
			change("9");
		}
	}
	
	private void change(String number){
		if (!in_request) {// 加载数据的时候不可再输入
			// Rebuilds the text with the digit appended; the setText call then triggers the
			// cursor-to-end watcher.
			StringBuffer sb = new StringBuffer(main_edit.getText());
			main_edit.setText(sb.append(number));
		}
	}
	
	private void delete(){
		// Text longer than one character loses its last character ("123" becomes "12"); otherwise
		// a non-null text is set to "", so "1" becomes "".
		if(main_edit.getText()!=null && main_edit.getText().length()>1){
			StringBuffer sb = new StringBuffer(main_edit.getText());
			main_edit.setText(sb.substring(0, sb.length()-1));
		}else if(main_edit.getText()!=null && !"".equals(main_edit.getText())){
			main_edit.setText("");
		}
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		//解绑监听
		LoginUtil.getInstance(mContext).unregister(this);
	}

	//获取位置
	private void onGetLocation() {
		// Location is requested only when connected; both callbacks are empty, so this fragment
		// takes no action on the result.
		if (!Util.isConnected()) {
			showToast(getResources().getString(R.string.no_connection), 0);
		}else {
			LocationUtil.getLocation(BaseApplication.getInstance(),new CurrentLocationListener() {
				
				@Override
				public void onReceiveLocationSuccess(BDLocation location) {
				}
				
				@Override
				public void onReceiveLocationFail() {
				}
			});
		}
	}
}
