/*
 * A FrameLayout that hosts a video player with overlay controls. It inflates one layout, fills its
 * @InjectByName fields from it, and for each orientation builds a separate bottom bar whose play,
 * seek, volume, rate and fullscreen controls are wired in setListeners. A Timer ticks every 100 ms
 * and posts work to mHandler on the main thread: syncing the volume bar, enforcing the
 * free-preview limit, toggling a loading overlay when playback position stalls, and refreshing the
 * seek bar while controls are shown. Callers configure it through chained setters and forward
 * onResume, onStop and onDestroy from the host activity, which save position, post play statistics
 * and release the timers and network receiver.
 */
package com.zenbefen.android.factory.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.VideoPlayerActivity;
import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.bean.VideoRateBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.MyVideoView;
import com.zenbefen.android.factory.ui.views.VerticalSeekBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.videocache.DownloadDBHelper;
import com.zenbefen.android.factory.widget.CustomPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VideoViewLayout extends FrameLayout {
    private Context context;
    /**
     * Width in pixels used for portrait sizing; setVideoLayoutBaseData replaces it.
     */
    private int maxWidth = Variable.WIDTH;
    /**
     * Last known duration in ms, refreshed by setProgress. It converts the seek bar's 0..1000
     * scale to ms in seeks, gestures and position estimates.
     */
    private long mDuration;
    /**
     * Size computed by setVideoLayout: maxWidth by maxWidth*ratioHeight/ratioWidth in portrait,
     * Variable.HEIGHT by Variable.WIDTH in fullscreen.
     */
    private int videoViewWidth, videoViewHight;
    /**
     * Default aspect 4:3, replaced only when setVideoLayoutBaseData gets two non-zero values.
     */
    private int ratioWidth = 4, ratioHeight = 3;
    private boolean autoRoate = false;
    /**
     * Pending resume position in ms; -1 means none. onStop stores it, and onResume seeks to it and
     * sets it back to -1.
     */
    private long play_position = -1;
    private boolean is_audio = false, isOpenShare = false, isFull = false;
    private boolean isShow = false, isMute = false, isPause;
    /**
     * Construction time in ms; the statistics field stay_time is the time elapsed since this
     * moment.
     */
    private long _operationOccurTime;
    @InjectByName
    private View video_view_hide;
    @InjectByName
    private MyVideoView video_view;
    @InjectByName
    private RelativeLayout controller_layout, top_bar;
    @InjectByName
    private LinearLayout interaction_layout;
    @InjectByName
    private RelativeLayout volume_layout, video_pay_layout;
    @InjectByName
    private FrameLayout bottom_bar;
    @InjectByName
    private ImageView back_btn;
    @InjectByName
    private TextView share_btn;
    /**
     * Not injected: these controls live in the orientation-specific bottom bar, so
     * initViewByConfiguration looks them up again after each rebuild.
     */
    private ImageView pause_btn, full_screen, volume_btn;
    @InjectByName
    private ImageView logo, video_view_img, volume_icon;
    @InjectByName
    private TextView tip_tv, pay_tiptext, free_play_tip, buy_movie, buy_vip, channel_name, vip_login_in;
    /**
     * Uses a permille scale (max 1000) set in initViewByConfiguration, independent of the video
     * duration.
     */
    private SeekBar seek_bar;
    @InjectByName
    private VerticalSeekBar vertical_seek_bar;
    private TextView cur_time, end_time;
    private CheckedTextView switch_videorate;
    private AudioManager mAM;
    @InjectByName
    private LinearLayout pay_button_layout, loading_layout;
    @InjectByName
    private RelativeLayout loading_root_layout;
    /**
     * savecurrentVolume keeps the volume from before a mute tap so unmuting can restore it; it
     * stays -1 until the first mute.
     */
    private int maxVolume, currentVolume, savecurrentVolume = -1;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch of the seek bar. While true,
     * setProgress leaves the bar alone and the progress loop stops.
     */
    private boolean mDragging;
    /**
     * mVideoPlayTimer runs VideoPlayThread every 100 ms; onDestroy cancels both timers.
     */
    private Timer mTimer, mVideoPlayTimer;
    private NetChangeReceiver mNetChangeReceiver;
    /**
     * System connectivity broadcast action, matched again in NetChangeReceiver.onReceive.
     */
    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Values sent as the "event" field by upLoadDataStatistics.
     */
    private static final String VIDEO_PLAY_STOP = "stopped";
    private static final String VIDEO_PLAY_PAUSE = "paused";
    private static final String VIDEO_PLAY_PLAY = "playing";
    /**
     * Message codes handled by mHandler.
     */
    private static final int SHOW_LOADING = -1;
    private static final int HIDE_LOADING = 0;
    private static final int PROGRESS_CHANGED = 1;
    private static final int HIDE_CONTROLBAR = 2;
    private static final int VOLUME_CHANGED = 3;
    private static final int CHECK_VIDEO_POSITION = 4;
    /**
     * Milliseconds after which show() schedules the controls to hide.
     */
    private static final int DEFAULT_TIMEOUT = 5000;
    /**
     * free_time is the preview limit in ms: -1 means no limit, and 0 means nothing may be watched
     * before paying. old_poaition is the position seen by the previous loading check; an equal
     * value one second later counts as a stall.
     */
    private long free_time = -1, old_poaition = -1;
    private Animation anim_bottom_in, anim_bottom_out, anim_top_in, anim_top_out, anim_right_in, anim_right_out;
    private boolean isOnlyBack = false;
    private VideoCompletionListener mVideoCompletionListener;
    private VideoLayoutListener mVideoLayoutListener;
    private VideoPayListener mVideoPayListener;
    private Map<String, String> module_data;
    /**
     * old_videoUrl lets SHOW_LOADING tell a newly set URL apart from a rebuffer of the same URL. A
     * new URL gets a black background; a rebuffer gets a transparent one.
     */
    private String old_videoUrl = null, videoUrl, video_quality;
    /**
     * Set on completion and cleared on prepare; while set, isShowLoading skips its stall check.
     */
    private boolean isPlayComplete = false;
    private View video_pop_layout;
    private PopupWindow switchrate_pop;
    /**
     * Affects portrait only; in fullscreen, share visibility follows isOpenShare alone.
     */
    private boolean isShowShareBtn = true;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_LOADING:
                    // While paused the position does not advance, so no spinner is shown for that.
                    if (isPause)
                        break;
                    // Runs only when the spinner is hidden, so the background choice and the
                    // old_videoUrl update happen once per stall rather than every second.
                    if (loading_layout.getVisibility() == View.GONE) {
                        if (!TextUtils.equals(old_videoUrl, videoUrl)) {
                            loading_root_layout.setBackgroundColor(Color.BLACK);
                        } else {
                            loading_root_layout.setBackgroundColor(Color.TRANSPARENT);
                        }
                        old_videoUrl = videoUrl;
                        Util.setVisibility(loading_root_layout, View.VISIBLE);
                        Util.setVisibility(loading_layout, View.VISIBLE);
                    }
                    break;
                case HIDE_LOADING:
                    // For audio content the root overlay stays visible after loading; only the
                    // spinner goes away.
                    Util.setVisibility(loading_root_layout, is_audio ? View.VISIBLE : View.GONE);
                    Util.setVisibility(loading_layout, View.GONE);
                    break;
                case HIDE_CONTROLBAR:
                    hide();
                    break;
                case PROGRESS_CHANGED:
                    // Reschedules itself aligned to the next whole second: at pos 12345 ms the
                    // delay is 1000-345 = 655 ms. The loop ends while dragging or once controls
                    // hide; show() restarts it.
                    long pos = setProgress();
                    if (!mDragging && isShow) {
                        msg = obtainMessage(PROGRESS_CHANGED);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePausePlay();
                    }
                    break;
                case VOLUME_CHANGED:
                    setVolume();
                    break;
                case CHECK_VIDEO_POSITION:
                    getVideoViewPosition();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private int timerCount = 0;

    public long getmDuration() {
        return mDuration;
    }

    public void setmDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        // initAnim must run before initView. initView reaches setListeners through
        // onOrientationPortrait and initViewByConfiguration, and setListeners attaches listeners
        // to the animations.
        this.context = context;
        // Inflated without a parent; initView adds it as this layout's child.
        View view = LayoutInflater.from(context).inflate(R.layout.video_layout, null);
        // Fills the @InjectByName fields from the inflated tree. Everything after this depends on
        // those fields being set.
        Injection.init(this, view);
        _operationOccurTime = System.currentTimeMillis();
        initAnim();
        initView(view);
        registerNetChangeReceiver();
        checkNetWork();
        // The first tick is immediate. timerCount advances every 100 ms, so "timerCount % 10 == 0"
        // marks roughly once per second.
        if (mVideoPlayTimer == null) {
            mVideoPlayTimer = new Timer();
            mVideoPlayTimer.schedule(new VideoPlayThread(), 0, 100);
        }
        // onOrientationPortrait has just hidden the controls; this shows them for DEFAULT_TIMEOUT
        // as the initial state.
        show();
    }

    public VideoViewLayout(Context context) {
        super(context);
        init(context);
    }

    public VideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void initView(View view) {
        // The volume bar mirrors STREAM_MUSIC on its own 0..max scale. It starts at half until the
        // first VOLUME_CHANGED tick loads the real system value.
        mAM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        vertical_seek_bar.setMax(maxVolume);
        vertical_seek_bar.setProgress(maxVolume / 2);
        // onOrientationPortrait needs bottom_bar and the other injected views, and builds the
        // first bottom bar and portrait size.
        addView(view);
        onOrientationPortrait();
    }

    private void initViewByConfiguration() {
        // Reads the current Configuration rather than taking a parameter, so callers run it after
        // the orientation has changed. The previous bottom bar's views are dropped and replaced.
        bottom_bar.removeAllViewsInLayout();
        View bottom_view = null;
        FrameLayout.LayoutParams bottom_par = null;
        Configuration newConfig = getResources().getConfiguration();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bottom_view = LayoutInflater.from(context).inflate(R.layout.video_bottom_full_layout, null);
            bottom_par = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            free_play_tip.setGravity(Gravity.CENTER);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bottom_view = LayoutInflater.from(context).inflate(R.layout.video_bottom_outfull_layout, null);
            // The portrait bar has a fixed 40dp height; the landscape bar wraps its content.
            bottom_par = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(40));
            free_play_tip.setGravity(Gravity.LEFT);
        }
        pause_btn = bottom_view.findViewById(R.id.pause_btn);
        seek_bar = bottom_view.findViewById(R.id.seek_bar);
        cur_time = bottom_view.findViewById(R.id.cur_time);
        end_time = bottom_view.findViewById(R.id.end_time);
        switch_videorate = bottom_view.findViewById(R.id.switch_videorate);
        volume_btn = bottom_view.findViewById(R.id.volume_btn);
        full_screen = bottom_view.findViewById(R.id.full_screen);
        // Inside VideoPlayerActivity the fullscreen toggle is hidden.
        if (context instanceof VideoPlayerActivity) {
            Util.setVisibility(full_screen, View.GONE);
        }
        seek_bar.setMax(1000);
        // Listeners are attached again on every rebuild because pause_btn, seek_bar and the others
        // are new view objects. Listeners on injected views are replaced by identical ones.
        setListeners();
        bottom_bar.addView(bottom_view, bottom_par);
    }

    private void initAnim() {
        anim_top_in = AnimationUtils.loadAnimation(context, R.anim.video_anim_top_in);
        anim_top_out = AnimationUtils.loadAnimation(context, R.anim.video_anim_top_out);
        anim_right_in = AnimationUtils.loadAnimation(context, R.anim.video_anim_right_in);
        anim_right_out = AnimationUtils.loadAnimation(context, R.anim.video_anim_right_out);
        anim_bottom_in = AnimationUtils.loadAnimation(context, R.anim.video_anim_bottom_in);
        anim_bottom_out = AnimationUtils.loadAnimation(context, R.anim.video_anim_bottom_out);
    }

    private void setListeners() {
        tip_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidTip();
            }
        });
        pause_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });
        volume_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the vertical volume panel; hide() also closes it.
                if (volume_layout.getVisibility() == View.GONE) {
                    Util.setVisibility(volume_layout, View.VISIBLE);
                } else {
                    Util.setVisibility(volume_layout, View.GONE);
                }
            }
        });
        full_screen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only delegates to the listener. isFull itself changes only in
                // onOrientationLandscape and onOrientationPortrait.
                if (!isFull) {
                    if (mVideoLayoutListener != null) {
                        mVideoLayoutListener.fullScreen();
                    }
                } else {
                    if (mVideoLayoutListener != null) {
                        mVideoLayoutListener.back();
                    }
                }
            }
        });
        share_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoLayoutListener != null) {
                    mVideoLayoutListener.share();
                }
            }
        });
        back_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoLayoutListener != null) {
                    mVideoLayoutListener.back();
                }
            }
        });
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A duration below 1 ms means the length is unknown, so seeking is ignored.
                if (video_view.getDuration() < 1) {
                    return;
                }
                // Restores the normal auto-hide and restarts the progress loop a second later. It
                // was stopped in onStartTrackingTouch so the bar would not jump under the finger.
                show(DEFAULT_TIMEOUT);
                mHandler.removeMessages(PROGRESS_CHANGED);
                mDragging = false;
                mHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (video_view.getDuration() < 1) {
                    return;
                }
                mDragging = true;
                // 3600000 ms (one hour) keeps the controls up for the whole drag.
                show(3600000);
                mHandler.removeMessages(PROGRESS_CHANGED);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (video_view.getDuration() < 1) {
                    return;
                }
                if (!fromUser)
                    return;
                // Seeks on every user move. With mDuration 600000 ms and progress 250, newposition
                // is 600000*250/1000 = 150000 ms.
                long newposition = (mDuration * progress) / 1000;
                video_view.seekTo((int) newposition);
                String time = Util.generateTime(newposition);
                if (cur_time != null) {
                    cur_time.setText(time);
                }
            }
        });
        vertical_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                show(DEFAULT_TIMEOUT);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                show(3600000);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 counts as mute. Any other value clears the system mute first. The
                // stream volume is then set to the progress value, with sound and vibration
                // feedback suppressed.
                if (progress == 0) {
                    ThemeUtil.setImageResource(context, volume_icon, R.drawable.video_mute_btn_hover);
                    isMute = true;
                } else {
                    mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    ThemeUtil.setImageResource(context, volume_icon, R.drawable.video_volume_btn_hover);
                    isMute = false;
                }
                mAM.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        });

        volume_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unmute restores savecurrentVolume, and mute drives the bar to 0. Either
                // setProgress fires onProgressChanged above, which applies the value to the system
                // stream.
                if (isMute) {
                    currentVolume = savecurrentVolume;
                    vertical_seek_bar.setProgress(currentVolume);
                    ThemeUtil.setImageResource(context, volume_icon, R.drawable.video_volume_btn_hover);
                    isMute = false;
                } else {
                    // currentVolume is refreshed from the system every 100 ms by setVolume, so
                    // this saves the volume at the moment of the tap.
                    savecurrentVolume = currentVolume;
                    vertical_seek_bar.setProgress(0);
                    ThemeUtil.setImageResource(context, volume_icon, R.drawable.video_mute_btn_hover);
                    isMute = true;
                }
            }
        });

        video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Content is now ready: the ad flag is turned off, playback starts at once and the
                // placeholder cover is removed.
                if (ad_layout != null) {
                    ad_layout.setAdOn(false);
                }
                isPlayComplete = false;
                isPause = false;
                video_view.start();
                Util.setVisibility(video_view_hide, View.GONE);
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // Buffering percent (0..100) is scaled to the bar's permille scale: 45%
                        // becomes 450.
                        seek_bar.setSecondaryProgress(percent * 10);
                    }
                });
            }
        });
        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Marks the end so loading checks stop. It then asks the ad layout for its end ad
                // before notifying the completion listener.
                isPlayComplete = true;
                if (ad_layout != null) {
                    ad_layout.loadVideoAD(VideoViewAdLayout.AD_END);
                }
                if (mVideoCompletionListener != null) {
                    mVideoCompletionListener.onCompletion(mp);
                }
            }
        });
        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false means MediaPlayer goes on to call the completion listener after
                // an error.
                return false;
            }
        });
        switch_videorate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initRatePop();
            }
        });
        // Both animation listeners move the free-play tip. It hides while the bar animates, then
        // sits above the bar when the bar comes in and at the bottom edge when it goes out. This
        // happens only when free_time is a positive limit; removeRule needs API 17, hence the
        // NewApi suppression.
        anim_bottom_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Util.setVisibility(free_play_tip, View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onAnimationEnd(Animation animation) {
                if (free_time == -1 || free_time == 0) {
                    return;
                }
                Util.setVisibility(free_play_tip, View.VISIBLE);
                RelativeLayout.LayoutParams tippar = (RelativeLayout.LayoutParams) free_play_tip.getLayoutParams();
                tippar.addRule(RelativeLayout.ABOVE, bottom_bar.getId());
                tippar.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                free_play_tip.setLayoutParams(tippar);
            }
        });
        anim_bottom_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Util.setVisibility(free_play_tip, View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onAnimationEnd(Animation animation) {
                if (free_time == -1 || free_time == 0) {
                    return;
                }
                Util.setVisibility(free_play_tip, View.VISIBLE);
                RelativeLayout.LayoutParams tippar = (RelativeLayout.LayoutParams) free_play_tip.getLayoutParams();
                tippar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tippar.removeRule(RelativeLayout.ABOVE);
                free_play_tip.setLayoutParams(tippar);
            }
        });
    }

    public boolean getDragState() {
        return mDragging;
    }

    private void updatePausePlay() {
        // pause_btn is null until the first bottom bar is built.
        if (pause_btn == null) {
            return;
        }
        if (video_view.isPlaying()) {
            ThemeUtil.setImageResource(context, pause_btn, R.drawable.video_pause_btn_hover);
        } else {
            ThemeUtil.setImageResource(context, pause_btn, R.drawable.video_play_btn_hover);
        }
    }

    /**
     * 切换播放状态
     */
    protected void doPauseResume() {
        // Pausing asks the ad layout for a pause ad and reports "paused". Resuming hides the ad
        // layout and reports "playing". isPause also suppresses the loading spinner.
        if (video_view.isPlaying()) {
            video_view.pause();
            if (ad_layout != null) {
                ad_layout.loadVideoAD(VideoViewAdLayout.AD_PAUSE);
            }
            upLoadDataStatistics(VIDEO_PLAY_PAUSE);
            isPause = true;
        } else {
            video_view.start();
            Util.setVisibility(ad_layout, View.GONE);
            upLoadDataStatistics(VIDEO_PLAY_PLAY);
            isPause = false;
        }
        updatePausePlay();
    }

    /**
     * 显示控制条
     */
    private void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * 显示控制条，定时隐藏
     *
     * @param timeout 延迟时间， 为0则不隐藏
     */
    private void show(int timeout) {
        // The volume button is clickable while controls are shown; hide() disables it.
        volume_btn.setClickable(true);
        // In fullscreen the share button follows isOpenShare alone. In portrait it also needs
        // isShowShareBtn.
        if (isFull) {
            Util.setVisibility(share_btn, isOpenShare ? View.VISIBLE : View.GONE);
        } else {
            if (isShowShareBtn) {
                Util.setVisibility(share_btn, isOpenShare ? View.VISIBLE : View.GONE);
            } else {
                Util.setVisibility(share_btn, View.GONE);
            }
        }
        // Animations run only on the hidden-to-shown transition. Repeated calls while shown just
        // refresh the play icon, restart the progress loop and push the hide timer back.
        if (!isShow) {
            // The top bar and side panel appear only in fullscreen or when isOnlyBack is set.
            if (isFull || isOnlyBack) {
                Util.setVisibility(top_bar, View.VISIBLE);
                Util.setVisibility(interaction_layout, View.VISIBLE);
                top_bar.startAnimation(anim_top_in);
                interaction_layout.startAnimation(anim_right_in);
            }
            Util.setVisibility(bottom_bar, View.VISIBLE);
            bottom_bar.startAnimation(anim_bottom_in);
        }
        isShow = true;
        updatePausePlay();
        mHandler.sendEmptyMessage(PROGRESS_CHANGED);
        // With timeout 0, no new hide is queued, and a hide queued by an earlier call is left in
        // place.
        if (timeout != 0) {
            mHandler.removeMessages(HIDE_CONTROLBAR);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDE_CONTROLBAR), timeout);
        }
    }

    /**
     * 隐藏控制条
     */
    protected void hide() {
        volume_btn.setClickable(false);
        // The visibility changes and animations run only when the controls were shown. isShow is
        // cleared in any case.
        if (isShow) {
            if (isFull || isOnlyBack) {
                Util.setVisibility(top_bar, View.GONE);
                Util.setVisibility(interaction_layout, View.GONE);
                top_bar.startAnimation(anim_top_out);
                interaction_layout.startAnimation(anim_right_out);
            }
            // Stops the progress loop, closes the volume panel and rate popup, and unchecks the
            // rate toggle.
            mHandler.removeMessages(PROGRESS_CHANGED);
            Util.setVisibility(volume_layout, View.GONE);
            bottom_bar.startAnimation(anim_bottom_out);
            Util.setVisibility(bottom_bar, View.GONE);
            switch_videorate.setChecked(false);
            if (switchrate_pop != null && switchrate_pop.isShowing()) {
                switchrate_pop.dismiss();
            }
        }
        isShow = false;
    }

    public void setTopShareBtnVisible(boolean Visible) {
        isShowShareBtn = Visible;
    }

    /**
     * 同步进度
     */
    private long setProgress() {
        long position;
        // Returns 0 while dragging, which makes the handler's next delay a full 1000 ms if it were
        // rescheduled.
        if (mDragging) {
            position = 0;
        } else {
            position = video_view.getCurrentPosition();
            long duration = video_view.getDuration();
            // Skips the update until both values are positive. With position 90000 and duration
            // 360000, pos is 250. pos 0 is not written, so the bar is not reset in the first
            // permille.
            if (duration > 0 && position > 0) {
                int pos = (int) (1000 * position / duration);
                if (pos > 0) {
                    seek_bar.setProgress(pos);
                }
                // This is where mDuration learns the real length, which the seek and gesture code
                // then rely on.
                mDuration = duration;
                if (end_time != null) {
                    end_time.setText(Util.generateTime(mDuration));
                }
                if (cur_time != null) {
                    cur_time.setText(Util.generateTime(position));
                }
            }
        }
        return position;
    }

    /**
     * 同步系统音量到音量条
     */
    private void setVolume() {
        // Polled every 100 ms so hardware volume key changes show on the bar. setProgress then
        // fires the bar's listener, which writes the same value back and updates the mute icon.
        currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
        vertical_seek_bar.setProgress(currentVolume);
    }

    private void registerNetChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        // Registered at run time on the context. unregisterNetChangeReceiver releases it from
        // onDestroy.
        filter.setPriority(1000);
        mNetChangeReceiver = new NetChangeReceiver();
        context.registerReceiver(mNetChangeReceiver, filter);
    }

    private void isShowLoading() {
        // Runs on the Timer thread on every tenth tick, about once per second. An unchanged
        // position across that second shows the spinner, and any change hides it.
        if (timerCount % 10 == 0 && !isPlayComplete) {// 每秒判断一次是否加载完成
            if (old_poaition == getCurrentPosition()) {
                mHandler.sendEmptyMessage(SHOW_LOADING);
            } else {
                mHandler.sendEmptyMessage(HIDE_LOADING);
            }
            old_poaition = getCurrentPosition();
        }
    }

    protected void getVideoViewPosition() {
        // Checked about once per second while playing. Past free_time, onStop pauses and saves the
        // position, and the pay layout covers the video.
        if (free_time != -1 && video_view != null && video_view.isPlaying() && timerCount % 10 == 0) {// 每秒判断一次是否播放到试看位置
            if (getCurrentPosition() > free_time) {
                onStop();
                Util.setVisibility(video_pay_layout, View.VISIBLE);
            }
        }
    }

    private void stopAudioService() {
        try {
            // Checked every 100 ms. While video plays, the separately running AudioService is
            // stopped; any exception is swallowed.
            if (video_view != null && video_view.isPlaying() && Util.isServiceRunning(context, "com.zenbefen.android.factory.service.AudioService")) {
                context.stopService(new Intent(context, AudioService.class));
            }
        } catch (Exception e) {

        }
    }

    private void unregisterNetChangeReceiver() {
        try {
            if (mNetChangeReceiver != null) {
                context.unregisterReceiver(mNetChangeReceiver);
                mNetChangeReceiver = null;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void showTip() {
        // Shows the tip only if it is not already visible, and hides it again after 2 s. Tapping
        // the tip hides it sooner.
        if (tip_tv != null && tip_tv.getVisibility() != View.VISIBLE) {
            Util.setVisibility(tip_tv, View.VISIBLE);
            tip_tv.startAnimation(anim_top_in);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hidTip();
                }
            }, 2000);
        }
    }

    private void hidTip() {
        if (tip_tv != null && View.GONE != tip_tv.getVisibility()) {
            Util.setVisibility(tip_tv, View.GONE);
            tip_tv.startAnimation(anim_top_out);
        }
    }

    private void unregisterBroadcastReceiver() {
        unregisterNetChangeReceiver();
    }

    private void checkNetWork() {
        // No connection and mobile data each show a tip; Wi-Fi shows nothing.
        if (!Util.isConnected()) {
            tip_tv.setText("网络异常，请打开网络");
            showTip();
        } else if (!Util.isWifiActive(context)) {
            tip_tv.setText("您正在使用非WIFI网络，请注意流量");
            showTip();
        }
    }

    private class NetChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Re-runs the network tip on each connectivity change while registered.
            if (TextUtils.equals(action, CONNECTIVITY_CHANGE_ACTION)) {
                checkNetWork();
            }
        }
    }

    /**
     * Runs on the Timer thread. Volume sync and the free-time check are posted to mHandler.
     * isShowLoading and stopAudioService run directly on this thread, and isShowLoading posts its
     * own messages.
     */
    class VideoPlayThread extends TimerTask {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(VOLUME_CHANGED);
            mHandler.sendEmptyMessage(CHECK_VIDEO_POSITION);
            isShowLoading();
            stopAudioService();
            timerCount++;
        }

    }

    /**
     * True when setVideoLayoutBaseData received an exact 4:3 ratio; setVideoLayoutSize then passes
     * 0 by 0 to the video view.
     */
    private boolean is_defaspect;

    private void setVideoLayout() {
        // Fullscreen uses Variable.HEIGHT as the width because the screen is rotated. In portrait,
        // maxWidth 1080 at 16:9 gives 1080*9/16 = 607 after integer division.
        if (isFull) {
            videoViewWidth = Variable.HEIGHT;
            videoViewHight = Variable.WIDTH;
        } else {
            videoViewWidth = maxWidth;
            videoViewHight = (maxWidth * ratioHeight / ratioWidth);
        }
        setVideoLayoutSize(videoViewWidth, videoViewHight);
        // The rate toggle appears only when there is more than one rate.
        if (mLiveChannelRateList != null && mLiveChannelRateList.size() > 1) {
            Util.setVisibility(switch_videorate, View.VISIBLE);
        }
        // Without isOnlyBack, the top bar and side panel belong to fullscreen; show() and hide()
        // toggle them later.
        Util.setVisibility(interaction_layout, isFull ? View.VISIBLE : View.GONE);
        Util.setVisibility(top_bar, isFull ? View.VISIBLE : View.GONE);
        ThemeUtil.setImageResource(context, full_screen, isFull ? R.drawable.video_outfull_btn_hover : R.drawable.video_full_btn_hover);
    }

    public VideoViewLayout setVideoLayoutBaseData(final Map<String, String> module_data, final int ratioWidth, final int ratioHeight, final int maxWidth) {
        this.module_data = module_data;
        // A zero in either value keeps the previous ratio.
        if (ratioWidth != 0 && ratioHeight != 0) {
            this.ratioWidth = ratioWidth;
            this.ratioHeight = ratioHeight;
            LogUtil.d("视频宽高比：" + ratioWidth + "  " + ratioHeight);
        }
        // Computed from the arguments: 4 and 3 give true, 16 and 9 give false. A zero argument
        // makes the division infinite or NaN, so the result is false. Nothing is resized here;
        // sizing happens on the next orientation call.
        is_defaspect = (ratioWidth * 1.0 / ratioHeight) == (4.0 / 3);
        // Reads attrs/isOpenShare from module_data with default "0".
        isOpenShare = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"), false);
        LogUtil.d("视频宽高比是不是默认的4:3：" + is_defaspect);
        this.maxWidth = maxWidth;
        return this;
    }

    public VideoViewLayout setLiveVideoData(final boolean isLiveVideo, final String videoId) {
        // Used only by upLoadDataStatistics, for the "type" (live/vod) and "id" fields.
        this.isLiveVideo = isLiveVideo;
        this.videoId = videoId;
        return this;
    }

    public VideoViewLayout setProgramName(final String name) {
        if (!Util.isEmpty(name)) {
            channel_name.setText(name);
        }
        return this;
    }

    public VideoViewLayout displayLogo(final String url) {
        LogUtil.log("视频logo", url);
        // An empty URL hides the logo; otherwise the image loads at a 100dp by 100dp target.
        if (!Util.isEmpty(url)) {
            Util.setVisibility(logo, View.VISIBLE);
            ImageLoaderUtil.loadingImg(context, url, logo, Util.toDip(100), Util.toDip(100));
        } else {
            Util.setVisibility(logo, View.GONE);
        }
        return this;
    }

    public VideoViewLayout setIs_audio(final String is_audio) {
        this.is_audio = ConvertUtils.toBoolean(is_audio);
        return this;
    }

    public VideoViewLayout setVideoUrlOnly(final String url) {
        // Stores the URL without loading it. Statistics, onResume and onStop check it, and
        // SHOW_LOADING compares it.
        this.videoUrl = url;
        LogUtil.d("视频播放url：" + url);
        return this;
    }

    public VideoViewLayout setVideoUrl(String url) {
        // Resets the bar so the old position does not show while the new URL starts from 0.
        seek_bar.setProgress(0);
        return setVideoUrl(url, 0);
    }

    public VideoViewLayout setVideoUrl(String url, int lastPoition) {
        // An empty URL changes nothing. Otherwise the URL is stored before loading, so it stays
        // set even if setVideoPath throws, and the exception is ignored.
        if (!TextUtils.isEmpty(url)) {
            setVideoUrlOnly(url);
            try {
                video_view.setVideoPath(this.videoUrl);
                video_view.requestFocus();
                // lastPoition is in ms; the seek is issued right after setVideoPath, before the
                // prepared callback.
                if (lastPoition != 0) {
                    video_view.seekTo(lastPoition);
                }
            } catch (Exception e) {

            }
        }
        return this;
    }

    public VideoViewLayout setOnVideoLayoutListener(VideoLayoutListener videoLayoutListener) {
        this.mVideoLayoutListener = videoLayoutListener;
        return this;
    }

    public VideoViewLayout setTopBarShowBack(final boolean isOnlyBack) {
        // With isOnlyBack, show() and hide() also toggle the top bar in portrait. It stays
        // transparent there and is tinted in landscape.
        this.isOnlyBack = isOnlyBack;
        if (isOnlyBack) {
            top_bar.setBackgroundColor(Color.TRANSPARENT);
        }
        return this;
    }

    public VideoViewLayout setPlay_position(long play_position) {
        this.play_position = play_position;
        return this;
    }

    public VideoViewLayout setAutoRoate(boolean autoRoate) {
        // When set, each orientation switch requests SCREEN_ORIENTATION_SENSOR 2 s later so the
        // device can rotate freely again; the context must be an Activity.
        this.autoRoate = autoRoate;
        return this;
    }

    public VideoViewLayout onOrientationLandscape() {
        // The bar is rebuilt from the new configuration, then isFull is set before setVideoLayout
        // reads it to size the view.
        hideSystemUI();
        initViewByConfiguration();
        isFull = true;
        setVideoLayout();
        if (isOnlyBack) {
            top_bar.setBackgroundColor(Color.parseColor("#e6000000"));
        }
        show();
        if (autoRoate) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }, 2000);
        }
        return this;
    }

    public VideoViewLayout onOrientationPortrait() {
        // Mirrors onOrientationLandscape: exit fullscreen, rebuild the portrait bar, size for
        // portrait and hide the controls.
        showSystemUI();
        initViewByConfiguration();
        isFull = false;
        setVideoLayout();
        if (isOnlyBack) {
            top_bar.setBackgroundColor(Color.TRANSPARENT);
        }
        hide();
        if (autoRoate) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }, 2000);
        }
        return this;
    }

    @SuppressLint("NewApi")
    private void hideSystemUI() {
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @SuppressLint("NewApi")
    private void showSystemUI() {
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * With a non-4:3 ratio, fullscreen derives width from height: a height of 1080 at 16:9 gives
     * 1920. Portrait uses maxWidth at the ratio. At 4:3 both stay 0.
     */
    private VideoViewLayout setVideoLayoutSize(int layoutwidth, int layoutheight) {
        int width = 0, height = 0;
        if (!is_defaspect) {
            if (isFull) {
                width = layoutheight * ratioWidth / ratioHeight;
                height = layoutheight;
            } else {
                width = maxWidth;
                height = maxWidth * ratioHeight / ratioWidth;
            }
        }
        video_view.setDimensions(width, height);
        video_view.getHolder().setFixedSize(width, height);
        // Overlays use videoViewWidth and videoViewHight, which setVideoLayout assigns before
        // calling here.
        controller_layout.setLayoutParams(new RelativeLayout.LayoutParams(videoViewWidth, videoViewHight));
        loading_root_layout.setLayoutParams(new FrameLayout.LayoutParams(videoViewWidth, videoViewHight));
        ViewGroup.LayoutParams layoutpar = getLayoutParams();
        // getLayoutParams is null before the view has a parent, so generic params are created.
        if (layoutpar == null) {
            layoutpar = new ViewGroup.LayoutParams(layoutwidth, layoutheight);
        } else {
            layoutpar.width = layoutwidth;
            layoutpar.height = layoutheight;
        }
        setLayoutParams(layoutpar);
        return this;
    }

    public void setOnCompletionListener(VideoCompletionListener mVideoCompletionListener) {
        this.mVideoCompletionListener = mVideoCompletionListener;
    }

    public int getVideoViewWidth() {
        return videoViewWidth;
    }

    public int getVideoViewHight() {
        return videoViewHight;
    }

    public boolean isFull() {
        return isFull;
    }

    public MyVideoView getVideoView() {
        return video_view;
    }

    public long getCurrentPosition() {
        // A MediaPlayer IllegalStateException leaves 0. A 0 is replaced by an estimate from the
        // seek bar: progress 500 with mDuration 200000 gives 100000 ms.
        long curpos = 0;
        try {
            curpos = video_view.getCurrentPosition();
        } catch (IllegalStateException e) {
        }
        if (curpos == 0 && seek_bar != null) {
            curpos = (mDuration * seek_bar.getProgress()) / 1000;
        }
        return curpos;
    }

    public ImageView getImageOnVideoView() {
        return video_view_img;
    }

    public static interface VideoCompletionListener {
        public void onCompletion(MediaPlayer mp);
    }

    public static interface VideoLayoutListener {
        public void fullScreen();

        public void back();

        public void comment();

        public void share();

        public void loadVideoUrl(String url);

        public void finish();
    }

    ////////////////////////////activity通用方法/////////////////////////////////////////////
    public void onResume() {
        // Does nothing without a URL. The placeholder is hidden after 200 ms, and "playing" is
        // reported on each resume with a URL.
        if (!TextUtils.isEmpty(videoUrl)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Util.setVisibility(video_view_hide, View.GONE);
                }
            }, 200);
            LogUtil.e("play_position>>>>>>>>>" + play_position);
            // Resumes the saved position only once the duration is known. For play_position 30000
            // and mDuration 120000, the bar is set to 250.
            if (play_position != -1 && mDuration != 0) {
                video_view.seekTo((int) play_position);
                seek_bar.setProgress((int) (play_position * 1000 / mDuration));
                video_view.start();
                play_position = -1;
            }
            upLoadDataStatistics(VIDEO_PLAY_PLAY);
        }
    }

    public void onStop() {
        // Pauses, covers the surface with the placeholder and saves the position for onResume.
        // getVideoViewPosition also calls this when the preview time runs out.
        if (!TextUtils.isEmpty(videoUrl)) {
            if (video_view.isPlaying()) {
                video_view.pause();
            }
            Util.setVisibility(video_view_hide, View.VISIBLE);
            play_position = getCurrentPosition();
            try {
                // For locally proxied URLs with the prefix tested here, the watch position is also
                // stored through DownloadDBHelper.
                if (videoUrl.startsWith("http://localhost:12345")) {
                    DownloadDBHelper.updateWatchTime(videoUrl, play_position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.e("play_position>>>>>>>>>" + play_position);
            upLoadDataStatistics(VIDEO_PLAY_PAUSE);
        }
    }

    public void onDestroy() {
        // Cancelling both timers stops new ticks before playback is stopped and the receiver
        // removed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mVideoPlayTimer != null) {
            mVideoPlayTimer.cancel();
            mVideoPlayTimer = null;
        }
        video_view.stopPlayback();
        upLoadDataStatistics(VIDEO_PLAY_STOP);
        unregisterBroadcastReceiver();
    }

    ////////////////////////////activity通用方法/////////////////////////////////////////////

    /**
     * 选择支付
     */
    public static interface VideoPayListener {
        public void movieOnClick();

        public void vipOnClick();

        public void goLoginOnClick();
    }

    public void resetFreePlayData() {
        // Removes the preview limit and pay listener and hides the pay layout and the tip.
        free_time = -1;
        mVideoPayListener = null;
        Util.setVisibility(video_pay_layout, View.GONE);
        Util.setVisibility(free_play_tip, View.GONE);
    }

    public void setFreePlayData(final int free_time, VideoPayListener mVideoPayListener) {
        // free_time is in ms, as setFreePlayView divides by 60000. 0 makes initPayLayout show the
        // pay layout at once.
        this.free_time = free_time;
        this.mVideoPayListener = mVideoPayListener;
        initPayLayout();
    }

    private void initPayLayout() {
        // A zero limit shows the pay layout now. A positive limit only sets the text, and
        // getVideoViewPosition shows the layout later.
        if (free_time == 0) {
            pay_tiptext.setText("观看此视频请");
            Util.setVisibility(video_pay_layout, View.VISIBLE);
        } else {
            pay_tiptext.setText("试看已结束，继续观看请");
        }
        // Without a user token, a login link is added. The clickable span covers the text from
        // index 5 to its end.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Util.setVisibility(vip_login_in, View.VISIBLE);
            final String text = "已是会员可登录观看";
            SpannableString msp = new SpannableString(text);
            msp.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.WHITE);
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                    if (mVideoPayListener != null) {
                        mVideoPayListener.goLoginOnClick();
                    }
                }
            }, 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vip_login_in.setHighlightColor(Color.TRANSPARENT);
            vip_login_in.setText(msp);
            vip_login_in.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            Util.setVisibility(vip_login_in, View.GONE);
        }
        buy_vip.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                if (mVideoPayListener != null) {
                    mVideoPayListener.vipOnClick();
                }
            }
        });
        buy_movie.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                // isFastDoubleClick also filters repeated taps on the movie purchase button.
                if (mVideoPayListener != null && !Util.isFastDoubleClick()) {
                    mVideoPayListener.movieOnClick();
                }
            }
        });
        // The free-play tip is built only for a positive limit.
        if (free_time == 0 || free_time == -1) {
            return;
        }
        setFreePlayView();
    }

    private void setFreePlayView() {
        // Minutes use integer division: 150000 ms gives 2. This setText also clears text appended
        // by an earlier call before the spans are appended.
        free_play_tip.setText("你可以免费观看前" + (free_time / 60 / 1000) + "分钟，观看全片请");
        final String tiptext = "开通会员或购买影片";
        SpannableString tipmsp = new SpannableString(tiptext);
        // The first span covers indexes 0..4 and calls vipOnClick. The second covers 5 to the end
        // and calls movieOnClick. The character at index 4 is not clickable.
        tipmsp.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#00b0ff"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                if (mVideoPayListener != null && !Util.isFastDoubleClick()) {
                    mVideoPayListener.vipOnClick();
                }
            }
        }, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipmsp.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#00b0ff"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                if (mVideoPayListener != null && !Util.isFastDoubleClick()) {
                    mVideoPayListener.movieOnClick();
                }
            }
        }, 5, tiptext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        free_play_tip.setHighlightColor(Color.TRANSPARENT);
        free_play_tip.append(tipmsp);
        free_play_tip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    ////////////////////////////滑动调整播放进度和声音/////////////////////////////////////////////
    int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
    /**
     * Volume and seek progress are captured at ACTION_DOWN, so each move applies its total offset
     * from the touch start rather than adding up.
     */
    int curVolume, curPlayRate;
    boolean isMove;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While an ad is on, every touch is consumed and ignored.
        if (ad_layout != null && ad_layout.isAdOn()) {
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = (int) ev.getX();
                y1 = (int) ev.getY();
                curVolume = vertical_seek_bar.getProgress();
                curPlayRate = seek_bar.getProgress();
                isMove = false;
                break;
            case MotionEvent.ACTION_UP:
                // A quick second tap toggles play/pause. Any other ACTION_UP, including the end of
                // a drag, toggles the controls.
                if (Util.isFastDoubleClick()) {
                    doPauseResume();
                    break;
                }
                if (isShow) {
                    hide();
                } else {
                    show();
                }
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                x2 = (int) ev.getX();
                y2 = (int) ev.getY();
                int absy = Math.abs(y1 - y2);
                int absx = Math.abs(x1 - x2);
                double tan;
                //滑动角度
                double angle = Math.toRadians(15);
                // Horizontal drags need more than Variable.LEFT_RIGHT_DISTANCE, vertical ones more
                // than 50 px. Each must stay within 15° of its axis: absx 200 with absy 40 gives a
                // tangent of 0.2, below tan 15° ≈ 0.268, so it seeks.
                if (absx > Variable.LEFT_RIGHT_DISTANCE) {
                    isMove = true;
                    show();
                    tan = (double) absy / absx;
                    if (tan < Math.tan(angle)) {
                        if (x1 > x2) {//向左滑动
                            right2Left(x1 - x2);
                        } else {//向右滑动
                            left2Right(x2 - x1);
                        }
                    }
                } else if (absy > 50) {
                    isMove = true;
                    show();
                    tan = (double) absx / absy;
                    if (tan < Math.tan(angle)) {
                        if (isFull) {
                            // The volume panel is shown during vertical drags in fullscreen.
                            Util.setVisibility(volume_layout, View.VISIBLE);
                        }
                        if (y1 > y2) {// 向上滑动
                            down2up(y1 - y2);
                        } else {// 向下滑动
                            up2down(y2 - y1);
                        }
                    }
                }
                // isMove is cleared again at the end of every move event.
                isMove = false;
                break;
        }
        return true;
    }

    // 由上至下
    private void up2down(int distance) {
        if (Variable.VIDEO_CAN_GESTURE) {
            // The drag is scaled by view height to volume steps. With maxVolume 15, height 600 and
            // distance 200, that is 5 steps, so volume 10 becomes 5. Results below 0 are ignored
            // rather than clamped.
            double pro = ((1.0d * maxVolume * distance) / videoViewHight);
            int setpro = (int) (curVolume - pro);
            if (setpro >= 0) {
                vertical_seek_bar.setProgress(setpro);
            }
        }
    }

    // 由下至上
    private void down2up(int distance) {
        if (Variable.VIDEO_CAN_GESTURE) {
            // Same scaling upward; results above maxVolume are ignored.
            double pro = ((1.0d * maxVolume * (distance)) / videoViewHight);
            int setpro = (int) (curVolume + pro);
            if (setpro <= maxVolume) {
                vertical_seek_bar.setProgress(setpro);
            }
        }
    }

    //由左到右
    private void left2Right(int distance) {
        if (Variable.VIDEO_CAN_GESTURE) {
            // A full-width drag spans the 1000-step bar. Width 1080 and distance 270 give 250, so
            // progress 300 becomes 550 and the video seeks to 55% of mDuration. Results of 1000 or
            // more are ignored.
            double pro = ((1.0d * 1000 * distance) / videoViewWidth);
            int setpro = (int) (curPlayRate + pro);
            if (setpro < 1000) {
                seek_bar.setProgress(setpro);
                video_view.seekTo((int) (mDuration * setpro / 1000));
            }
        }
    }

    //由右到左
    private void right2Left(int distance) {
        if (Variable.VIDEO_CAN_GESTURE) {
            // Same scaling backward; results of 0 or less are ignored.
            double pro = ((1.0d * 1000 * distance) / videoViewWidth);
            int setpro = (int) (curPlayRate - pro);
            if (setpro > 0) {
                seek_bar.setProgress(setpro);
                video_view.seekTo((int) (mDuration * setpro / 1000));
            }
        }
    }


    ///////////////////////////////////////////广告部分///////////////////////////////////
    private VideoViewAdLayout ad_layout;

    public void initAdData(AdBaseBean adbasebean, String url) {
        // Without an ad, the URL plays directly. Otherwise the ad layout receives the URL, this
        // view and the listener, is sized to the current video size and is added on top.
        if (adbasebean == null) {
            setVideoUrl(url);
        } else {
            ad_layout = new VideoViewAdLayout(context);
            ad_layout.initAdLayout(adbasebean, url, this, mVideoLayoutListener);
            ad_layout.setLayoutParams(new FrameLayout.LayoutParams(videoViewWidth, videoViewHight));
            addView(ad_layout);
        }
    }

    ///////////////////////////////////////////清晰度分割线///////////////////////////////////
    private ArrayList<VideoRateBean> mLiveChannelRateList;
    /**
     * stream_name of the selected rate; empty until setLiveChannelRateList or a popup choice sets
     * it.
     */
    private String currentRateType = "";
    private List<Map<String, String>> switchratelist = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;
    private boolean isLiveVideo = false;
    private String videoId;

    private String getCurrentRateType() {
        return currentRateType;
    }

    public String getCurrentRateUrl(ArrayList<VideoRateBean> mLiveChannelRateList, String defaultUrl) {
        // With at most one rate, defaultUrl is returned. With no selection, the first rate's m3u8
        // is used. With a selection, the last entry whose stream_name matches wins and also sets
        // video_quality for statistics; no match keeps defaultUrl.
        String video_url = defaultUrl;
        if (mLiveChannelRateList != null && mLiveChannelRateList.size() > 1) {
            String currentRateType = getCurrentRateType();
            if (TextUtils.isEmpty(currentRateType)) {
                video_url = mLiveChannelRateList.get(0).getM3u8();
            } else {
                for (VideoRateBean ratebean : mLiveChannelRateList) {
                    if (currentRateType.equals(ratebean.getStream_name())) {
                        video_url = ratebean.getM3u8();
                        video_quality = ratebean.getName() + "  " + ratebean.getStream_name();
                    }
                }
            }
            setLiveChannelRateList(mLiveChannelRateList);
        }
        return video_url;
    }

    /**
     * 设置清晰度列表并初始化默认清晰度
     *
     * @param mLiveChannelRateList
     */
    public void setLiveChannelRateList(ArrayList<VideoRateBean> mLiveChannelRateList) {
        this.mLiveChannelRateList = mLiveChannelRateList;
        // A default is chosen only when nothing is selected yet, so a user's choice survives later
        // list updates.
        if (TextUtils.isEmpty(currentRateType) && mLiveChannelRateList != null && mLiveChannelRateList.size() > 0) {
            VideoRateBean bean = mLiveChannelRateList.get(0);
            currentRateType = bean.getStream_name();
            switch_videorate.setText(bean.getName());
            if (mLiveChannelRateList.size() > 1) {
                Util.setVisibility(switch_videorate, View.VISIBLE);
            }
        }
    }

    private void initRatePop() {
        // A second tap while the popup is open closes it.
        if (mLiveChannelRateList == null || mLiveChannelRateList.size() == 0) {
            return;
        }
        if (switchrate_pop != null && switchrate_pop.isShowing()) {
            switchrate_pop.dismiss();
            return;
        }
        // The titles are rebuilt in the same list instance the adapter holds, so
        // notifyDataSetChanged is enough once the popup view exists.
        switchratelist.clear();
        for (VideoRateBean bean : mLiveChannelRateList) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("title", bean.getName());
            switchratelist.add(map);
        }
        if (video_pop_layout == null) {
            video_pop_layout = LayoutInflater.from(context).inflate(R.layout.video_pop_layout, null, false);
            ListView videoplayer_poplist = video_pop_layout.findViewById(R.id.videoplayer_poplist);
            adapter = new SimpleAdapter(context, switchratelist, R.layout.video_pop_item, new String[]{"title"}, new int[]{R.id.videorate_type});
            videoplayer_poplist.setAdapter(adapter);
            videoplayer_poplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Records the choice and asks the listener to load that rate's m3u8.
                    VideoRateBean bean = mLiveChannelRateList.get(position);
                    currentRateType = bean.getStream_name();
                    switch_videorate.setText(bean.getName());
                    switchrate_pop.dismiss();
                    if (mVideoLayoutListener != null) {
                        mVideoLayoutListener.loadVideoUrl(bean.getM3u8());
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
        // The popup opens above the toggle, 42dp wide and 25dp tall per entry; dismissing it
        // unchecks the toggle.
        switchrate_pop = CustomPopup.initPopupWindow(video_pop_layout, switch_videorate,
                CustomPopup.ABOVE, Util.toDip(42),
                Util.toDip(25) * switchratelist.size(), 0,
                null, new CustomPopup.PopTouchListener() {
                    @Override
                    public void setOnDismissListener() {
                        switch_videorate.setChecked(false);
                    }

                });
        switch_videorate.setChecked(true);
    }

    /**
     * 播放统计
     */
    private void upLoadDataStatistics(String type) {
        // Nothing is sent without a customer id or a video URL.
        if (TextUtils.isEmpty(Variable.CUSTOM_ID) || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        String url = "http://stat.cloud.example/player_stat.php";
        String nettype = "";
        if (Util.isConnected()) {
            if (Util.isWifiActive(context)) {
                nettype = "WiFi";
            } else {
                nettype = "WWAN";
            }
        } else {
            nettype = "Unavailable";
        }
        // play_time is parsed back from the cur_time label and scaled by 1000, so it has the
        // label's whole-second resolution. stay_time is ms since construction.
        int play_time = (int) (cur_time != null ? (Util.reGenerateTime(cur_time.getText().toString())) * 1000L : 0L);
        int stay_time = (int) ((System.currentTimeMillis() - _operationOccurTime));
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("version_code", String.valueOf(Util.getVersionCode(context)));
        map.put("debug", Util.getDebug());
        map.put("device_token", Util.getDeviceToken(context));
        map.put("app_version", Variable.APP_VERSION_NAME);
        map.put("version", Variable.APP_VERSION_NAME);
        map.put("_member_id", Variable.SETTING_USER_ID);
        map.put("event", type);
        map.put("nettype", nettype);
        map.put("types", Build.MODEL);
        map.put("system", Build.VERSION.RELEASE);
        map.put("program_name", context.getString(R.string.app_name));
        map.put("current", "" + play_time);
        map.put("stay_time", "" + stay_time);
        map.put("customer_id", Variable.CUSTOM_ID);
        map.put("client", "android");
        map.put("id", videoId);
        map.put("dutation", mDuration + "");
        map.put("type", isLiveVideo ? "live" : "vod");
        map.put("name", channel_name.getText().toString());
        if (!TextUtils.isEmpty(video_quality)) {
            map.put("video_quality", video_quality);
        }
        // The POST response is ignored and no error listener is given.
        DataRequestUtil.getInstance(context).post(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {

            }
        }, null, map);
    }
}
