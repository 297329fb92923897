/*
 * An overlay that shows an image ad over a video at its start, when it is paused, or at its end.
 * initAdLayout stores the ad set, video URL, video layout and listener, then runs the start state.
 * loadVideoAD picks the ad for a state. If an image ad exists, it hides the video layout, shows
 * this overlay and loads the image sized to the video. A start or end ad then counts down in
 * MyCount, whose finish hides the overlay and either loads the video or finishes through the
 * listener. A pause ad stays up until it is clicked.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.bean.AdBean;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

public class VideoViewAdLayout extends FrameLayout {
    private Context context;
    private AdBaseBean adbasebean;
    private String videoUrl;
    /**
     * Set true whenever an image ad is shown; within this class, only the pause-ad click and
     * setAdOn set it back.
     */
    private boolean isAdOn;//判定是否在播放广告
    /**
     * Countdown length in milliseconds, 5000 by default and replaced by each shown ad's time.
     */
    private long count_time = 5000;
    /**
     * Must be set through initAdLayout before an image ad is shown, since it is hidden and its
     * size is read.
     */
    private VideoViewLayout mVideoViewLayout;
    private VideoViewLayout.VideoLayoutListener mVideoLayoutListener;

    public VideoViewAdLayout(Context context) {
        super(context);
        init(context);
    }

    public VideoViewAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoViewAdLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * These views are filled in by Injection.init in init() from the inflated ad_layout.
     */
    @InjectByName
    private ImageView ad_img;
    @InjectByName
    private ProgressBar ad_progressbar;
    @InjectByName
    private TextView ad_time;
    @InjectByName
    private RelativeLayout ad_layout;

    private void init(Context context) {
        this.context = context;
        // Inflating with this as the root attaches ad_layout to the overlay. Injection has to come
        // after it so the fields can point at its views.
        View adview_layout = LayoutInflater.from(context).inflate(R.layout.ad_layout, this);
        Injection.init(this, adview_layout);
    }

    public boolean isAdOn() {
        return isAdOn;
    }

    public void setAdOn(boolean adOn) {
        this.isAdOn = adOn;
    }

    /**
     * Runs the start state at once, so with no start image ad the video URL goes straight to the
     * listener.
     */
    public void initAdLayout(AdBaseBean adbasebean, String url, VideoViewLayout videoViewLayout, VideoViewLayout.VideoLayoutListener listener) {
        this.videoUrl = url;
        this.adbasebean = adbasebean;
        this.mVideoViewLayout = videoViewLayout;
        this.mVideoLayoutListener = listener;
        loadVideoAD(AD_START);
    }

    /**
     * State codes shared by loadVideoAD and MyCount to decide what follows an ad.
     */
    public static final int AD_START = 0;
    public static final int AD_PAUSE = 1;
    public static final int AD_END = 2;

    /**
     * state is AD_START, AD_PAUSE or AD_END. If there is no image ad for the state, start loads the
     * video, end calls finish, and pause does nothing.
     */
    public void loadVideoAD(final int state) {
        // Stays null when there is no ad set or the state is not one of the three codes, which
        // leads to the no-ad branch.
        AdBean bean = null;
        if (adbasebean != null) {
            switch (state) {
                case AD_START:
                    bean = adbasebean.getStart_bean();
                    break;
                case AD_PAUSE:
                    bean = adbasebean.getPause_bean();
                    break;
                case AD_END:
                    bean = adbasebean.getEnd_bean();
                    break;
            }
        }
        // Only ads of type "image" are shown; an ad of any other type is handled as if there were
        // none.
        if (bean == null || !"image".equals(bean.getType())) {
            switch (state) {
                case AD_START:
                    if (mVideoLayoutListener != null) {
                        mVideoLayoutListener.loadVideoUrl(videoUrl);
                    }
                    break;
                case AD_END:
                    if (mVideoLayoutListener != null) {
                        mVideoLayoutListener.finish();
                    }
                    break;
            }
        } else {
            isAdOn = true;
            mVideoViewLayout.hide();
            setVisibility(View.VISIBLE);
            // A time below 1000 is taken as seconds. For example, "5" becomes 5000 ms and "3000"
            // stays 3000 ms, while "0" or "-2" end at 0 or -2000 and fall back to 5000.
            count_time = Long.parseLong(bean.getTime());
            if (count_time < 1000) {
                count_time = count_time * 1000;
            }
            if (count_time <= 0) {
                count_time = 5000;
            }
            if (bean.getType().equals("image")) {
                Util.setVisibility(ad_img, View.VISIBLE);
                // The image is loaded at the video view's width and height.
                ImageLoaderUtil.loadingImg(context, bean.getMaterial(), ad_img, ImageLoaderUtil.loading_50, new ImageLoaderUtil.LoadingImageListener() {
                    @Override
                    public void onLoadFailed() {
                        // On a failed image load the overlay is hidden and the video URL is
                        // loaded, whatever the state.
                        setVisibility(GONE);
                        if (mVideoLayoutListener != null) {
                            mVideoLayoutListener.loadVideoUrl(videoUrl);
                        }
                    }

                    @Override
                    public <T> void onResourceReady(T t) {
                        // The progress bar is hidden; the time label stays hidden until the
                        // countdown's first tick shows it.
                        Util.setVisibility(ad_progressbar, View.GONE);
                        Util.setVisibility(ad_time, View.GONE);
                        // A pause ad starts no countdown, so it stays on screen until the click
                        // below dismisses it.
                        if (state != AD_PAUSE) {
                            // Ticks once a second for count_time milliseconds, carrying the state
                            // so the finish knows what comes next.
                            MyCount mc = new MyCount(count_time, 1000, state);
                            mc.start();
                        }
                    }
                }, false, false, mVideoViewLayout.getVideoViewWidth(), mVideoViewLayout.getVideoViewHight());
                // The pause ad is dismissed by a single click, one that Util.isFastDoubleClick() does
                // not take for a repeat. This clears isAdOn and resumes through doPauseResume. Start
                // and end ads remove any earlier click listener.
                if (state == AD_PAUSE) {
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Util.isFastDoubleClick()) {
                                isAdOn = false;
                                mVideoViewLayout.doPauseResume();
                            }
                        }
                    });
                } else {
                    setOnClickListener(null);
                }
            }
        }
    }

    /**
     * A countdown that shows the remaining seconds on the overlay and, when done, hides it and
     * continues according to its state.
     */
    private class MyCount extends CountDownTimer {

        private int state = -1;

        public MyCount(long millisInFuture, long countDownInterval, int state) {
            super(millisInFuture, countDownInterval);
            this.state = state;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Util.setVisibility(ad_time, View.VISIBLE);
            // Rounded up, so 4999ms shows 5.
            int time = (int) Math.ceil(millisUntilFinished / 1000d);
            StringBuilder sb = new StringBuilder();
            // The number is drawn in red, followed by "秒" in white.
            sb.append("<font color='#ff0000'>" + time + "</font>").append("<font color='#ffffff'> 秒</font>");
            ad_time.setText(Html.fromHtml(sb.toString()));
        }

        @Override
        public void onFinish() {
            // Shows "0 秒" at the end, since the last tick reports a value above zero.
            ad_time.setText("0 秒");
            setVisibility(GONE);
            // AD_PAUSE never reaches this point, because no countdown is started for a pause ad.
            switch (state) {
                case AD_START:
                    if (mVideoLayoutListener != null) {
                        mVideoLayoutListener.loadVideoUrl(videoUrl);
                    }
                    break;
                case AD_END:
                    if (mVideoLayoutListener != null) {
                        mVideoLayoutListener.finish();
                    }
                    break;
            }
        }

    }
}
