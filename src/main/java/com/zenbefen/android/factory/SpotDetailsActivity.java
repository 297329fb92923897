/*
 * Shows one live topic: a header with its details, two tabs of rows (the live thread at index 0
 * and chat at index 1), and a footer for posting, liking, following and sharing. onCreate reads
 * the module configuration, builds the header and footer, attaches listeners and then requests the
 * topic details, which setData2View draws. Each resume, and each tab switch that has no loaded
 * rows, goes through onLoadMore; it fills the adapter and records the rows per tab in listMap, so
 * that likes and tab returns can find them again. The shared fields currentPostion, listMap,
 * dataIsInView, updateTime, sort_positive and isManage tie these paths together. Audio rows ask
 * record_handler to play, and it drives the single MediaPlayer held in player through playRecord.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SpotAudioPlayBean;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.bean.SpotPraiseBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.constants.SpotManageCallBack;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.SpotManageUtil;
import com.zenbefen.android.factory.util.SpotPraiseDataUtil;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.AudioViewLayout;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.TabLayout;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warnings for inflating layouts with a null parent and for the anonymous
 * Handler subclasses that this class creates in several places.
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class SpotDetailsActivity extends BaseSimpleActivity implements DataLoadListener {

    // Passed as the request code when the report and comment screens start. onActivityResult
    // compares it against the result code, and a result of 112 reloads the topic details.
    public static final int SPOTDETAILSCALLBACK = 112;
    // The message code that sort_handler reacts to: it refreshes the current tab from offset 0.
    public static final int SORT_REFRESH = 0;

    // Like every field marked @InjectByName, this is assigned by Injection.init(this, view) in
    // initHeaderView. No other code here assigns it, so it is null until that call runs.
    @InjectByName
    private RelativeLayout cursor;
    @InjectByName
    private ImageView cursor_underline;

    // play records the last command record_handler carried out ("play", "playing" or "pause").
    // tuwenol_should_report holds the raw configuration value that decides should_report.
    private String play, tuwenol_should_report = "";
    // Per tab, the rows shown since that tab's latest refresh, in adapter order. Keyed by tab
    // index: 0 is the live thread and 1 is chat.
    private SparseArray<ArrayList<SpotBean>> listMap = new SparseArray<>();
    // Per tab index, true once a load for that tab has succeeded. changeListLayout reads it to
    // decide whether to reload the tab or redraw it from listMap.
    private SparseArray<Boolean> dataIsInView = new SparseArray<>();

    private ListViewLayout listView;
    private MyAdapter adapter;

    // Copied from the detail response in setData2View and passed to the report screen from the
    // menu.
    private String content_title;
    private String content;
    private String userid;
    private String username;
    // Taken from the "id" extra in onCreate and appended to every request URL built here, so it
    // must be set before getDetailData or onLoadMore runs.
    private String topic_id;

    @InjectByName
    private TextView spot_detail_time;

    @InjectByName
    private TextView spot_detail_name, spot_detail_content_tv;

    @InjectByName
    private CircleImageView sopt_detail_head_img;
    @InjectByName
    private ImageView is_reporter;
    @InjectByName
    private TabLayout tab_layout;

    @InjectByName
    private TextView sopt_detail_theme, spot_detail_report_count_tv, spot_detail_view_count_tv,
            item_title_tv_tip;

    @InjectByName
    private ImageView spot_detail_video_img, spot_detail_video_play_img;
    @InjectByName
    private RelativeLayout spot_detail_video_layout;
    @InjectByName
    private LinearLayout spot_detail_img_layout, spot_head_content_layout;
    @InjectByName
    private AudioViewLayout audio_layout;

    // url holds the list request URL that onLoadMore built most recently.
    private String videoUrl, url;

    // The selected tab index, 0 for the live thread and 1 for chat. It picks the list endpoint,
    // the footer label, the row layout in getView and the listMap slot.
    private int currentPostion = 0;
    // The create_time of the first row from the detail response or from the latest refresh.
    // getNewDataCount sends it as the cutoff for newer rows.
    private String updateTime = "";
    // isManage is true only when the detail response has tuwenol_manage "1"; it adds status text
    // and the audit menus. sort_positive adds order_by=asc to the live thread request while it is
    // true.
    private boolean isManage = false,
            sort_positive = true;
    // The first entry of the detail response. It stays null until details load, so the click
    // handlers that read it check for null first.
    private SpotBean spotBean;

    // Handed to the adapter so that row controls (the sort toggle and the audit actions) can ask
    // for a refresh without a reference to the list view.
    private Handler sort_handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SORT_REFRESH:
                    onLoadMore(listView, true);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    // The header view inflated in initHeaderView, which holds the topic details and the tab strip.
    View view;

    // Configuration is read before initHeaderView because the footer labels depend on
    // should_report and spot_detail_foot_type. The header must exist before setListener attaches
    // handlers to its views, and topic_id must be set before getDetailData builds its URL.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout mContentView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.spot_detail_list, null);
        // The background colour comes from the module configuration, with white when the key is
        // absent.
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        setContentView(mContentView);
        isOpenShare = ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0");
        spot_detail_foot_type = ConfigureUtils.getMultiValue(module_data, "api/spot_detail_foot_type", "0");
        // should_report becomes false only when the configured value is exactly "0"; any other
        // value keeps the default true, which lets tab 0 open the report screen.
        tuwenol_should_report = ConfigureUtils.getMultiValue(module_data, "api/tuwenol_should_report", "0");
        if (TextUtils.equals(tuwenol_should_report, "0")) {
            should_report = false;
        }
        // The next lines build the overflow button: an image in a LinearLayout, added to the
        // action bar as menu id 3 and handled by onMenuClick.
        ImageView imageView = new ImageView(mContext);
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconLp.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(iconLp);
        LinearLayout spot_detail_more_ll = new LinearLayout(mContext);
        LinearLayout.LayoutParams moreLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // iconLp is already attached to imageView, and the margins set on the same object apply at
        // the next layout.
        iconLp.setMargins(0, Util.toDip(10), Util.toDip(10), Util.toDip(10));
        spot_detail_more_ll.setLayoutParams(moreLp);
        spot_detail_more_ll.addView(imageView);
        ThemeUtil.setBackground(mContext, imageView, R.drawable.spot_detail_more);
        actionBar.addMenu(3, spot_detail_more_ll, false);
        // Must be read before getDetailData and onLoadMore, because both append it to their URLs.
        topic_id = bundle.getString("id");
        listView = findViewById(R.id.listView);
        listView.setEmptyText("无相关数据");
        listView.setEmptyTextColor("#999999");
        // The list calls onLoadMore on this activity when the user pulls to refresh or to load
        // more.
        listView.setListLoadCall(this);
        // The adapter gets sort_handler so that a tap on its sort control can trigger a refresh
        // through SORT_REFRESH.
        adapter = new MyAdapter(sort_handler);
        listView.setAdapter(adapter);
        initHeaderView();
        setListener();
        getDetailData();
        // Paired with the unregister call in onDestroy.
        LoginUtil.getInstance(mContext).register(this);
    }

    // Menu id 3 is the overflow button built in onCreate; it opens the share, report or manage
    // menu. Any other id goes to the base class.
    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case 3:
                showMenu(isManage);
                break;
            default:
                super.onMenuClick(mid, v);
                break;
        }
    }

    private TabLayout tabLayout;
    // Set by the tab callback each time a tab view is inflated, so it ends up holding the point
    // view of the last tab built. getLastMessage and onLoadMore show or hide it as the new chat
    // indicator.
    TextView pointText;
    // Configures the tab strip inside the header: a tab change leads to changeListLayout, and each
    // tab gets a view styled from the module configuration. The tags themselves are set one second
    // later.
    private void initTabLayout(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setModule_data(module_data);
        tabLayout.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
                changeListLayout(position);
            }
        });

        // Tab font size from configuration, 15 when the key is absent.
        final int textSize = ConfigureUtils.getMultiNum(module_data, "attrs/columnFontSize", 15);
        final ColorStateList tabStateList = ConfigureUtils.getTabTextColor(module_data);
        // The callback builds one view per tab and styles its title with the configured colour
        // list and size.
        tabLayout.setInitTagCallback(new TabLayout.InitTagCallback() {

            @Override
            public View getView(int position, TabData bean) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.spot_tab_layout, null);
                TextView titleText = view.findViewById(R.id.spot_tab_text);
                pointText = view.findViewById(R.id.spot_tab_point);
                titleText.setTextColor(tabStateList);
                titleText.setTextSize(textSize);
                titleText.setText(bean.getTitle());
                return view;
            }
        });
        // tagList is built only when this delayed call runs, 1000 ms after the header is set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initRadioGroup(tabLayout, false);
            }
        }, 1000);
    }

    // The tab titles. Its size bounds the tab indices accepted by changeListLayout and right2Left.
    private ArrayList<String> tagList;

    // Builds exactly two tabs, the live thread at index 0 and chat at index 1. Each TabData
    // carries its title and index, and these indices are the keys used in listMap and
    // dataIsInView.
    private void initRadioGroup(TabLayout mTabLayout, boolean isOut) {
        tagList = new ArrayList<>();
        tagList.add("直播");
        tagList.add("边看边聊");
        List<TabData> tags = new ArrayList<>();
        int l = tagList.size();
        for (int i = 0; i < l; i++) {
            tags.add(new TabData(tagList.get(i), i));
        }
        mTabLayout.setTags(tags);
    }

    // Gives the audio bar a fixed light grey background.
    private void initAudioLayout() {
        audio_layout.setBackgroundColor(0xffededed);
    }
    // The only MediaPlayer this screen keeps. playRecord creates it and releases the previous one;
    // onResume and onDestroy release it.
    private MediaPlayer player = null;
    @Override
    protected void onStart() {
        super.onStart();
    }

    // STATE_PAUSE is queued first. resetState then unmarks the playing row and queues STATE_STOP,
    // which rewinds the player to 0. Both only happen when record_handler exists.
    @Override
    protected void onPause() {
        super.onPause();
        if (record_handler != null) {
            record_handler.sendEmptyMessage(STATE_PAUSE);
            if (adapter != null) {
                adapter.resetState();
            }
        }
    }

    @Override
    protected void onResume() {
        // Each resume releases any player, rechecks follow state when a user id is set, and
        // refreshes the current tab from offset 0.
        super.onResume();
        // Paired with unregisterReceiver in onDestroy.
        if (audio_layout != null) {
            audio_layout.registerReceiver();
        }
        // Any clip from an earlier visit is dropped, so audio does not continue after the screen
        // comes back.
        if (player != null) {
            player.release();
            player = null;
        }
        // The follow state is only checked when a user id is set; otherwise the follow icon keeps
        // its layout default.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
            checkForWard();
        }
        onLoadMore(listView, true);
    }

    // Releases what onCreate and onResume set up: the audio bar receiver, the player and the login
    // registration.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audio_layout != null) {
            audio_layout.unregisterReceiver(false);
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        LoginUtil.getInstance(mContext).unregister(this);
    }

    // Fetches live thread rows created after updateTime and puts them on top of the list. It does
    // nothing unless tab 0 is selected. For example, with currentReportCount 10 and 3 new rows the
    // label becomes 10 + 3 = 13, and if 2 pushed rows were already shown the batch goes into
    // listMap at index 2.
    protected void getNewDataCount() {
        if (currentPostion == 0) {
            String url = ConfigureUtils.getUrl(api_data, "tuwenol_thread") + "&topic_id=" + topic_id + "&create_time=" + updateTime;
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                        @Override
                        public void successResponse(String response) {
                            ArrayList<SpotBean> list = new ArrayList<>();
                            if (ValidateHelper.isHogeValidData(mContext, response, "")) {
                                list = SpotJsonUtil.getSpotDetailList(response);
                                if (list != null && list.size() > 0) {
                                    // The first row's create_time becomes the cutoff for the next
                                    // call, so that call asks only for rows after this batch.
                                    updateTime = list.get(0).getCreate_time();
                                    currentReportCount += list.size();
                                    spot_detail_report_count_tv.setText("报道数：" + currentReportCount);
                                    // The batch enters listMap where the adapter draws it: after
                                    // the rows pushed before, above the paged rows.
                                    if (listMap.get(currentPostion) == null) {
                                        listMap.put(currentPostion, new ArrayList<SpotBean>());
                                    }
                                    listMap.get(currentPostion).addAll(adapter.new_data_list.size(), list);
                                    adapter.setNewData(list);
                                }
                            }
                        }
                    },
                    null);
        }
    }

    // Two footer layouts exist in the activity content. spot_detail_foot_type chooses which one is
    // visible, and each has its own post button.
    private LinearLayout old_footer;
    private RelativeLayout new_footer;
    private TextView spot_footer_comment, spot_footer_report_tv;
    private ImageView spot_footer_zan;
    private ImageView spot_footer_share, spot_footer_following_iv;
    private LinearLayout spot_footer_zan_layout;
    // status is the topic status from the details, or "" when missing. The menu offers sharing
    // only when it is "1" and isOpenShare is "1".
    private String isOpenShare, status;
    // "1" selects the new footer (new_footer with spot_footer_report_tv); any other value shows
    // the old one (old_footer with spot_footer_comment).
    private String spot_detail_foot_type = "";
    // False only when tuwenol_should_report is "0". When false, tab 0 opens the comment screen
    // instead of the report screen, and the footer reads as a comment button.
    private boolean should_report = true;

    // Inflates the header, fills the injected fields from it, hands it to the list and then
    // prepares the footer. The footers are looked up in the activity content, not in the header.
    private void initHeaderView() {
        view = LayoutInflater.from(this).inflate(R.layout.spot_detail_header, null);
        // Must run before any injected field is touched. The next line already uses
        // spot_detail_name.
        Injection.init(this, view);
        listView.setHeaderView(view);
        spot_detail_name.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#333333"));
        view.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        old_footer = findViewById(R.id.old_footer);
        new_footer = findViewById(R.id.new_footer);
        spot_footer_following_iv = findViewById(R.id.spot_footer_following_iv);
        spot_footer_report_tv = findViewById(R.id.spot_footer_report_tv);
        // Gives the new footer's post button a rounded, white, grey-bordered background.
        spot_footer_report_tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, Color.WHITE, 1, 0xff999999));
        spot_footer_comment = findViewById(R.id.spot_footer_comment);
        spot_footer_zan = findViewById(R.id.spot_footer_zan);
        spot_footer_share = findViewById(R.id.spot_footer_share);
        spot_footer_zan_layout = findViewById(R.id.spot_footer_zan_layout);
        // After 200 ms the topic's like icon is set from local like records kept by
        // SpotPraiseDataUtil for this topic and user; a record switches it to the active drawable.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ArrayList<SpotPraiseBean> praiseList = SpotPraiseDataUtil.getSupportDate(fdb, sign, topic_id, Variable.SETTING_USER_ID);
                if (praiseList != null && praiseList.size() > 0) {
                    ThemeUtil.setImageResource(mContext, spot_footer_zan, R.drawable.spot_z2_active);
                } else {
                    ThemeUtil.setImageResource(mContext, spot_footer_zan, R.drawable.spot_z2_a);
                }
            }
        }, 200);
        // With the new footer, should_report only changes its label when false. With the old
        // footer both label cases are set here, and changeListLayout sets them again on each tab
        // switch.
        if (TextUtils.equals(spot_detail_foot_type, "1")) {
            old_footer.setVisibility(View.GONE);
            if (!should_report) {
                spot_footer_report_tv.setText("我要评论");
            }
            new_footer.setVisibility(View.VISIBLE);
        } else {
            old_footer.setVisibility(View.VISIBLE);
            new_footer.setVisibility(View.GONE);
            if (!should_report) {
                spot_footer_comment.setText("我要评论");
            } else {
                spot_footer_comment.setText("我要发言");
            }
        }
        initAudioLayout();
        initTabLayout(view);
    }

    // Serves the topic details from the network, caching each valid reply under its URL. When the
    // request fails, the cached copy is drawn if there is one; otherwise the list shows its
    // failure layout.
    private void getDetailData() {
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_detail") + "&id=" + topic_id;
        // The cache lookup happens before the request, so the error branch can fall back to the
        // copy stored by an earlier successful call.
        DBDetailBean detailBean = Util.find(fdb, DBDetailBean.class, url);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        if (ValidateHelper.isHogeValidData(mContext, response)) {
                            Util.save(fdb, DBDetailBean.class, response, url);
                            setData2View(response);
                        }
                    }
                },
                new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String message) {
                        if (detailBean != null) {
                            setData2View(detailBean.getData());
                        } else {
                            listView.showFailure();
                            // Tapping the failure layout swaps it for the loading layout and
                            // repeats the whole request.
                            listView.getmFailureLayout().setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listView.getmFailureLayout().setVisibility(View.GONE);
                                    listView.getmRequestLayout().setVisibility(View.VISIBLE);
                                    getDetailData();
                                }
                            });
                        }
                    }
                });
    }

    // Parses the details and fills the header. Only the first parsed entry is used; it becomes
    // spotBean and also sets isManage, status and updateTime. An empty or null parse leaves the
    // header unchanged, though the refresh time is still set.
    private void setData2View(String response) {
        ArrayList<SpotBean> list = SpotJsonUtil.getSpotDetailList(response);
        listView.setRefreshTime(System.currentTimeMillis() + "");
        if (list == null || list.size() == 0) {
            return;
        }
        spotBean = list.get(0);
        if (spotBean == null) {
            return;
        }
        isManage = TextUtils.equals("1", spotBean.getTuwenol_manage());
        status = TextUtils.isEmpty(spotBean.getStatus()) ? "" : spotBean.getStatus();
        updateTime = list.get(0).getCreate_time();
        // The picture is fitted to a box w wide and 0.75 w high, both ints. With Variable.WIDTH
        // 720 the box is 604 by 453.
        if (spotBean.getIndexPic() != null) {
            ImageData indexPic = spotBean.getIndexPic();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            int w = Variable.WIDTH - 116;
            int h = (int) (w * 0.75);
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundColor(Color.parseColor("#eeeeee"));
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);
            float width = indexPic.getWidth();
            float height = indexPic.getHeight();
            // Portrait: the width is scaled to keep the ratio at box height. For 300x600, w =
            // (int)(300 * (453 / 600f)) = 226. Landscape wider than the box: the height is scaled
            // down to box width first, so 1200x800 becomes 604x402.67, which fits under 453, and w
            // stays 604.
            if (height > 0 && height > width) {
                if (height < h) {
                    w = (int) (width * (h / height));
                } else {
                    w = (int) (width * (h / height));
                }
            } else if (width > 0 && width >= height) {
                if (width > w) {
                    height = height * (w / width);
                    width = w;
                }
                if (height > h) {
                    w = (int) (width * (h / height));
                }
            }
            SpotUtil.loadImage(mContext, indexPic, imageView, w, h, R.drawable.default_logo_50);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("url", spotBean.getIndexPic().url);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
                }
            });

            // Old children are removed so that a reload replaces the picture instead of adding a
            // second one.
            if (spot_detail_img_layout.getChildCount() > 0) {
                spot_detail_img_layout.removeAllViews();
            }
            spot_detail_img_layout.addView(imageView);
            spot_detail_img_layout.setVisibility(View.VISIBLE);
        } else {
            spot_detail_img_layout.setVisibility(View.GONE);
        }
        // For managers the brief is shown bold, after the status text in brackets. The status uses
        // the server colour, or white when none is given, and the text is rendered through
        // Html.fromHtml.
        if (!TextUtils.isEmpty(spotBean.getBrief())) {
            if (isManage) {
                String status_text = "[ " + spotBean.getStatus_text() + " ]";
                String status_colour = TextUtils.isEmpty(spotBean.getStatus_colour()) ? "#ffffff" : spotBean.getStatus_colour();
                String text_html = "<strong><font color='" + status_colour + "'>" + status_text
                        + "</font><font color='#000000'>"
                        + ((TextUtils.isEmpty(spotBean.getBrief())) ? ""
                        : spotBean.getBrief())
                        + "</font></strong>";
                spot_detail_content_tv.setText(Html.fromHtml(text_html));
            } else {
                spot_detail_content_tv.setText(spotBean.getBrief());
            }
        }
        if (!TextUtils.isEmpty(spotBean.getCreate_time())) {
            spot_detail_time.setText(SpotUtil.getStrTime(spotBean.getCreate_time()));
        }

        // The host avatar is forced to 35 dp square; the reporter badge below is forced to 10 dp
        // and offset 26 dp from the left.
        RelativeLayout.LayoutParams user_img_params = (RelativeLayout.LayoutParams) sopt_detail_head_img.getLayoutParams();
        user_img_params.height = Util.toDip(35);
        user_img_params.width = Util.toDip(35);
        sopt_detail_head_img.setLayoutParams(user_img_params);
        if (spotBean.getAvatar() != null) {
            SpotUtil.loadImage(mContext, spotBean.getAvatar(), sopt_detail_head_img, Util.toDip(35), Util.toDip(35), 0);
        } else {
            ThemeUtil.setImageResource(mContext, sopt_detail_head_img, R.drawable.spot_default_user_2x);
        }
        RelativeLayout.LayoutParams is_reporter_params = (RelativeLayout.LayoutParams) is_reporter.getLayoutParams();
        is_reporter_params.height = Util.toDip(10);
        is_reporter_params.width = Util.toDip(10);
        int margins = Util.toDip(26);
        is_reporter_params.setMargins(margins, 0, 0, 0);
        is_reporter.setLayoutParams(is_reporter_params);
        if (TextUtils.equals(spotBean.getIs_reporter(), "1")) {
            Util.setVisibility(is_reporter, View.VISIBLE);
        } else {
            Util.setVisibility(is_reporter, View.GONE);
        }
        if (!TextUtils.isEmpty(spotBean.getUsername())) {
            spot_detail_name.setText("主持人：" +spotBean.getUsername());
        }
        if (!TextUtils.isEmpty(spotBean.getTitle())) {
            sopt_detail_theme.setText(spotBean.getTitle());
        }
        // The labels show the raw server values. currentReportCount parses the total, using 0 when
        // it is not a number, and is the base that getNewDataCount adds to.
        spot_detail_report_count_tv.setText("报道数：" + spotBean.getTotal());
        spot_detail_view_count_tv.setText("点击数：" + spotBean.getClickCount());
        currentReportCount = ConvertUtils.toInt(spotBean.getTotal(), 0);
        // Copied for the report screen opened from the menu.
        content_title = spotBean.getTitle();
        content = spotBean.getBrief();
        userid = spotBean.getUser_id();
        username = spotBean.getUsername();
    }

    // Attaches the click handlers of the header and the footer. Every view used here must already
    // be bound by initHeaderView.
    private void setListener() {
        // The avatar and the name both open the host's personal page. Before the details load,
        // spotBean is null and the tap does nothing.
        sopt_detail_head_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (spotBean != null) {
                    bundle.putString("user_id", spotBean.getUser_id());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "SpotPersonalHomePage", null), "", "", bundle);
                }
            }
        });
        spot_detail_name.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (spotBean != null) {
                    bundle.putString("user_id", spotBean.getUser_id());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "SpotPersonalHomePage", null), "", "", bundle);
                }
            }
        });
        // The audio service is stopped before the video player opens, so the two do not play
        // together.
        spot_detail_video_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(videoUrl)) {
                    // 调到视频详情
                    stopService(new Intent(mContext, AudioService.class));
                    Bundle bundle = new Bundle();
                    bundle.putString("url", videoUrl);
                    bundle.putString("title", "直播");
                    Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
                }
            }
        });
        // Without a token the user sees a toast, and the login screen opens 500 ms later. With a
        // token the call sends "ignore" while following and "focus" otherwise; forWard flips
        // isFroWard only when the server agrees.
        spot_footer_following_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, "请先登录", 100);
                    new Handler() {
                        public void handleMessage(Message msg) {
                            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                                @Override
                                public void onLoginSuccess(Context context) {

                                }
                            });
                        }
                    }.sendEmptyMessageDelayed(0, 500);
                } else {
                    if (isFroWard) {
                        forWard("ignore");
                    } else {
                        forWard("focus");
                    }
                }
            }
        });
        spot_footer_report_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                newCreate();
            }
        });
        spot_footer_comment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                oldCreate();
            }
        });
        // A like on the whole topic is sent only when there is no local like record for this topic
        // and user. The record check runs 200 ms after the tap, and "-1" tells clickZanAction to
        // like the topic rather than a row.
        spot_footer_zan_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, "需登录后才可点赞", 100);
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {

                        @Override
                        public void onLoginSuccess(Context context) {

                        }
                    });

                } else {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ArrayList<SpotPraiseBean> praiseList = SpotPraiseDataUtil.getSupportDate(fdb, sign,
                                    topic_id, Variable.SETTING_USER_ID);
                            if (praiseList != null && praiseList.size() > 0) {

                            } else {
                                clickZanAction("-1", -1, spot_footer_zan);
                            }
                        }
                    }, 200);
                }
            }
        });
        // Shares the brief and title with the share map from the details; it does nothing until
        // the details load.
        spot_footer_share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (spotBean == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("content", spotBean.getBrief());
                bundle.putString("module", sign);
                bundle.putString("title", spotBean.getTitle());
                Go2Util.goShareActivity(mContext, sign, bundle, spotBean.getShareMap());
            }
        });
    }

    // Opens the screen for posting. On tab 0 with should_report the user files a report
    // (SpotReport); otherwise the user comments on the topic (SpotCreateComment). Both need a
    // token; without one the user gets a toast and the login screen 500 ms later. A result of 112
    // reloads the details.
    private void newCreate() {
        if (spotBean != null) {
            if (currentPostion == 0 && should_report) {
                Bundle bundle = new Bundle();
                bundle.putString("tid", spotBean.getId());
                bundle.putString("title", spotBean.getTitle());
                bundle.putString("t_title", spotBean.getTitle());
                bundle.putString("prefx", spotBean.getTopic_prefix());
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, "请先登录", 100);
                    new Handler() {
                        public void handleMessage(Message msg) {
                            LoginUtil.getInstance(mContext).goLogin(sign, null);
                        }
                    }.sendEmptyMessageDelayed(0, 500);
                } else {
                    Go2Util.startDetailActivityForResult(mContext, sign, "SpotReport", null, bundle,
                            SPOTDETAILSCALLBACK);
                }

            } else {
                Bundle bundle = new Bundle();
                bundle.putString("topic_id", topic_id);
                bundle.putString("thread_id", spotBean.getId());
                bundle.putBoolean("sendComment", true);
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, "请先登录", 100);
                    new Handler() {
                        public void handleMessage(Message msg) {
                            LoginUtil.getInstance(mContext).goLogin(sign, null);
                        }
                    }.sendEmptyMessageDelayed(0, 500);
                } else {
                    Go2Util.startDetailActivityForResult(mContext, sign, "SpotCreateComment", null, bundle,
                            SPOTDETAILSCALLBACK);
                }

            }
        }
    }

    // Makes the same choice as newCreate for the old footer: report on tab 0 when should_report
    // holds, comment otherwise. Login is needed the same way, and it returns at once while the
    // details are missing.
    private void oldCreate() {
        Bundle bundle = new Bundle();
        if (spotBean == null) {
            return;
        }
        if (currentPostion == 0 && should_report) {
            bundle.putString("tid", spotBean.getId());
            bundle.putString("title", spotBean.getTitle());
            bundle.putString("t_title", spotBean.getTitle());
            bundle.putString("prefx", spotBean.getTopic_prefix());
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                CustomToast.showToast(mContext, "请先登录", 100);
                new Handler() {
                    public void handleMessage(Message msg) {
                        LoginUtil.getInstance(mContext).goLogin(sign, null);
                    }
                }.sendEmptyMessageDelayed(0, 500);
            } else {
                Go2Util.startDetailActivityForResult(mContext, sign, "SpotReport", null, bundle,
                        SPOTDETAILSCALLBACK);
            }
        } else {
            bundle.putString("topic_id", topic_id);
            bundle.putString("thread_id", spotBean.getId());
            bundle.putBoolean("sendComment", true);
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                CustomToast.showToast(mContext, "请先登录", 100);
                new Handler() {
                    public void handleMessage(Message msg) {
                        LoginUtil.getInstance(mContext).goLogin(sign, null);
                    }
                }.sendEmptyMessageDelayed(0, 500);
            } else {
                Go2Util.startDetailActivityForResult(mContext, sign, "SpotCreateComment", null, bundle,
                        SPOTDETAILSCALLBACK);
            }
        }
    }

    // Sends a like. An id of "-1" likes the topic and otherwise likes the row with that thread id.
    // When the server accepts, a row like raises the count of listMap's entry at that position and
    // records the like locally after 200 ms, while a topic like only lights the footer icon and
    // records it. A failed request changes nothing.
    private void clickZanAction(final String id, final int position, final ImageView mSpotItemzanImg) {
        String url;
        if (id.equals("-1")) {
            url = ConfigureUtils.getUrl(api_data, "tuwenol_interact") + "&type=ding&topic_id=" + topic_id;
        } else {
            url = ConfigureUtils.getUrl(api_data, "tuwenol_interact") + "&type=ding&topic_id=" + topic_id + "&thread_id=" + id;
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

                    @Override
                    public void successResponse(String response) {
                        if (ValidateHelper.isHogeValidData(mContext, response)) {
                            if (position != -1) {
                                // position comes from getView and is used as an index into the
                                // current tab's listMap entry, which must match the adapter order
                                // for the right row to change.
                                ArrayList<SpotBean> list = listMap.get(currentPostion);
                                SpotBean b = list.get(position);
                                try {
                                    // "赞" counts as no likes and becomes "1". A number goes up by
                                    // one, so "4" becomes "5". Anything else fails parseInt and is
                                    // set to "1" by the catch below.
                                    if (TextUtils.equals("赞", b.getDingCount())) {
                                        b.setDingCount("1");
                                        ThemeUtil.setImageResource(mContext, mSpotItemzanImg, R.drawable.spot_detail_zan_on);

                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                SpotPraiseDataUtil.saveSupportDate(fdb, sign, id,
                                                        Variable.SETTING_USER_ID);
                                            }
                                        }, 200);
                                    } else {
                                        b.setDingCount((Integer.parseInt(b.getDingCount()) + 1) + "");
                                        ThemeUtil.setImageResource(mContext, mSpotItemzanImg, R.drawable.spot_detail_zan_on);

                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                SpotPraiseDataUtil.saveSupportDate(fdb, sign, id,
                                                        Variable.SETTING_USER_ID);
                                            }
                                        }, 200);
                                    }

                                } catch (NumberFormatException e) {
                                    b.setDingCount("1");
                                }
                                list.set(position, b);
                                adapter.notifyDataSetChanged();
                            } else {
                                ThemeUtil.setImageResource(mContext, mSpotItemzanImg, R.drawable.spot_z2_active);
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        SpotPraiseDataUtil.saveSupportDate(fdb, sign, topic_id,
                                                Variable.SETTING_USER_ID);
                                    }
                                }, 200);
                            }
                        }
                    }
                },
                null);
    }

    // True while the user follows this topic. checkForWard sets it from the server, and forWard
    // flips it after each accepted change.
    private boolean isFroWard = false;

    // Asks whether the user follows the topic, only when the device is connected. The "fav" field
    // of the first array element decides the state ("1" means following). The icon is redrawn from
    // the current value even when the reply is invalid or fails to parse; a network error leaves
    // everything as it was.
    private void checkForWard() {
        if (Util.isConnected()) {
            String url = ConfigureUtils.getUrl(api_data, "tuwenol_check_fav") + "&topic_id=" + topic_id;
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                        @Override
                        public void successResponse(String response) {
                            if (ValidateHelper.isHogeValidData(mContext, response)) {
                                JSONArray array;
                                JSONObject obj;
                                try {
                                    array = new JSONArray(response);
                                    obj = array.getJSONObject(0);
                                    String fav = JsonUtil.parseJsonBykey(obj, "fav");
                                    if (TextUtils.equals("1", fav)) {
                                        isFroWard = true;
                                    } else {
                                        isFroWard = false;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (isFroWard) {
                                ThemeUtil.setImageResource(mContext, spot_footer_following_iv, R.drawable.spot_following_on);
                            } else {
                                ThemeUtil.setImageResource(mContext, spot_footer_following_iv, R.drawable.spot_following);
                            }
                        }
                    },
                    new DataRequestUtil.ErrorResponseListener() {
                        @Override
                        public void errorResponse(String message) {

                        }
                    });
        }
    }

    // op is "focus" to follow or "ignore" to stop. An empty, "[]", "\"\"" or "null" reply counts
    // as failure. A reply containing ErrorText shows that text. Any other reply is taken as
    // success: the state flips and the icon follows.
    private void forWard(String op) {
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_forward") + "&op=" + op + "&topic_id=" + topic_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        if (TextUtils.isEmpty(response) || response.equals("[]") || response.equals("\"\"") || response.equalsIgnoreCase("null")) {
                            String tip;
                            if (isFroWard) {
                                tip = "取消跟踪失败";
                            } else {
                                tip = "跟踪失败";
                            }
                            showToast(tip, CustomToast.FAILURE);
                        } else {
                            if (!TextUtils.isEmpty(response) && response.contains("ErrorText")) {
                                try {
                                    String error = JsonUtil.parseJsonBykey(new JSONObject(response), "ErrorText");
                                    if (!TextUtils.isEmpty(error)) {
                                        showToast(error, 102);
                                    }
                                } catch (JSONException e) {
                                }
                            } else {
                                String tip;
                                if (isFroWard) {
                                    tip = "已取消跟踪";
                                    isFroWard = false;
                                    ThemeUtil.setImageResource(mContext, spot_footer_following_iv, R.drawable.spot_following);
                                } else {
                                    tip = "已跟踪";
                                    isFroWard = true;
                                    ThemeUtil.setImageResource(mContext, spot_footer_following_iv, R.drawable.spot_following_on);
                                }
                                showToast(tip, CustomToast.SUCCESS);
                            }
                        }
                    }
                },
                new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String message) {
                        String tip;
                        if (isFroWard) {
                            tip = "取消跟踪失败";
                        } else {
                            tip = "跟踪失败";
                        }
                        showToast(tip, CustomToast.FAILURE);
                    }
                });
    }

    // Set when the chat poll in getLastMessage finds newer comments. changeListLayout then reloads
    // chat instead of redrawing it, and each chat load clears it.
    private boolean isHasLastestMessage = false;

    // A single delayed check, not a repeating poll. A background thread waits 10 s and then,
    // unless newer chat is already known, asks for comments after create_time. A valid reply shows
    // the indicator on the tab and sets the flag. An interrupted wait is logged and the check
    // still runs.
    private void getLastMessage(final String create_time, final String topic_id) {
        new Thread() {
            public void run() {
                try {
                    sleep(1000 * 10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!isHasLastestMessage) {
                    String url = ConfigureUtils.getUrl(api_data, "tuwenol_comment") + "&create_time=" + create_time
                            + "&topic_id=" + topic_id;
                    mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                                @Override
                                public void successResponse(String response) {
                                    if (pointText != null) {
                                        if (ValidateHelper.isHogeValidData(mContext, response)) {
                                            isHasLastestMessage = true;
                                            pointText.setVisibility(View.VISIBLE);
                                        } else {
                                            pointText.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            },
                            null);
                }
            }
        }.start();
    }

    // Switches tabs. Selecting the current tab, or an index at or beyond tagList's size, does
    // nothing. The tab strip updates 300 ms later. The footer label follows the new tab, and the
    // list is either reloaded or redrawn from listMap.
    private void changeListLayout(final int position) {
        if (currentPostion == position || position >= tagList.size()) {
            return;
        }
        currentPostion = position;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.updatePosition(position, true);
            }
        }, 300);
        if (!TextUtils.equals(spot_detail_foot_type, "1")) {// 当前是老样式底部
            if (currentPostion == 0) {
                if (!should_report) {
                    spot_footer_comment.setText("我要评论");
                } else {
                    spot_footer_comment.setText("我要发言");
                }
            } else {
                spot_footer_comment.setText("我要评论");
            }
        } else { // 当前为新样式底部
            if (currentPostion == 0) {
                if (!should_report) {
                    spot_footer_report_tv.setText("我要评论");
                } else {
                    spot_footer_report_tv.setText("我要报道");
                }
            } else {
                spot_footer_report_tv.setText("我要评论");
            }

        }

        // A tab with no successful load is fetched from offset 0. A loaded tab is redrawn from
        // listMap, unless it is chat and newer comments were flagged; so returning to a loaded
        // live thread shows the saved rows without a request.
        if (dataIsInView.get(currentPostion) == null || !dataIsInView.get(currentPostion)) {
            onLoadMore(listView, true);
        } else {
            if (position == 1 && isHasLastestMessage) {
                onLoadMore(listView, true);
            } else {
                ArrayList<SpotBean> list = new ArrayList<>();
                if (listMap.get(currentPostion) != null) {
                    list = listMap.get(currentPostion);
                }
                adapter.clearData();
                adapter.appendData(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    // A swipe on tab 0 goes to the base class behaviour; on tab 1 it moves back to tab 0.
    @Override
    protected void left2Right() {
        if (currentPostion == 0) {
            super.left2Right();
            return;
        }
        changeListLayout(currentPostion - 1);
    }

    // Moves to the next tab. From the last tab the index equals tagList's size, and
    // changeListLayout rejects it.
    @Override
    protected void right2Left() {
        if (tagList != null && currentPostion < tagList.size()) {
            changeListLayout(currentPostion + 1);
        }
    }

    // These repeat left2Right and right2Left without overriding the base class.
    protected void left2Right1() {
        if (currentPostion == 0) {
            super.left2Right();
            return;
        }
        changeListLayout(currentPostion - 1);
    }

    protected void right2Left1() {
        if (tagList != null && currentPostion < tagList.size()) {
            changeListLayout(currentPostion + 1);
        }
    }

    // Loads rows for the current tab: the thread endpoint for tab 0 (ascending while
    // sort_positive) or the comment endpoint for tab 1. Loading more sends the adapter count as
    // the offset; with 2 pushed and 20 paged rows, offset=22. A refresh sends no offset and
    // replaces both the adapter and listMap's entry.
    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        if (currentPostion == 0) {
            url = ConfigureUtils.getUrl(api_data, "tuwenol_thread") + "&topic_id=" + topic_id;
            if (sort_positive) {
                url += "&order_by=asc";
            }
        } else {
            url = ConfigureUtils.getUrl(api_data, "tuwenol_comment") + "&topic_id=" + topic_id;
        }
        if (!isRefresh) {
            url += "&offset=" + adapter.getCount();
        }
        // The tab is captured now because currentPostion can change before the reply arrives.
        final int tab = currentPostion;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

                    @Override
                    public void successResponse(String response) {
                        try {
                            // A reply for a tab that the user has left is not shown under another;
                            // the list still leaves its loading state below.
                            if (tab != currentPostion) {
                                return;
                            }
                            ArrayList<SpotBean> list = new ArrayList<SpotBean>();
                            listView.setVisibility(View.VISIBLE);
                            if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                                list = SpotJsonUtil.getSpotDetailList(response);
                                if (list != null && list.size() > 0) {
                                    if (isRefresh) {
                                        updateTime = list.get(0).getCreate_time();
                                        xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                                        adapter.clearData();
                                    }
                                    // Each chat load clears the new-comment flag and starts one 10
                                    // s check for comments after the first row's create_time. The
                                    // check passes spotBean's id as the topic.
                                    if (currentPostion == 1) {
                                        isHasLastestMessage = false;
                                        pointText.setVisibility(View.GONE);
                                        SpotBean bean = list.get(0);
                                        if (bean != null) {
                                            getLastMessage(bean.getCreate_time(), spotBean.getId());
                                        }
                                    }
                                }
                            }
                            // A second clear for refreshes, so a refresh that returns no rows
                            // still empties the list instead of keeping stale ones.
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            adapter.appendData(list);
                            // listMap holds every row appended since the refresh, in adapter
                            // order, so that a like at an adapter position finds its row.
                            // changeListLayout shows that list when the user returns to the tab.
                            if (!isRefresh && listMap.get(currentPostion) != null) {
                                listMap.get(currentPostion).addAll(list);
                            } else {
                                listMap.put(currentPostion, list);
                            }
                            dataIsInView.put(currentPostion, true);
                            // Loading more is offered only when this page had at least 5 rows. A
                            // page of 4 ends paging.
                            xListLayout.setPullLoadEnable(list.size() >= 5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on every success path, including the early return for a stale
                            // tab and caught exceptions, so the list leaves its loading state.
                            xListLayout.showData(true);
                        }
                    }
                },
                new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String message) {
                        listView.showFailure();
                    }
                });
    }

    // Compares the result code, not the request code, with 112. Any screen that finishes with 112
    // causes a reload of the details.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == SPOTDETAILSCALLBACK) {
            getDetailData();
        }
    }

    // Draws rows from two lists: new_data_list (rows pushed by getNewDataCount) first, then
    // data_list (paged rows). Positions run across both, and getView and the like and audio code
    // key everything by that combined position.
    private class MyAdapter extends DataListAdapter {
        private List<SpotBean> data_list = new ArrayList<>();
        private List<SpotBean> new_data_list = new ArrayList<>();
        /**
         * Audio play state per row position, stored under the position as a string and created on
         * demand in getView. play_position is the row last played, -1 before any.
         */
        private Map<String, SpotAudioPlayBean> states = new HashMap<>();
        private int play_position = -1;
        /**
         * Shared by every row. The thread id comes from the view tag that getView sets; the
         * comment screen starts with request code 111.
         */
        View.OnClickListener commentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spotBean == null) {
                    return;
                }
                String id = (String) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("topic_id", spotBean.getId());
                bundle.putString("thread_id", id);
                bundle.putBoolean("sendComment", true);
                Go2Util.startDetailActivityForResult(mContext, sign, "SpotCreateComment", null, bundle,
                        111);
            }
        };
        private Handler sortHander;

        public MyAdapter(Handler sort_handler) {
            this.sortHander = sort_handler;
        }

        @Override
        public int getCount() {
            return data_list.size() + new_data_list.size();
        }

        /**
         * Adds only to data_list, so paged rows always follow any pushed rows.
         */
        @Override
        public void appendData(ArrayList data) {
            data_list.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Empties both lists. A refresh therefore drops pushed rows too, and getCount returns to
         * 0.
         */
        @Override
        public void clearData() {
            data_list.clear();
            new_data_list.clear();
            notifyDataSetChanged();
        }

        /**
         * 将最新的数据加载至最顶端
         */
        public void setNewData(ArrayList data) {
            new_data_list.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses row views through ViewHolder. The per-row setup after the holder block must reset
         * every view it changes, because a recycled view keeps the state of the row it last
         * showed.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.spot_detail_list_item, null);

                holder.mSubmitHeadContentLayout = convertView.findViewById(R.id.submit_head_content_layout);
                holder.mSpotDetailHeadImg = convertView.findViewById(R.id.spot_detail_head_img);
                holder.is_reporter = convertView.findViewById(R.id.is_reporter);
                // The reporter badge starts hidden, and the top function bar stays hidden for
                // every row.
                holder.is_reporter.setVisibility(View.GONE);
                holder.mSpotDetailNameTv = convertView.findViewById(R.id.spot_detail_name_tv);
                holder.mSpotDetailTimeTv = convertView.findViewById(R.id.spot_detail_time_tv);
                holder.mSpotDetailContentTv = convertView.findViewById(R.id.spot_detail_content_tv);
                holder.mContentLayout = convertView.findViewById(R.id.spot_detail_content_layout);
                holder.mSpotVideoLayout = convertView.findViewById(R.id.spot_video_layout);
                holder.mSpotImageLayout = convertView.findViewById(R.id.spot_image_layout);
                holder.mSpotAudioLayout = convertView.findViewById(R.id.spot_audio_layout);
                holder.mSpotItemCenterLine = convertView.findViewById(R.id.spot_item_center_line);

                holder.spot_details_reports_bottom_view = convertView
                        .findViewById(R.id.spot_details_reports_bottom_view);
                holder.spot_details_reports_top_view = convertView.findViewById(R.id.spot_details_reports_top_view);
                holder.function_topview = convertView.findViewById(R.id.function_topview);
                holder.function_main = convertView.findViewById(R.id.function_main);
                holder.function_topview.setVisibility(View.GONE);
                holder.spot_funtion_1 = convertView.findViewById(R.id.spot_funtion_1);
                holder.spot_function_zan_iv = convertView.findViewById(R.id.spot_function_zan_iv);
                holder.spot_function_zan = convertView.findViewById(R.id.spot_function_zan);
                holder.function_view1 = convertView.findViewById(R.id.function_view1);
                holder.spot_funtion_2 = convertView.findViewById(R.id.spot_funtion_2);
                holder.spot_function_commemnt = convertView.findViewById(R.id.spot_function_commemnt);
                holder.function_view2 = convertView.findViewById(R.id.function_view2);
                holder.spot_funtion_3 = convertView.findViewById(R.id.spot_funtion_3);
                holder.spot_function_sets = convertView.findViewById(R.id.spot_function_sets);

                holder.spot_sort_rl = convertView.findViewById(R.id.spot_sort_rl);
                holder.spot_sort_iv = convertView.findViewById(R.id.spot_sort_iv);
                holder.spot_sort_tv = convertView.findViewById(R.id.spot_sort_tv);
                holder.spot_sort_tv.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#333333"));
                holder.mSpotDetailNameTv.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#333333"));

                convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
                RelativeLayout.LayoutParams user_img_params = (RelativeLayout.LayoutParams) holder.mSpotDetailHeadImg.getLayoutParams();
                user_img_params.height = Util.dip2px(22);
                user_img_params.width = Util.dip2px(22);
                holder.mSpotDetailHeadImg.setLayoutParams(user_img_params);
                RelativeLayout.LayoutParams is_reporter_params = (RelativeLayout.LayoutParams) holder.is_reporter.getLayoutParams();
                is_reporter_params.height = Util.dip2px(8);
                is_reporter_params.width = Util.dip2px(8);
                int margins = Util.dip2px(13);
                is_reporter_params.setMargins(margins, margins, 0, 0);
                holder.is_reporter.setLayoutParams(is_reporter_params);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The bottom spacer is shown only on the last row.
            if (position == getCount() - 1) {
                Util.setVisibility(holder.spot_details_reports_bottom_view, View.VISIBLE);
            } else {
                Util.setVisibility(holder.spot_details_reports_bottom_view, View.GONE);
            }

            final SpotBean bean;
            // Positions below new_data_list's size read pushed rows; the rest read data_list after
            // subtracting that size. With 2 pushed rows, position 3 reads data_list[1].
            if (new_data_list == null || position >= new_data_list.size()) {
                bean = data_list.get(position - (new_data_list == null ? 0 : new_data_list.size()));
            } else {
                bean = new_data_list.get(position);
            }
            holder.mSpotDetailNameTv.setText(bean.getUsername());
            String time;
            // create_time is taken as seconds and "000" is appended to get milliseconds, so
            // "86400" becomes 86400000. If it is not a number, it is parsed as a "yyyy-MM-dd
            // HH:mm" string instead.
            try {
                time = TextUtils.isEmpty(bean.getCreate_time()) ? "" : DataConvertUtil.getRefrshTime(Long.parseLong(bean.getCreate_time() + "000"),
                        "yyyy-MM-dd HH:mm");
            } catch (NumberFormatException e) {
                e.printStackTrace();
                time = TextUtils.isEmpty(bean.getCreate_time()) ? "" : DataConvertUtil.getRefrshTime(bean.getCreate_time(),
                        "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
            }
            holder.mSpotDetailTimeTv.setText(time);

            // Live thread rows get status text, the sort control, like, comment and manage
            // buttons, and media. Chat rows get only the text.
            if (currentPostion == 0) {
                if (isManage) {
                    String status_text = "[ " + bean.getStatus_text() + " ]";
                    String status_colour = TextUtils.isEmpty(bean.getStatus_colour()) ? "#ffffff" : bean
                            .getStatus_colour();
                    String text_html = "<strong><font color='" + status_colour + "'>" + status_text
                            + "</font><font color='#000000'>"
                            + ((TextUtils.isEmpty(bean.getContent())) ? ""
                            : bean.getContent())
                            + "</font></strong>";
                    holder.mSpotDetailContentTv.setText(Html.fromHtml(text_html));
                } else {
                    holder.mSpotDetailContentTv.setText(bean.getContent());
                }
                // Only the first row carries the sort control, and its label names the order a tap
                // switches to. While ascending it shows the down icon with "倒序". A tap flips
                // sort_positive and asks sort_handler to refresh.
                if (position == 0) {
                    if (!sort_positive) {
                        ThemeUtil.setImageResource(mContext, holder.spot_sort_iv, R.drawable.spot_sort_up);
                        holder.spot_sort_tv.setText("正序");
                    } else {
                        ThemeUtil.setImageResource(mContext, holder.spot_sort_iv, R.drawable.spot_sort_down);
                        holder.spot_sort_tv.setText("倒序");
                    }
                    holder.spot_sort_rl.setVisibility(View.VISIBLE);
                    holder.spot_sort_rl.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            sort_positive = !sort_positive;
                            Message msg = new Message();
                            msg.what = SORT_REFRESH;
                            sortHander.sendMessage(msg);
                        }
                    });
                } else {
                    holder.spot_sort_rl.setVisibility(View.GONE);
                }
                holder.function_main.setVisibility(View.VISIBLE);

                // The audit button appears only for managers. Status "0" or "2" offers pass and
                // delete, "1" offers send back and delete, and any other status opens no menu.
                if (isManage) {
                    Util.setVisibility(holder.spot_funtion_3, View.VISIBLE);
                    Util.setVisibility(holder.function_view2, View.VISIBLE);
                    holder.spot_funtion_3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final String status = bean.getStatus();
                            final String id = bean.getId();
                            String[] items;
                            if (TextUtils.equals("0", status) || TextUtils.equals("2", status)) {
                                items = new String[]{"通过", "删除"};
                            } else if (TextUtils.equals("1", status)) {
                                items = new String[]{"打回", "删除"};
                            } else {
                                return;
                            }
                            MMAlert.showAlert(mContext, null, items, null, new MMAlert.OnAlertSelectId() {

                                @Override
                                public void onClick(int whichButton) {
                                    // MANAGE_CALLBACK is a static field that SpotManageUtil
                                    // reports to, so it is replaced before each request. Success
                                    // refreshes the list, and both outcomes clear the callback
                                    // afterwards.
                                    SpotManageUtil.MANAGE_CALLBACK = new SpotManageCallBack() {
                                        @Override
                                        public void manageSuccess(String type) {
                                            super.manageSuccess(type);
                                            Message msg = new Message();
                                            msg.what = SORT_REFRESH;
                                            sortHander.sendMessage(msg);
                                            clearManageCallBack();
                                        }

                                        @Override
                                        public void manageFailed() {
                                            super.manageFailed();
                                            clearManageCallBack();
                                        }


                                    };
                                    switch (whichButton) {
                                        case 0: {
                                            String url = ConfigureUtils.getUrl(api_data, "tuwenol_thread_audit")
                                                    + "&id=" + id;
                                            // Passing from "0" or "2" sends status=1 and sending
                                            // back from "1" sends status=2. Row deletes use
                                            // type=2, while the topic delete in manageMenu uses
                                            // type=1.
                                            if (TextUtils.equals("0", status) || TextUtils.equals("2", status)) {
                                                url += "&status=1";
                                            } else {
                                                url += "&status=2";
                                            }
                                            SpotManageUtil.doPassOrBack(mContext, url);
                                            break;
                                        }
                                        case 1: {
                                            String deleteurl = ConfigureUtils.getUrl(api_data, "tuwenol_delete")
                                                    + "&id=" + id + "&type=2";
                                            SpotManageUtil.doDelete(mContext, deleteurl);
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    });
                } else {
                    Util.setVisibility(holder.spot_funtion_3, View.GONE);
                    Util.setVisibility(holder.function_view2, View.GONE);
                }
                holder.mSpotItemCenterLine.setVisibility(View.VISIBLE);
                if (holder.mContentLayout.getVisibility() == View.GONE) {
                    holder.mContentLayout.setVisibility(View.VISIBLE);
                }
                // An empty or "0" count shows the word in place of a number, for both comments and
                // likes.
                if (Util.isEmpty(bean.getCommentCount()) || TextUtils.equals("0", bean.getCommentCount())) {
                    holder.spot_function_commemnt.setText("评论");
                } else {
                    holder.spot_function_commemnt.setText(bean.getCommentCount());
                }
                if (Util.isEmpty(bean.getDingCount()) || TextUtils.equals("0", bean.getDingCount())) {
                    holder.spot_function_zan.setText("赞");
                } else {
                    holder.spot_function_zan.setText(bean.getDingCount());
                }

                // Rows with material rebuild their media containers each time. The video and audio
                // containers are emptied here before the items are added again, and the image
                // container before the pictures.
                if (bean.getMaterial() != null && bean.getMaterial().size() > 0) {
                    int w = Variable.WIDTH - 116;
                    int h = (int) (((float) w) * 0.6);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            w, h);
                    params.setMargins(0, 0, 0, Util.toDip(10));
                    if (holder.mSpotImageLayout.getChildCount() > 0) {
                        holder.mSpotImageLayout.removeAllViews();
                    }
                    if (holder.mSpotVideoLayout.getChildCount() > 0) {
                        holder.mSpotVideoLayout.removeAllViews();
                    }
                    if (holder.mSpotAudioLayout.getChildCount() > 0) {
                        holder.mSpotAudioLayout.removeAllViews();
                    }
                    for (int i = 0, l = bean.getMaterial().size(); i < l; i++) {
                        final ImageData imageData = bean.getMaterial().get(i);
                        // The title of each material item picks its type. "video" shows a
                        // thumbnail whose play button opens the video player; "audio" shows a play
                        // bar. Each shows its own container and hides the other.
                        if (TextUtils.equals(imageData.getTitle(), "video")) {
                            Util.setVisibility(holder.mSpotVideoLayout, View.VISIBLE);
                            Util.setVisibility(holder.mSpotAudioLayout, View.GONE);
                            View videoLayout = mLayoutInflater.inflate(
                                    R.layout.spot_video_new_layout, null);
                            videoLayout.findViewById(R.id.spot_list_v_layout).setVisibility(View.VISIBLE);

                            ImageView mVideoImg = videoLayout.findViewById(R.id.spot_list_vimg);
                            ImageView mVideoPlayImg = videoLayout.findViewById(R.id.spot_list_vimg_play);

                            mVideoPlayImg.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", imageData.getContent());
                                    Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);

                                }
                            });

                            ImageLoaderUtil.loadingImg(mContext, imageData.getUrl(), mVideoImg, w, h);
                            videoLayout.setLayoutParams(params);
                            holder.mSpotVideoLayout.addView(videoLayout);

                        } else if (TextUtils.equals(imageData.getTitle(), "audio")) {
                            Util.setVisibility(holder.mSpotVideoLayout, View.GONE);
                            Util.setVisibility(holder.mSpotAudioLayout, View.VISIBLE);
                            final SpotAudioPlayBean audioBean;
                            // The play state is looked up by row position and created as not
                            // playing when absent. The same position keeps its state across
                            // redraws.
                            if (states.size() > 0) {
                                if (states.containsKey("" + position)) {
                                    audioBean = states.get("" + position);
                                } else {
                                    audioBean = new SpotAudioPlayBean();
                                    audioBean.setPlay_state(false);
                                    states.put("" + position, audioBean);
                                }
                            } else {
                                audioBean = new SpotAudioPlayBean();
                                audioBean.setPlay_state(false);
                                states.put("" + position, audioBean);
                            }
                            final View audioView = LayoutInflater.from(mContext).inflate(R.layout.spot_audio_layout, null);
                            RelativeLayout audioLayout = audioView.findViewById(R.id.spot_audio_layout);
                            ImageView audioImg = audioView.findViewById(R.id.spot_audio_btn);
                            TextView audioTime = audioView.findViewById(R.id.spot_audio_time);

                            if (!TextUtils.isEmpty(imageData.getDuration())) {
                                try {
                                    // The duration is in milliseconds and is rounded to whole
                                    // seconds before formatting: "65400" gives 65. A value that
                                    // fails to parse leaves the label empty.
                                    String vtime = DataConvertUtil.getAudioTime(Math.round(Double.parseDouble(imageData.getDuration()) / 1000d));
                                    audioTime.setText(vtime);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    audioTime.setText("");
                                }
                            }
                            RelativeLayout.LayoutParams pm = new RelativeLayout.LayoutParams(Util.toDip(120), Util.toDip(30));
                            audioLayout.setLayoutParams(pm);
                            // A row marked playing shows the looping animation; any other row
                            // shows the still icon.
                            if (audioBean != null && audioBean.isPlay_state()) {
                                startAnim(audioImg);
                            } else {
                                ThemeUtil.setImageResource(mContext, audioImg, R.drawable.audio_player_icon);
                            }
                            audioView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        playAudio(imageData.getContent(), audioView, position);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(0, 0, 0, Util.toDip(10));
                            audioView.setLayoutParams(lp);
                            holder.mSpotAudioLayout.addView(audioView);
                        }
                    }
                    // The pictures are sized with the same rules as the header picture on a 0.75
                    // box. The layout params built above keep their w by 0.6 w size; only the size
                    // passed to the loader changes.
                    final ArrayList<String> picsList = bean.getPicsUrlList();
                    final ArrayList<ImageData> picList = bean.getPicList();

                    w = Variable.WIDTH - 116;
                    h = (int) (((float) w) * 0.75);
                    if (picsList != null && picsList.size() > 0) {
                        for (int p = 0; p < picsList.size(); p++) {
                            ImageView imageView = new ImageView(mContext);
                            imageView.setBackgroundColor(Color.parseColor("#eeeeee"));
                            params.gravity = Gravity.CENTER;
                            imageView.setLayoutParams(params);
                            // A picture is loaded only when picList has entries; otherwise the
                            // view keeps its grey background. picList.get(p) relies on picList
                            // being at least as long as picsList.
                            if (picList != null && picList.size() > 0) {
                                if (picList.get(p) != null) {
                                    float width = picList.get(p).getWidth();
                                    float height = picList.get(p).getHeight();
                                    if (height > 0 && height > width) {
                                        if (height < h) {
                                            w = (int) (width * (h / height));
                                        } else {
                                            w = (int) (width * (h / height));
                                        }
                                    } else if (width > 0 && width >= height) {
                                        if (width > w) {
                                            height = height * (w / width);
                                            width = w;
                                        }
                                        if (height > h) {
                                            w = (int) (width * (h / height));
                                        }
                                    }
                                }

                                SpotUtil.loadImage(mContext, picList.get(p), imageView, w, h, R.drawable.default_logo_50);
                            }
                            // Tapping a picture opens the viewer with all of the row's URLs,
                            // starting at that picture.
                            final int pos = p;
                            imageView.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    String[] pics = new String[picsList.size()];
                                    picsList.toArray(pics);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("urls", pics);
                                    bundle.putInt("position", pos);
                                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);

                                }
                            });
                            holder.mSpotImageLayout.addView(imageView);
                        }
                        holder.mSpotImageLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.mSpotImageLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Rows with no material hide all three media containers, so a recycled view
                    // does not show another row's media.
                    Util.setVisibility(holder.mSpotAudioLayout, View.GONE);
                    Util.setVisibility(holder.mSpotImageLayout, View.GONE);
                    Util.setVisibility(holder.mSpotVideoLayout, View.GONE);
                }

            } else {
                // Chat rows show only the text and hide the sort control, the function bar, the
                // content block and the centre line.
                holder.mSpotDetailContentTv.setText(bean.getContent());
                holder.spot_sort_rl.setVisibility(View.GONE);
                holder.function_main.setVisibility(View.GONE);
                holder.mContentLayout.setVisibility(View.GONE);
                holder.mSpotItemCenterLine.setVisibility(View.GONE);
            }

            // The row's like icon is set 200 ms later from the local like record for its id.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    ArrayList<SpotPraiseBean> praiseList = SpotPraiseDataUtil.getSupportDate(fdb, sign, bean.getId(),
                            Variable.SETTING_USER_ID);
                    if (praiseList != null && praiseList.size() > 0) {
                        ThemeUtil.setImageResource(mContext, holder.spot_function_zan_iv, R.drawable.spot_detail_zan_on);
                    } else {
                        ThemeUtil.setImageResource(mContext, holder.spot_function_zan_iv, R.drawable.spot_detail_zan);
                    }
                }
            }, 200);

            // The position tags and the thread id tag are set on each bind, because recycled views
            // keep old tags.
            holder.spot_function_zan.setTag(position);
            holder.spot_function_zan_iv.setTag(position);
            holder.spot_funtion_2.setOnClickListener(commentListener);
            holder.spot_funtion_2.setTag(bean.getId());

            if (bean.getAvatar() != null) {
                SpotUtil.loadImage(mContext, bean.getAvatar(), holder.mSpotDetailHeadImg, Util.dip2px(22),
                        Util.dip2px(22), 0);
            } else {
                ThemeUtil.setImageResource(mContext, holder.mSpotDetailHeadImg, R.drawable.spot_default_user_2x);
            }
            if (TextUtils.equals(bean.getIs_reporter(), "1")) {
                Util.setVisibility(holder.is_reporter, View.VISIBLE);
            } else {
                Util.setVisibility(holder.is_reporter, View.GONE);
            }
            // A row like needs a token. It is sent only when no local record exists for that row's
            // id, checked 200 ms after the tap.
            holder.spot_funtion_1.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        CustomToast.showToast(mContext, "需登录后才可点赞", 100);
                        LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {

                            @Override
                            public void onLoginSuccess(Context context) {

                            }
                        });

                    } else {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                ArrayList<SpotPraiseBean> praiseList = SpotPraiseDataUtil.getSupportDate(fdb, sign,
                                        bean.getId(), Variable.SETTING_USER_ID);
                                if (praiseList != null && praiseList.size() > 0) {

                                } else {
                                    clickZanAction(bean.getId(), position, holder.spot_function_zan_iv);
                                }
                            }
                        }, 200);

                    }
                }
            });
            // Opens the comment detail only on the live thread tab and only when the row has a
            // like count value.
            holder.mSubmitHeadContentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentPostion != 0 || TextUtils.isEmpty(bean.getDingCount())) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id", topic_id);
                    bundle.putString("thread_id", bean.getId());
                    bundle.putBoolean("isManage", isManage);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "SpotCommentDetail", null), null, null, bundle);
                }
            });

            return convertView;
        }

        /**
         * Stops the row at play_position if it is marked playing: it is unmarked and STATE_STOP
         * with that position goes to record_handler. The list redraws whenever any state exists
         * and a row has been played.
         */
        public void resetState() {
            if (states != null && states.size() > 0 && play_position >= 0) {
                for (int i = 0, l = states.size(); i < l; i++) {
                    if (states.get("" + play_position) != null
                            && states.get("" + play_position).isPlay_state()) {
                        states.get("" + play_position).setPlay_state(false);
                        Message msg = new Message();
                        msg.what = STATE_STOP;
                        msg.arg1 = play_position;
                        record_handler.sendMessage(msg);
                        break;
                    }
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Loops three frames at 500 ms each on the given image; the next bind of the row replaces
         * it with the still icon when it is not playing.
         */
        public void startAnim(ImageView img) {
            final AnimationDrawable animation = new AnimationDrawable();
            int[] res = {R.drawable.audio_player_one_icon, R.drawable.audio_player_two_icon,
                    R.drawable.audio_player_three_icon};
            for (int i = 0; i < res.length; i++) {
                animation.addFrame(mContext.getResources().getDrawable(res[i]), 500);
            }
            animation.setOneShot(false);
            img.setImageDrawable(animation);
            animation.start();
        }

        /**
         * Unmarks a row and redraws it. The state entry for that position must already exist.
         */
        public void setPlayState(int position) {
            states.get("" + position).setPlay_state(false);
            notifyDataSetChanged();
        }

        /**
         * Holds the views of one row layout so getView finds them once per inflated view.
         */
        class ViewHolder {
            TextView spot_function_zan;
            ImageView spot_function_zan_iv;
            LinearLayout spot_funtion_1;
            LinearLayout spot_funtion_2;
            LinearLayout spot_funtion_3;
            TextView spot_function_commemnt;
            TextView spot_function_sets;
            View spot_details_reports_top_view;
            View function_topview;
            View function_view1;
            View function_view2;
            View mSpotItemCenterLine;
            View spot_details_reports_bottom_view;
            LinearLayout function_main;
            RelativeLayout spot_sort_rl;
            ImageView spot_sort_iv;
            TextView spot_sort_tv;

            RelativeLayout mSubmitHeadContentLayout;
            CircleImageView mSpotDetailHeadImg;
            ImageView is_reporter;
            TextView mSpotDetailNameTv;
            TextView mSpotDetailTimeTv;
            TextView mSpotDetailContentTv;

            LinearLayout mSpotImageLayout;
            LinearLayout mSpotVideoLayout;
            LinearLayout mSpotAudioLayout;
            LinearLayout mContentLayout;
        }

        /**
         * 音频播放方法
         */
        private void playAudio(String url, View view, int position) {
            SpotAudioPlayBean audiobean = states.get("" + position);
            if (audiobean == null) {
                return;
            }
            if (audiobean.isPlay_state()) {
                audiobean.setPlay_state(false);
                record_handler.sendEmptyMessage(STATE_PAUSE);
            } else {
                audiobean.setPlay_state(true);
                Intent intent = new Intent(SpotDetailsActivity.this.mContext, AudioService.class);
                intent.putExtra("state", "pause");
                intent.putExtra("mode", "live");
                SpotDetailsActivity.this.mContext.startService(intent);
                if (play_position == position || play_position <= -1) {
                    Message msg = new Message();
                    msg.what = STATE_PLAY;
                    msg.obj = url;
                    msg.arg1 = position;
                    record_handler.sendMessage(msg);
                } else {
                    states.get("" + play_position).setPlay_state(false);
                    Message msg = new Message();
                    msg.what = STATE_PLAY;
                    msg.obj = url;
                    msg.arg1 = position;
                    record_handler.sendMessage(msg);
                }
            }
            play_position = position;
            notifyDataSetChanged();
        }
    }

    // The topic's report total as shown in the header; setData2View sets it and getNewDataCount
    // adds to it.
    private int currentReportCount = 0;

    // Message codes for record_handler, as sent by the adapter and onPause.
    public static final int STATE_PLAY = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;

    // Runs each player command on the main thread. STATE_PLAY always builds a new player through
    // playRecord. STATE_PLAYING resumes the current player, or builds one when there is none.
    // STATE_PAUSE pauses it, and STATE_STOP pauses and rewinds to 0. Exceptions from playRecord
    // are dropped.
    private Handler record_handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_PLAY:
                    String url = msg.obj + "";
                    int position = msg.arg1;
                    try {
                        playRecord(url, position);
                        play = "play";
                    } catch (Exception e) {
                    }
                    break;
                case STATE_PLAYING:
                    if (player != null) {
                        player.start();
                        play = "playing";
                    } else {
                        String url2 = msg.obj + "";
                        int position2 = msg.arg1;
                        try {
                            playRecord(url2, position2);
                            play = "play";
                        } catch (Exception e) {
                        }
                    }
                    break;
                case STATE_PAUSE:
                    if (player != null) {
                        player.pause();
                        play = "pause";
                    }
                    break;
                case STATE_STOP:
                    if (player != null) {
                        player.pause();
                        player.seekTo(0);
                        play = "pause";
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // An empty URL leaves the current player untouched. Otherwise the previous player is released
    // first, so only one MediaPlayer is held. prepareAsync() prepares off the main thread and the
    // prepared listener starts playback. A URL that the player refuses is logged and unmarks the
    // row.
    private void playRecord(String url, final int position) throws Exception {
        if (!TextUtils.isEmpty(url)) {
            if (player != null) {
                player.release();
                player = null;
            }
            player = new MediaPlayer();
            // The new player is reset before its data source is set, so it is in the idle state
            // that setDataSource needs.
            player.reset();
            try {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(url);
                player.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // A rejected URL or an IO failure unmarks the row, so its play icon returns to
                // still.
                adapter.setPlayState(position);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                adapter.setPlayState(position);
            }
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Only the player still held in the field is started, so a callback from a
                    // replaced player does nothing, and only while its row is marked playing: a
                    // second tap or leaving the screen during preparation unmarks it.
                    if (mp == player && adapter.states.get("" + position).isPlay_state()) {
                        player.start();
                    }
                }
            });
            // When a clip finishes, its row is unmarked and redrawn; the player itself is kept
            // until it is replaced or released.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (adapter != null) {
                        adapter.setPlayState(position);
                    }
                }
            });
        }
    }

    // Each touch reaches the list first and is then dispatched as usual, so the list sees gestures
    // that start over other views too.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        listView.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    float x1 = 0;
    float y1 = 0;

    float x2 = 0;
    float y2 = 0;


    // The items depend on manager rights and on whether sharing is on (isOpenShare "1" and status
    // "1"), so indices shift. The handler repeats the same test to map the tapped index back. For
    // a manager without sharing the items are manage and report, so index 1 reports.
    private void showMenu(final boolean showManage) {
        String[] items;
        if (showManage) {
            if (TextUtils.equals(isOpenShare, "1") && TextUtils.equals(status, "1")) {
                items = new String[]{"管理", "分享", "举报"};
            } else {
                items = new String[]{"管理", "举报"};
            }
        } else {
            if (TextUtils.equals(isOpenShare, "1") && TextUtils.equals(status, "1")) {
                items = new String[]{"分享", "举报"};
            } else {
                items = new String[]{"举报"};
            }
        }
        MMAlert.showAlert(mContext, null, items, null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                if (showManage) {
                    switch (whichButton) {
                        case 0:
                            manageMenu(status, topic_id);
                            break;
                        case 1:
                            if (TextUtils.equals(isOpenShare, "1") && TextUtils.equals(status, "1")) {
                                share();
                            } else {
                                report(topic_id);
                            }
                            break;
                        case 2:
                            if (TextUtils.equals(isOpenShare, "1") && TextUtils.equals(status, "1")) {
                                report(topic_id);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (whichButton) {
                        case 0:
                            if (TextUtils.equals(isOpenShare, "1") && TextUtils.equals(status, "1")) {
                                share();
                            } else {
                                report(topic_id);
                            }
                            break;
                        case 1:
                            if (TextUtils.equals(isOpenShare, "1") && TextUtils.equals(status, "1")) {
                                report(topic_id);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }


            // content_url is preferred over share_url. The outlink parameter joins with "&" when
            // the URL already has a query and with "?" otherwise. The index picture URL is
            // requested at 640 by 480 dp, or "" when there is none.
            private void share() {
                if (spotBean != null && (spotBean.getShare_url() != null || spotBean.getContent_url() != null)) {
                    String share_url;
                    if (!TextUtils.isEmpty(spotBean.getContent_url())) {
                        share_url = spotBean.getContent_url();
                    } else {
                        share_url = spotBean.getShare_url();
                    }
                    String outlink;
                    if (share_url.contains("?")) {
                        outlink = "&_hgOutLink=tuwenol/tuwenol&id=" + topic_id;
                    } else {
                        outlink = "?_hgOutLink=tuwenol/tuwenol&id=" + topic_id;
                    }
                    String pic_url = "";

                    try {
                        if (spotBean.getIndexPic() != null && !TextUtils.isEmpty(spotBean.getIndexPic().getUrl())) {
                            pic_url = spotBean.getIndexPic().url;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("content", ShareUtils.getShareContent(spotBean.getBrief()));
                    bundle.putString("title", spotBean.getTitle());
                    bundle.putString("content_url", share_url + outlink);
                    bundle.putString("pic_url", Util.getImageUrlByWidthHeight(pic_url, Util.toDip(640), Util.toDip(480)));
                    Go2Util.goShareActivity(mContext, sign, bundle, null);
                }
            }

            // Opens the report screen with the topic id and the details that setData2View copied.
            private void report(String id) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("content_title", content_title);
                bundle.putString("content", content);
                bundle.putString("userid", userid);
                bundle.putString("username", username);
                Go2Util.goTo(mContext, Go2Util.join(sign, "SpotCreateReport", null), "", "", bundle);
            }
        });
    }


    // Manages the whole topic with the same status rules as the row menu, but deletes with type=1.
    // A successful delete leaves through goBackFI_SR, and any other success reloads the details.
    public void manageMenu(final String status, final String id) {
        String[] items;
        if (TextUtils.equals("0", status) || TextUtils.equals("2", status)) {
            items = new String[]{"通过", "删除"};
        } else if (TextUtils.equals("1", status)) {
            items = new String[]{"打回", "删除"};
        } else {
            return;
        }
        MMAlert.showAlert(mContext, null, items, null, new MMAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                SpotManageUtil.MANAGE_CALLBACK = new SpotManageCallBack() {
                    @Override
                    public void manageSuccess(String type) {
                        super.manageSuccess(type);
                        if (TextUtils.equals("delete", type)) {
                            goBackFI_SR();
                        } else {
                            getDetailData();
                        }
                        clearManageCallBack();
                    }

                    @Override
                    public void manageFailed() {
                        super.manageFailed();
                        clearManageCallBack();
                    }
                };
                switch (whichButton) {
                    case 0: {
                        String url = ConfigureUtils.getUrl(api_data, "tuwenol_thread_audit") + "&id="
                                + id;
                        if (TextUtils.equals("0", status) || TextUtils.equals("2", status)) {
                            url += "&status=1";
                        } else {
                            url += "&status=2";
                        }
                        SpotManageUtil.doPassOrBack(mContext, url);
                        break;
                    }
                    case 1: {
                        String deleteurl = ConfigureUtils.getUrl(api_data, "tuwenol_delete")
                                + "&id=" + id + "&type=1";
                        SpotManageUtil.doDelete(mContext, deleteurl);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

}
