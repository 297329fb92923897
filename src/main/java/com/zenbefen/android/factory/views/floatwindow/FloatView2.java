/*
 * A floating overlay that shows the current audio and drives AudioService: it reads the current
 * item, the play state and the playlist from the "audios" preferences, and turns taps into Handler
 * messages that start the service with a "state" extra. Four receivers, whose actions are the
 * package name plus a suffix, keep the play state and icon in step and advance the playlist on
 * completion; all four are unregistered on detach. Touches drag the window through WindowManager,
 * using params that setParams must supply before the first drag.
 * Variable.IS_SHOW_FLOATWINDOWS_EYES picks between the collapsed sign and the expanded panel.
 */
package com.zenbefen.android.factory.views.floatwindow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FloatView2 extends LinearLayout {

	private WindowManager windowManager;
	private WindowManager.LayoutParams mParams;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Static, so it is shared by all instances and read only once; 0 means not read yet.
	 */
	private static int statusBarHeight;
	/**
	 * Offset of the finger inside the view at ACTION_DOWN, which keeps the grab point under the
	 * finger while dragging.
	 */
	private float xInView;
	private float yInView;
	/**
	 * Current raw finger position, with the status bar height taken off y.
	 */
	private float xInScreen;
	private float yInScreen;
	/**
	 * Position at ACTION_DOWN; ACTION_UP compares against it to tell a tap from a drag.
	 */
	private float xDownInScreen;
	private float yDownInScreen;
	private LinearLayout float_window_vod;
	private TextView float_title;
	private CircleImageView float_image;
	private ImageView float_window_vod_playing;
	private ImageView float_window_vod_stop;
	private ImageView float_window_vod_next;
	/**
	 * Static and overwritten by each new instance from the play area's declared layout size in
	 * initViews.
	 */
	public static int viewHeight;
	public static int viewWidth;
	/**
	 * Message codes for the handler, separate from the state strings kept in play.
	 */
	private static final int STATE_PLAY = 0;
	private static final int STATE_PLAYING = 1;
	private static final int STATE_PAUSE = 2;
	/**
	 * Last known state string: "play", "playing" or "pause" from this view, or any "state" the
	 * service broadcasts, such as "stop".
	 */
	private String play;
	private ArrayList<VodBean> itemList = new ArrayList<VodBean>();
	/**
	 * Index of vod_bean in itemList, or -1 while it has not been found.
	 */
	private int nowPosition = -1;
	private Context mContext;
	private SharedPreferences mSharedPreferenceService;
	private String fid;
	private VodBean vod_bean;
	private PlayCompletionBroadCastReceiver playreceiver;
	private MyProgressBroadCastReceiver progressreceiver;
	private MediaStateBroadcastReceiver stateReceiver;
	private TelephoneBroadcastReceiver telReceiver;
	private boolean isLiveAudio = false;
	/**
	 * Percentage from 0 to 100, sent as current_pos with the next STATE_PLAY message; the progress
	 * receiver updates it only while paused.
	 */
	private int progress = 0;
	private LinearLayout float_window_vod_play_sign_ll;
	Animation slideInAnimation;
	Animation slideOutAnimation;
	private float clickx;
	private float clicky;

	public FloatView2(Context context) {
		super(context);
		mContext = context;
		windowManager = (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.float_window_vod_small, this);
		initViews();
		initRegisterReceiver();
		slideInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);
		slideOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right);
		// Must be assigned before setData, which reads every value from these preferences.
		mSharedPreferenceService = mContext.getSharedPreferences("audios", Context.MODE_PRIVATE);
		setData();
		// keepSide uses this width to decide which edge the window snaps to.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		setListeners();
	}

	private void initViews() {
		RelativeLayout view = findViewById(R.id.float_window_vod_play_ll);
		float_window_vod = findViewById(R.id.float_window_vod);
		float_image = findViewById(R.id.float_window_vod_indexpic);
		float_title = findViewById(R.id.float_window_vod_title);
		float_window_vod_playing = findViewById(R.id.float_window_vod_playing);
		float_window_vod_next = findViewById(R.id.float_window_vod_next);
		float_window_vod_stop = findViewById(R.id.float_window_vod_stop);
		float_window_vod_play_sign_ll = findViewById(R.id.float_window_vod_play_sign_ll);
		// These are the declared layout sizes, so match_parent or wrap_content would appear here
		// as negative constants, not pixels.
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
		// An empty Variable.colorScheme keeps the layout's background, as in setData.
		if (!Util.isEmpty(Variable.colorScheme)) {
			creatShapePress(float_window_vod_play_sign_ll, Color.parseColor(Variable.colorScheme));
		}
	}

	private void setData() {
		fid = mSharedPreferenceService.getString("fid", "");
		play = mSharedPreferenceService.getString("play", "");
		// The playlist is stored as VodBean JSON strings joined by ";".
		String content = mSharedPreferenceService.getString("vod_content", "");
		isLiveAudio = mSharedPreferenceService.getBoolean("isLiveAudio", false);
		// 先读取当前音频，列表中才能找到它的位置
		vod_bean = JsonUtil.getJsonByTypeReference(mSharedPreferenceService.getString("vod_bean", ""),
				new TypeReference<VodBean>() {
				});
		// Live audio has no list to step through: the next button is hidden, itemList stays empty
		// and nowPosition stays -1.
		if (isLiveAudio) {
			Util.setVisibility(float_window_vod_next, View.INVISIBLE);
		} else {
			Util.setVisibility(float_window_vod_next, View.VISIBLE);
			if (!Util.isEmpty(content)) {
				String[] items = content.split(";");
				for (String string : items) {
					VodBean bean = JsonUtil.getJsonByTypeReference(string, new TypeReference<VodBean>() {
					});
					itemList.add(bean);
				}
			}
			if (itemList != null && itemList.size() > 0) {
				// The loop keeps the last match, so with repeated ids the last index wins: ids
				// [a,b,a] with current a give 2.
				for (int i = 0; i < itemList.size(); i++) {
					if (vod_bean != null && vod_bean.getId().equals(itemList.get(i).getId())) {
						nowPosition = i;
					}
				}
			}
		}

		if (vod_bean != null) {
			ImageLoaderUtil.loadingImg(mContext, vod_bean.getIcon(), float_image, R.drawable.float_window_vod_default,
					Util.toDip(45), Util.toDip(45));
			float_title.setText(vod_bean.getTitle());
			// Any other stored state, including the empty default, leaves the layout's own icon.
			if ("play".equals(play) || "playing".equals(play)) {
				ThemeUtil.setImageResource(mContext, float_window_vod_playing, R.drawable.float_window_vod_playing);
			} else if ("pause".equals(play)) {
				ThemeUtil.setImageResource(mContext, float_window_vod_playing, R.drawable.float_window_vod_pause);
			}

		}
		if (!Util.isEmpty(Variable.colorScheme)) {
			ThemeUtil.setSolideBg(float_window_vod, Color.parseColor(Variable.colorScheme), Util.toDip(50));
		}
		// True shows only the collapsed sign; false shows only the full panel.
		if (Variable.IS_SHOW_FLOATWINDOWS_EYES) {
			Util.setVisibility(float_window_vod, View.GONE);
			Util.setVisibility(float_window_vod_play_sign_ll, View.VISIBLE);
		} else {
			Util.setVisibility(float_window_vod, View.VISIBLE);
			Util.setVisibility(float_window_vod_play_sign_ll, View.GONE);
		}
	}

	/**
	 * Fills the layout with an oval of the given colour and a 1 px stroke of the same colour.
	 */
	public static void creatShapePress(LinearLayout layout, int tabDefaultColor) {
		GradientDrawable drawable = new GradientDrawable();// 创建drawable
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setColor(tabDefaultColor);
		drawable.setStroke(1, tabDefaultColor);
		layout.setBackgroundDrawable(drawable);
	}

	private void initRegisterReceiver() {
		playreceiver = new PlayCompletionBroadCastReceiver();
		// The action is "<package name>.complete", so only broadcasts built from the same package
		// name reach this receiver.
		IntentFilter mFilter = new IntentFilter(mContext.getPackageName() + ".complete");
		mContext.registerReceiver(playreceiver, mFilter);

		progressreceiver = new MyProgressBroadCastReceiver();
		IntentFilter progressFilter = new IntentFilter(mContext.getPackageName() + ".progress");
		mContext.registerReceiver(progressreceiver, progressFilter);

		stateReceiver = new MediaStateBroadcastReceiver();
		IntentFilter stateFilter = new IntentFilter(mContext.getPackageName() + ".media.state");
		mContext.registerReceiver(stateReceiver, stateFilter);

		telReceiver = new TelephoneBroadcastReceiver();
		IntentFilter telFilter = new IntentFilter(mContext.getPackageName() + ".telephone");
		mContext.registerReceiver(telReceiver, telFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The service removes the view when it stops; its receivers go with it.
		mContext.unregisterReceiver(playreceiver);
		mContext.unregisterReceiver(progressreceiver);
		mContext.unregisterReceiver(stateReceiver);
		mContext.unregisterReceiver(telReceiver);
	}

	private void setListeners() {
		float_window_vod_playing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (vod_bean != null) {
					// "play" and "playing" pause. "pause" sends STATE_PLAYING, which resumes
					// without sending the URL again. Any other state, such as "stop", does
					// nothing.
					if ("play".equals(play) || "playing".equals(play)) {
						handler.sendEmptyMessage(STATE_PAUSE);
					} else if ("pause".equals(play)) {
						handler.sendEmptyMessage(STATE_PLAYING);
					}
				}
			}
		});
		// 去到下一个音频
		float_window_vod_next.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// Needs at least two items. progress is reset so the next audio starts at 0, and
				// the index wraps: with 3 items and nowPosition 2 it plays index 0, and from -1 it
				// plays index 0.
				if (itemList.size() > 1) {
					progress = 0;
					if (nowPosition + 1 >= itemList.size()) {
						playAudio(0);
					} else {
						playAudio(nowPosition + 1);
					}
				}
			}
		});
		// 关闭悬浮框
		float_window_vod_stop.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				Variable.OPENSHOWQUICKENTRY = "0";
				// With this set, the sign is shown in place of the panel when setData next runs.
				Variable.IS_SHOW_FLOATWINDOWS_EYES = true;
				mContext.stopService(new Intent(mContext, FloatWindowService2.class));
				// Queued on the handler, so the pause command reaches the service after
				// stopService has been issued. With no current audio there is nothing to pause.
				if (vod_bean != null)
					handler.sendEmptyMessage(STATE_PAUSE);
			}
		});
		// 去到播放列表
		float_title.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// Live audio opens AudioService.outLink with the current state; an empty link
				// makes the tap do nothing.
				if (isLiveAudio) {
					Bundle bundle = new Bundle();
					bundle.putString("play", play);
					if (!TextUtils.isEmpty(AudioService.outLink)) {
						Go2Util.goTo(mContext, AudioService.outLink, "", "", bundle);
					}
				} else {
					Bundle bundle = new Bundle();
					Intent it = new Intent();
					// The activity is looked up by name. If it is absent, or no audio is current, the tap
					// does nothing.
					Class<? extends Activity> clazz = (Class<? extends Activity>) ReflectUtil
							.getClass("com.zenbefen.android.factory.VodAudioDetailsPlayActivity");
					if (clazz != null && vod_bean != null) {
						it.setClass(mContext, clazz);
						// itemList is an ArrayList, so the whole playlist travels in the bundle as
						// one Serializable.
						bundle.putSerializable("items", itemList);
						bundle.putString("vod_id", vod_bean.getId());
						bundle.putString("id", fid);
						bundle.putString("play", play);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if (bundle != null) {
							it.putExtra("extra", bundle);
						}
						mContext.startActivity(it);
					}
				}
			}
		});

		float_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collapses the panel to the sign and records that choice in the shared flag that
				// setData and clickFloatWindow read.
				Variable.IS_SHOW_FLOATWINDOWS_EYES = true;
				float_window_vod.startAnimation(slideOutAnimation);
				Util.setVisibility(float_window_vod, View.GONE);
				Util.setVisibility(float_window_vod_play_sign_ll, View.VISIBLE);
			}
		});
	}

	/**
	 * position must be a valid index. vod_bean is set before loadVideoHandler because the handler
	 * reads it only when it processes the message. An empty URL sends no play message, but the
	 * title and icon still change.
	 */
	protected void playAudio(int position) {
		if (itemList.size() > 0) {
			vod_bean = itemList.get(position);
			if (vod_bean != null) {
				loadVideoHandler(vod_bean.getVideo());
				nowPosition = position;
				ImageLoaderUtil.loadingImg(mContext, vod_bean.getIcon(), float_image,
						R.drawable.float_window_vod_default, Util.toDip(45), Util.toDip(45));
				float_title.setText(vod_bean.getTitle());
			}
		}
	}

	private class PlayCompletionBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Live audio only switches to the pause icon. A VOD list advances cyclically, and with
			// one item it replays index 0, from the start.
			if (isLiveAudio) {
				ThemeUtil.setImageResource(mContext, float_window_vod_playing, R.drawable.float_window_vod_pause);
			} else {
				progress = 0;
				if (nowPosition + 1 >= itemList.size()) {
					playAudio(0);
				} else {
					playAudio(nowPosition + 1);
				}
			}
		}
	}

	private class TelephoneBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Switches to the paused state locally only; no intent goes to the service from here.
			ThemeUtil.setImageResource(mContext, float_window_vod_playing, R.drawable.float_window_vod_pause);
			play = "pause";
		}
	}

	private class MediaStateBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The state is stored whatever its value. "pause" and "stop" show the pause icon,
			// "playing" shows the playing icon, and any other value leaves the icon unchanged.
			play = intent.getStringExtra("state");
			if (play.equals("pause")) {
				ThemeUtil.setImageResource(mContext, float_window_vod_playing, R.drawable.float_window_vod_pause);
			}
			if (play.equals("playing")) {
				ThemeUtil.setImageResource(mContext, float_window_vod_playing, R.drawable.float_window_vod_playing);
			}
			if (play.equals("stop")) {
				ThemeUtil.setImageResource(mContext, float_window_vod_playing, R.drawable.float_window_vod_pause);
			}
		}
	}

	private class MyProgressBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			long position = intent.getLongExtra("position", 0l);
			long total = intent.getLongExtra("total", 0l);
			// Recorded only while paused, so it holds the resume point: position 30000 of total
			// 120000 gives 25. The product is computed in long before the cast.
			if (total > 0 && play.equals("pause")) {
				progress = (int) (position * 100 / total);
			}
		}
	}

	private void loadVideoHandler(String url) {
		// Without a URL no message is queued and the service is not told to play.
		if (!TextUtils.isEmpty(url)) {
			Message msg = new Message();
			msg.what = STATE_PLAY;
			msg.obj = url;
			handler.sendMessage(msg);
		}
	}

	/**
	 * A Handler built with no Looper argument uses the Looper of the thread that builds the view,
	 * so these cases run there.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			Intent intent;
			switch (msg.what) {
			case STATE_PLAY:
				// Starts the current item from its URL at the progress percentage, then records
				// "play" and shows the playing icon.
				AudioService.MODE = "vod";
				intent = new Intent(mContext, AudioService.class);
				intent.putExtra("state", "play");
				intent.putExtra("url", msg.obj + "");
				intent.putExtra("vodid", vod_bean.getId());
				intent.putExtra("vodname", vod_bean.getTitle());
				intent.putExtra("fid", fid);
				// Sends the percentage kept in progress, not a time.
				intent.putExtra("current_pos", progress);

				// 当前的播放来自直播，且直播的链接不为空时传入outLink
				if (isLiveAudio) {
					if (AudioService.outLink != null) {
						intent.putExtra("outLink", AudioService.outLink);
					}
				}
				mContext.startService(intent);
				ThemeUtil.setImageResource(mContext, float_window_vod_playing, R.drawable.float_window_vod_playing);
				play = "play";
				break;

			// Resumes the current item; neither the URL nor a position is sent.
			case STATE_PLAYING:
				intent = new Intent(mContext, AudioService.class);
				intent.putExtra("state", "playing");
				intent.putExtra("vodid", vod_bean.getId());
				intent.putExtra("vodname", vod_bean.getTitle());
				intent.putExtra("fid", fid);

				if (isLiveAudio) {
					if (AudioService.outLink != null) {
						intent.putExtra("outLink", AudioService.outLink);
					}
				}

				mContext.startService(intent);
				ThemeUtil.setImageResource(mContext, float_window_vod_playing, R.drawable.float_window_vod_playing);
				play = "playing";
				break;
			// Asks the service to pause and records "pause". Every case reads vod_bean, and each
			// path that queues a message first makes sure it is non-null.
			case STATE_PAUSE:
				intent = new Intent(mContext, AudioService.class);
				intent.putExtra("state", "pause");
				intent.putExtra("vodid", vod_bean.getId());
				intent.putExtra("vodname", vod_bean.getTitle());

				if (isLiveAudio) {
					if (AudioService.outLink != null) {
						intent.putExtra("outLink", AudioService.outLink);
					}
				}

				intent.putExtra("fid", fid);
				mContext.startService(intent);
				ThemeUtil.setImageResource(mContext, float_window_vod_playing, R.drawable.float_window_vod_pause);
				play = "pause";
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Returning true consumes the whole gesture, so this view receives the MOVE and UP events
	 * after DOWN.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
		case MotionEvent.ACTION_DOWN:
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			yDownInScreen = event.getRawY() - getStatusBarHeight();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			break;
		// 手指移动的时候更新小悬浮窗的位置
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			// 手指移动的时候更新小悬浮窗的位置
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			keepSide();
			// keepSide runs before the tap check, so even a tap snaps the window to an edge.
			clickx = xInScreen - xDownInScreen;
			clicky = yInScreen - yDownInScreen;
			// 如果手指离开屏幕时，与按下位置的横纵距离都小于5像素，则视为触发了单击事件。
			if (clickx < 5 && clickx > -5 && clicky > -5 && clicky < 5) {
				// A tap only counts when it is not a fast repeat, and it only expands the window
				// while it is collapsed.
				if (!OnClickEffectiveListener.isFastDoubleClick())
					clickFloatWindow();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void clickFloatWindow() {
		// Does nothing while the panel is already expanded.
		if (Variable.IS_SHOW_FLOATWINDOWS_EYES) {
			Variable.IS_SHOW_FLOATWINDOWS_EYES = false;
			float_window_vod.startAnimation(slideInAnimation);
			Util.setVisibility(float_window_vod_play_sign_ll, View.GONE);
			Util.setVisibility(float_window_vod, View.VISIBLE);
		}
	}

	/**
	 * 手指抬起，位置靠边
	 */
	private void keepSide() {
		// Snaps to the nearer side: with screenWidth 1080, a release at x 600 sets x to 1080 and
		// one at 400 sets it to 0. y keeps the finger's offset inside the view.
		if (xInScreen < screenWidth / 2) {
			mParams.x = 0;
			mParams.y = (int) (yInScreen - yInView);
			windowManager.updateViewLayout(this, mParams);
		} else {
			mParams.x = screenWidth;
			mParams.y = (int) (yInScreen - yInView);
			windowManager.updateViewLayout(this, mParams);
		}
	}

	/**
	 * 将小悬浮窗的参数传入
	 * 
	 * @param params
	 *            小悬浮窗的参数
	 */
	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置
	 */
	private void updateViewPosition() {
		// Keeps the grabbed point under the finger: touched 20 px inside the view with the finger
		// at 300 gives x = 280.
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		windowManager.updateViewLayout(this, mParams);
	}

	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// Reads the status bar dimension id from the platform's internal resources by reflection.
		// If that fails, the value stays 0 and the lookup runs again on the next touch.
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

}
