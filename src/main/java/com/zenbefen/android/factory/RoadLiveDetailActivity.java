/*
 * Shows one road "scence" post: a header with author, time, text, picture, address and likers,
 * above a paged list of comments, with like and comment buttons in the footer and camera and share
 * buttons in the action bar. onCreate reads the post id, builds the header and list, wires the
 * listeners and requests the detail, which is parsed into scenceBean and copied into the header by
 * setDataToView. onResume reloads the first comment page and the comment count. A like or unlike
 * updates the local praise table first, then calls the server, and a successful reply re-requests
 * the detail. The camera path is kept in imgPath between startTakenPic and onActivityResult.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.RoadLiveCommentAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.RoadCommentBean;
import com.zenbefen.android.factory.bean.RoadPraiseBean;
import com.zenbefen.android.factory.bean.RoadScenceBean;
import com.zenbefen.android.factory.comment.CommentCountProcessor;
import com.zenbefen.android.factory.constants.RoadApi;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.RoadDBUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.HotShotAutoNextLineLinearlayout;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * HandlerLeak covers the anonymous Handler in getCommentCount, and InflateParams covers inflating
 * the header with a null parent.
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class RoadLiveDetailActivity extends BaseSimpleActivity implements
		DataLoadListener {
	// Inflated in initHeaderView and handed to the list in initView, so initHeaderView has to run
	// first.
	private View detailHeaderView;
	private ListViewLayout mListView;
	private RoadLiveCommentAdapter adapter; 
	
	// These header widgets are filled by Injection.init on detailHeaderView in initHeaderView and
	// are unset before that call.
	@InjectByName
	private CircleImageView header_user_photo;
	@InjectByName
	private TextView header_user_name, header_time,header_location_tv,header_commentNum;
	@InjectByName
	private TextView header_content;
	@InjectByName
	private HotShotAutoNextLineLinearlayout header_attention_autoll;
	@InjectByName
	private LinearLayout header_attention_ll,header_location_ll,header_main_ll;
	@InjectByName
	private RelativeLayout header_user_layout,header_content_rl;
	@InjectByName
	private ImageView header_content_pic,header_location_iv,header_commentNum_iv;
	
	private ImageView  detailFooterLike;
	// Local like state: read from the praise table in initView, flipped in clickPraiseAction, and
	// used by setJointData to pick the icon for the first liker.
	private boolean  isLike = false;
	private TextView  detailFooterComment;
	
	// Set by startTakenPic and read back in onActivityResult to find the captured file.
	private String imgPath;
	private String id;
	public static final int LIVE_PHOTO = 112;//现场拍照
	public static final int LIVE_SHARE = 113;//分享
	// Request code passed to startActivityForResult for the camera intent.
	private static final int IMAGE_CAPTURE_CODE = 12;
	public static final int	REPLYCREATECALLBACK = 46;
	// Stays null until a detail reply parses, so the share menu and setDataToView check it first.
	private RoadScenceBean scenceBean;
	// Reassigned with each comment page that is loaded, whether it comes from the cache or the
	// network.
	private ArrayList<RoadCommentBean> commentList = new ArrayList<RoadCommentBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_live_detail_layout);
		id = bundle.getString("id");
		initHeaderView();
		initView();
		setLisetents();
		getDataFromNet();
		// Paired with the unregister call in onDestroy.
		LoginUtil.getInstance(mContext).register(this);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("详情");
		// Menu icon sizes and right margins are given in dip through Util.toDip.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.toDip(28),Util.toDip(22));
		lp.setMargins(0, 0, Util.toDip(15), 0);
		ImageView photoImg = new ImageView(mContext);
		photoImg.setLayoutParams(lp);
		ThemeUtil.setImageResource(mContext, photoImg,R.drawable.road_live_detail_photo);
		actionBar.addMenu(LIVE_PHOTO, photoImg);
		
		LinearLayout.LayoutParams shareLp = new LinearLayout.LayoutParams(Util.toDip(30),Util.toDip(24));
		shareLp.setMargins(0, 0, Util.toDip(12), 0);
		ImageView shareImg = new ImageView(mContext);
		shareImg.setLayoutParams(shareLp);
		ThemeUtil.setImageResource(mContext, shareImg,R.drawable.road_condition_share);
		// The share button is added only when the module attribute isOpenShare is exactly "1"; the
		// default of "" leaves it hidden.
		if(TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", ""))){
			actionBar.addMenu(LIVE_SHARE, shareImg);
		}
	}
	
	@Override
	public void onMenuClick(int mid, View view) {
		super.onMenuClick(mid, view);
		switch (mid) {
		case LIVE_PHOTO:
			// Without a user token the camera starts only from the success callback passed to
			// RoadDBUtil.onSubmitAction; with a token it starts at once.
			if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
				RoadDBUtil.onSubmitAction(mContext, sign, new RoadDBUtil.OnSuccessResultListener() {
					
					@Override
					public void success() {
						startTakenPic();
					}
				});
			}else{
				startTakenPic();
			}
			break;
		case LIVE_SHARE:
			// Sharing does nothing until the detail has loaded and it carries a content_url.
			if(scenceBean != null && !Util.isEmpty(scenceBean.getContent_url())){
				String outlink ;
				// The outlink suffix gets a leading "?" only when content_url has no "?" in it
				// already.
				if(scenceBean.getContent_url().contains("?")){
					outlink = "_hgOutLink=scence/scenceDetail&id=" + id;
				}else{
					outlink = "?_hgOutLink=scence/scenceDetail&id=" + id;
				}
				Bundle bundle = new Bundle();
				// The share screen always receives a pic_url, set to an empty string when the post
				// has no index picture.
				if(scenceBean.getIndexpic() != null && scenceBean.getIndexpic().getUrl() != null){
					bundle.putString("pic_url", scenceBean.getIndexpic().getUrl());
				}else {
					bundle.putString("pic_url","");
				}
				bundle.putString("content", ShareUtils.getShareContent(scenceBean.getContent()));
				bundle.putString("content_url", scenceBean.getContent_url()+outlink);
				Go2Util.goShareActivity(mContext, sign, bundle,null );
			}
			
			break;
		}
	}
	
	private void startTakenPic() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name comes from the current time to the second under the storage path, with a
		// .jpg suffix.
		imgPath = StorageUtils.getPath(mContext)
				+ new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
						.format(new Date()) + ".jpg";
		// The camera writes the full image to this file, and onActivityResult checks that the file
		// exists before using it.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
		startActivityForResult(intent, IMAGE_CAPTURE_CODE);
	}
	
	private void initHeaderView() {
		// Inflated without a parent, because the list adds it as its header view.
		detailHeaderView = mLayoutInflater.inflate(R.layout.road_live_detail_header_layout, null);
		Injection.init(mContext, detailHeaderView);

	}

	private void initView() {
		mListView = findViewById(R.id.listView);
		// Uses the module's listBackground colour and falls back to #eeeeee.
		mListView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));
		mListView.setListLoadCall(this);
		mListView.getListView().init(0, 0);
		mListView.setHeaderView(detailHeaderView);
		adapter = new RoadLiveCommentAdapter(mContext, sign, id);
		mListView.setAdapter(adapter);
		// Pull-to-load starts off; onLoadMore turns it on only after a page comes back full.
		mListView.getListView().setPullLoadEnable(false);
		detailFooterLike = findViewById(R.id.roadlive_detail_footer_like);
		detailFooterComment = findViewById(R.id.roadlive_detail_footer_comment);
		// Any praise row for this user and post id counts as liked and selects the active icon.
		ArrayList<RoadPraiseBean> praiselist = RoadDBUtil.getPraiseDate(fdb,sign,Variable.SETTING_USER_ID,id);
		
		if (praiselist != null && praiselist.size()>0 ) {
			ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.road_detail_footer_like_active);
			isLike = true;
		}else {
			ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.road_detail_footer_like);
			isLike = false;
		}
	}

	
	private void setLisetents() {
		
		// Opens the comment screen with the same app_uniqueid "road" and mod_uniqueid "scence"
		// that getCommentCount queries with.
		detailFooterComment.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				if(!Util.isEmpty(id)){
					Bundle bundle = new Bundle();
					bundle.putString("content_id", id);
					bundle.putString("app_uniqueid", "road");
					bundle.putString("mod_uniqueid", "scence");
					Go2Util.goToComment(mContext, sign, true, bundle);
				}
			}
		});
		// Liking needs a login in the same way the camera does: without a token the action runs
		// only after onSubmitAction reports success.
		detailFooterLike.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
					RoadDBUtil.onSubmitAction(mContext, sign, new RoadDBUtil.OnSuccessResultListener() {
						
						@Override
						public void success() {
							clickPraiseAction();
						}
					});
				}else{
					clickPraiseAction();
				}
			}
		});
		
		// Opens the RoadMyAttention screen for this post when the id is present.
		header_attention_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Util.isEmpty(id)){
					Bundle bundle = new Bundle();
					bundle.putString("id", id);
					Go2Util.goTo(mContext, Go2Util.join(sign, "RoadMyAttention", null), "", "", bundle);
				}
			}
		});
	}
	
	// The icon, animation and local praise row change first; isLike flips only after the database
	// call, so an exception there leaves isLike unchanged and shows the failure toast. The success
	// toast appears before the server reply arrives.
	private void clickPraiseAction() {
		if (isLike) {
			try {
				ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.road_detail_footer_like);
				detailFooterLike.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.comment_praise_anim));
				
				RoadDBUtil.deletePraiseDate(fdb,sign,Variable.SETTING_USER_ID,id);
				
				isLike = false;
				cancleLikeAction();
				CustomToast.showToast(mContext,"取消点赞成功", 0);
			} catch (Exception e) {
				CustomToast.showToast(mContext,"取消点赞失败", 0);
			}
		}else {
			try {
				ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.road_detail_footer_like_active);
				detailFooterLike.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.comment_praise_anim));
				
				RoadDBUtil.savePraiseDate(fdb, sign, id,Variable.SETTING_USER_ID);
				
				isLike = true;
				
				clickLikeAction();
				
				CustomToast.showToast(mContext,"点赞成功", 0);
			} catch (Exception e) {
				CustomToast.showToast(mContext,"点赞失败", 0);
			}
		} 
		
	}
	
	private void cancleLikeAction() {
		// Same configured endpoint as liking, with op=del instead of op=add.
		String url = ConfigureUtils.getUrl(api_data, "scence_praise_create") + "&id="+id+"&op=del";
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String response) {
				// A reply counts as success when it is non-empty and has no "ErrorCode"; the
				// detail is then fetched again so the liker names in the header update.
				if (!TextUtils.isEmpty(response) && !response.contains("ErrorCode")) {
					getDataFromNet();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError((Activity) mContext, error);
			}
		});
	}
	
	private void clickLikeAction() {
		// Adds the like on the server; the reply is handled the same way as in cancleLikeAction.
		String url = ConfigureUtils.getUrl(api_data, "scence_praise_create") + "&id="+id+"&op=add";
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			
			@Override
			public void successResponse(String response) {
				if (!TextUtils.isEmpty(response) && !response.contains("ErrorCode")) {
					getDataFromNet();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError((Activity) mContext, error);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		onLoadMore(mListView, true);
		getCommentCount();
		
	}
	
	/**
	 * 获取评论数量
	 */
	public void getCommentCount() {
		// The map uses the same three identifiers that the comment button passes to the comment
		// screen.
		Map<String, String> map = new HashMap<String, String>();
			map.put("cid", id);
			map.put("app_uniqueid", "road");
			map.put("mod_uniqueid", "scence");
			new CommentCountProcessor().getCommentCount(mContext, map,
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							// Only a positive count is written, so a count of zero leaves the
							// earlier text in place.
							if (msg.what == CommentCountProcessor.COMMENT_COUNT) {
								if (msg.arg1 > 0) {
									header_commentNum.setText(""+msg.arg1);
								} 
							}
						}
					});
		}
	
	// Copies the parsed post into the header; it does nothing while scenceBean is null.
	private void setDataToView() {
		if (scenceBean != null) {
			if(scenceBean.getAvatar() != null && !Util.isEmpty(scenceBean.getAvatar().getUrl())){
				ImageLoaderUtil.loadingImg(mContext, scenceBean.getAvatar().getUrl(), header_user_photo, R.drawable.info_user_avatar_right, Util.toDip(30), Util.toDip(30));
			}
			header_user_name.setText(scenceBean.getUser_name());
			if (!TextUtils.isEmpty(scenceBean.getCreate_time())) {
				// create_time is in seconds and is scaled to milliseconds, e.g. "1600000000"
				// becomes 1600000000000.
				header_time.setText(DataConvertUtil.getRefrshTime(Long.parseLong(scenceBean.getCreate_time())*1000,"yyyy-MM-dd"));
			} 
			if(!Util.isEmpty(scenceBean.getContent())){
				header_content.setVisibility(View.VISIBLE);
				header_content.setText(scenceBean.getContent());
			}
			header_location_tv.setText(scenceBean.getAddress());
			
			if (scenceBean.getIndexpic() != null ) {
				// The picture width is the screen width less 24dip of side margin.
				RoadApi.setImgView(scenceBean.getIndexpic(), Variable.WIDTH - Util.toDip(24), mContext, sign, header_content_pic, false);
			}
			// The liker names are collected in order; an empty list makes setJointData hide the
			// row.
			ArrayList<String> list = new ArrayList<String>();
			if (scenceBean.getUserinfo() != null && scenceBean.getUserinfo().size() > 0) {
				int size = scenceBean.getUserinfo().size();
				for (int i = 0; i < size; i++) {
					list.add(scenceBean.getUserinfo().get(i).getUser_name());
				}
			}
			setJointData(list);
		}
	}
	
	/**
	 * 设置用户关注列表
	 * @param data
	 */
	private void setJointData(ArrayList<String> data){
		// Builds one TextView per name into the wrapping layout, rebuilding it from empty each
		// time so a refresh does not duplicate names.
		if(data != null && data.size() > 0){
			Util.setVisibility(header_attention_ll, View.VISIBLE);
			header_attention_autoll.removeAllViews();
			int praiseNum = 0;
			try {
				// A missing or non-numeric praise_num leaves praiseNum at 0.
				praiseNum = Integer.parseInt(scenceBean.getPraise_num());
			} catch (Exception e) {
			}
			for(int i = 0, size = data.size(); i < size; i++){
				TextView tv = Util.getNewTextView(mContext);
				if(i == 0){
					Resources res = getResources();
					@SuppressWarnings("deprecation")
					Drawable img = isLike ? res.getDrawable(R.drawable.road_detail_like_active) : res.getDrawable(R.drawable.road_detail_like);
					// The like icon is drawn at four fifths of its size, e.g. 40×40 px becomes
					// 32×32.
					img.setBounds(0, 0, img.getMinimumWidth()*4/5, img.getMinimumHeight()*4/5);
					tv.setCompoundDrawables(img, null, null, null);
					// A lone name gets no comma; otherwise the first name and the middle names end
					// with a black comma.
					if(size == 1)
						tv.setText(Html.fromHtml("<font color=\"#22ade6\"> " + data.get(i) + "</font>"));
					else
						tv.setText(Html.fromHtml("<font color=\"#22ade6\"> " + data.get(i) + "</font><font color=\"#000000\">,</font>"));
				}else{
					tv.setText(Html.fromHtml("<font color=\"#22ade6\">"+ data.get(i) + "</font><font color=\"#000000\">,</font>"));
				}
				// When there are more likes than names, the last name reads "name等N人觉得很赞" if N is
				// over 10, else just the name. With 3 names and praise_num "15" the suffix shows;
				// with "5" it does not.
				if (praiseNum > size) {
					if ((size-1) == i) {
						if (ConvertUtils.toInt(scenceBean.getPraise_num(), 0) > 10) {
							tv.setText(Html.fromHtml("<font color=\"#22ade6\">"+ data.get(i) + "</font>等" + scenceBean.getPraise_num() + "人觉得很赞"));
						}else {
							tv.setText(Html.fromHtml("<font color=\"#22ade6\">"+ data.get(i) + "</font>"));
						}
						
					}
				}else if((size-1) == i && size >1){
					tv.setText(Html.fromHtml("<font color=\"#22ade6\">"+ data.get(i) + "</font>"));
				}
				
				tv.setTextSize(12);
				header_attention_autoll.addView(tv);
			}
		}else{
			header_attention_autoll.removeAllViews();
			Util.setVisibility(header_attention_ll, View.GONE);
		}
	}
	
	private void getDataFromNet() {
		// Detail request for this post, using the configured scence_detail URL with &id appended.
		String url = ConfigureUtils.getUrl(api_data, "scence_detail") + "&id="+id;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				// An invalid reply is handled the same way as one that fails to parse.
				if (!ValidateHelper.isValidData(mActivity, response)) {
					goBackFI_SR();
					return;
				}
				try {
					// A reply that does not parse leaves the screen, as an invalid one does.
					scenceBean = JSON.parseObject(response, new TypeReference<RoadScenceBean>() {});
				} catch (Exception e) {
					goBackFI_SR();
					return;
				}
				setDataToView();
			}

		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				// On failure the request layout is swapped for the failure layout, and tapping the
				// failure layout swaps them back and retries.
				ValidateHelper.showFailureError(mActivity, error);
				Util.setVisibility(mListView.getmRequestLayout(), View.GONE);
				Util.setVisibility(mListView.getmFailureLayout(), View.VISIBLE);
				mListView.getmFailureLayout().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Util.setVisibility(
										mListView.getmRequestLayout(),
										View.VISIBLE);
								Util.setVisibility(
										mListView.getmFailureLayout(),
										View.GONE);
								getDataFromNet();
							}
						});
			}
		});
	}

	@Override
	public void onLoadMore(final DataListView xListLayout,
			final boolean isRefresh) {
																				
		// Does nothing when the list has no adapter.
		final DataListAdapter adapter = xListLayout.getAdapter();
		if (adapter == null)
			return;

		// A refresh asks for offset 0; loading more uses the number of rows already shown, e.g. 20
		// rows gives offset=20, with 10 rows per page.
		int offset = 0;
		if (!isRefresh) {
			offset = adapter.getCount();
		}
		final String url = ConfigureUtils.getUrl(api_data,"road_comment")+"&app_uniqueid=road&mod_uniqueid=scence&cid="+id+"&offset=" + offset + "&count=10";
	
		// On a refresh of an empty list the cached reply stored under this exact URL is shown
		// first, while the network request runs.
		if (isRefresh && xListLayout.getAdapter().isEmpty()) {
			DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
			if (dbListBean != null) {
				try {
					commentList = JsonUtil.getJsonList(dbListBean.getData(),RoadCommentBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapter.clearData();
				adapter.appendData(commentList);
				xListLayout.setRefreshTime(dbListBean.getSave_time());
				xListLayout.showData(false);
			}
		}
		mDataRequestUtil.request(url,new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						if (!ValidateHelper.isValidData(mActivity, response)) {
							xListLayout.setPullLoadEnable(false);
							xListLayout.showData(true);
							return;
						}
						if (isRefresh) {							
							// Only refresh replies are cached, so the cache holds page one, which
							// is the page read back above.
							Util.save(fdb, DBListBean.class, response, url);
						}
						commentList = JsonUtil.getJsonList(response,RoadCommentBean.class);
						// An empty page clears the list on a refresh, or shows the "no more data"
						// toast when loading more.
						if (commentList == null || commentList.size() == 0) {
							if (isRefresh) {								
								adapter.clearData();
							}
							if (!isRefresh) {
								CustomToast.showToast(mContext, "没有更多数据", 0);
							}
						} else {
							if (isRefresh) {							
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(commentList);
						}
						xListLayout.setRefreshTime("" + System.currentTimeMillis());
						// More pages are offered only after a full page of 10; a page of 7 turns
						// pull-to-load off.
						xListLayout.setPullLoadEnable(commentList.size() >= 10);
						xListLayout.showData(true);
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						// A network error shows the list's failure view and the error message.
						xListLayout.showFailure();
						ValidateHelper.showFailureError(mActivity, error);
					}
				});
		
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK whose file exists under imgPath opens RoadLivePublish with that path; the
		// request code is not checked.
		if(Activity.RESULT_OK == resultCode){
			if(!Util.isEmpty(imgPath) && new File(imgPath).exists()){
				Bundle bundle = new Bundle();
				bundle.putString("filepath", imgPath);
				Go2Util.goTo(mContext, Go2Util.join(sign, "RoadLivePublish",
						null), "", "", bundle);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate.
		LoginUtil.getInstance(mContext).unregister(this);
	}
	
}
