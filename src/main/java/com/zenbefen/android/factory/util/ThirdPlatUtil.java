/*
 * Runs third-party sign-in through Sina Weibo, QQ and WeChat for a host Activity, and hands each
 * platform's nickname, avatar URL, open id and token data to a single IThirdPlat callback. The
 * constructor builds every SDK client up front. Each platform starts from a public entry point
 * (getSinaData, getQQData, or bindOfWeixin followed by getCode), fetches a profile, fills a
 * ThirdBean and funnels into onBindAction. Sina SSO and QQ login only finish if the host passes
 * its activity results to onActivityResultAction. Sina and WeChat profile requests run on new
 * threads, so the callback can arrive off the main thread.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ThirdBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.utils.AccessTokenKeeper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class ThirdPlatUtil {

    private Activity mContext;
    private static final String TAG = "login";
    protected Tencent mQQTencent;
    protected WeiboAuth mWeibo;
    protected SsoHandler mSsoHandler;
    private QQAuth mQQAuth;
    private UserInfo mInfo;
    protected IWXAPI mWApi;
    /**
     * Optional bean from setUserBean. When set, onBindAction writes the platform type into this
     * same object and passes it on; otherwise a fresh UserBean is used on every callback.
     */
    private UserBean bean;
    /**
     * Receives every successful sign-in. While it is null, completed logins are dropped without
     * any notice.
     */
    private IThirdPlat listener;

    public interface IThirdPlat {
        /**
         * The bean's type has already been set to "sina", "qq" or "weixin" when this is called;
         * openid repeats the value also stored in threeBean.
         */
        void callBack(String name, String avatarUrl, UserBean bean, String openid, ThirdBean threeBean);
    }

    public void setIThirdPlat(IThirdPlat listener) {
        this.listener = listener;
    }

    public ThirdPlatUtil(Activity mContext, IThirdPlat listener) {
        this.mContext = mContext;
        this.listener = listener;
        // initPlat runs inside the constructor, so getSinaData, getQQData and bindOfWeixin can
        // rely on mWeibo, mQQTencent, mQQAuth and mWApi being non-null.
        initPlat();
    }

    protected void initPlat() {
        mWeibo = new WeiboAuth(mContext, Variable.SINA_SUNSUMER_KEY, Variable.SINA_REDIRECT_URL, "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mQQTencent = Tencent.createInstance(Variable.TENCENT_ZONE_APP_ID, mContext);
        mQQAuth = QQAuth.createInstance(Variable.TENCENT_ZONE_APP_ID, mContext);
        mWApi = WXAPIFactory.createWXAPI(mContext, Variable.WEIXIN_APP_ID, false);
        // Registers the WeChat app id with the WeChat SDK so that the request sent later by
        // bindOfWeixin is made under this app id.
        mWApi.registerApp(Variable.WEIXIN_APP_ID);
    }


    public void setUserBean(UserBean bean) {
        this.bean = bean;
    }

    /* sina */
    /************************************************************************************
     * 新浪微博第三方登录 begain
     *************************************************************************************
     */
    public void getSinaData() {
        // A new handler is made on each call and kept in a field so that onActivityResultAction
        // can route the SSO result back to it; the result then reaches AuthDialogListener.
        mSsoHandler = new SsoHandler(mContext, mWeibo);
        mSsoHandler.authorize(new AuthDialogListener());
    }

    private void getUserInfoOfSina(final String token, final String uid, final String expires_in, final String refresh_token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "https://api.weibo.com/2/users/show.json?uid=" + uid + "&access_token=" + token;
                    String data = Util.loadUrl(url);
                    if (!TextUtils.isEmpty(data)) {
                        // The Sina name and avatar come from the bean that UserJsonUtil builds
                        // from the raw response, read through its sina_name and sina_avatar_url
                        // getters.
                        UserBean bean = UserJsonUtil.getSettingBean(data);
                        ThirdBean third = new ThirdBean();
                        third.setAccess_token(token);
                        third.setOpenid(uid);
                        third.setExpires_in(expires_in);
                        third.setRefresh_token(refresh_token);

                        // Runs on the worker thread, so the listener is also called on that
                        // thread.
                        onBindAction(bean.getSina_name(), bean.getSina_avatar_url(), "sina", uid, third);
                    }
                } catch (Exception e) {
                    // A failed request or a parse error is only printed, and the listener is never
                    // called.
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /************************************************************************************
     * 新浪微博第三方登录 end
     *************************************************************************************
     */

    /**************************************************************************************
     * QQ 第三方登录 begain
     ***************************************************************************************
     */
    public void getQQData() {
        // A session that is still valid skips the login dialog. The open id, token and expiry are
        // then taken straight from the stored QQ token.
        if (mQQAuth != null && mQQAuth.isSessionValid()) {
            String openId = mQQAuth.getQQToken().getOpenId();
            String access_token = mQQAuth.getQQToken().getAccessToken();
            String expires_in = String.valueOf(mQQAuth.getQQToken().getExpireTimeInSecond());
            getQQInfo(openId, access_token, expires_in);
        } else {
            IUiListener listener = new BaseUiListener() {
                @Override
                protected void doComplete(JSONObject values) {
                    // Only the open id is read from the login response; the token and expiry are
                    // read back from mQQAuth.
                    String openId = BaseJsonUtil.parseJsonBykey(values, "openid");
                    String access_token = mQQAuth.getQQToken().getAccessToken();
                    String expires_in = String.valueOf(mQQAuth.getQQToken().getExpireTimeInSecond());
                    getQQInfo(openId, access_token, expires_in);
                }
            };
            // The "all" scope is requested. The result reaches doComplete through
            // BaseUiListener.onComplete, and an error or cancel shows a toast instead.
            mQQTencent.login(mContext, "all", listener);
        }
    }

    private void getQQInfo(final String openId, final String access_token, final String expires_in) {
        // UserInfo is built from mQQAuth's token, so the profile is fetched with whatever session
        // mQQAuth holds at this point.
        mInfo = new UserInfo(mContext, mQQAuth.getQQToken());
        mInfo.getUserInfo(new IUiListener() {
            @Override
            public void onError(UiError error) {
                // Errors are only logged, so the user sees no message and the listener is not
                // called.
                LogUtil.log(TAG, "getQQInfo-->" + error.errorDetail);
            }

            @Override
            public void onComplete(Object value) {
                JSONObject response = (JSONObject) value;
                // The avatar stays an empty string when the response has no "figureurl" key.
                String avatarUrl = "";
                if (response.has("figureurl")) {
                    avatarUrl = BaseJsonUtil.parseJsonBykey(response, "figureurl_qq_2");
                }
                // No callback is made without a nickname or with an empty open id.
                if (response.has("nickname") && !TextUtils.isEmpty(openId)) {
                    String name = BaseJsonUtil.parseJsonBykey(response, "nickname");

                    ThirdBean third = new ThirdBean();
                    third.setAccess_token(access_token);
                    third.setOpenid(openId);
                    third.setExpires_in(expires_in);
                    // This QQ path has no refresh token or union id, so both are sent as empty
                    // strings rather than null.
                    third.setRefresh_token("");
                    third.setUnionid("");

                    onBindAction(name, avatarUrl, "qq", openId, third);
                }
            }

            @Override
            public void onCancel() {
                LogUtil.log(TAG, "getQQInfo-->Cancel");
            }
        });
    }
    /*************************************************************************************
     * QQ 第三方登录 end
     **************************************************************************************
     */
	/*
	 * 微信登录
	 */

    public void bindOfWeixin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // The authorization code is not handled in this class; getCode expects the code carried by
        // the WeChat response.
        mWApi.sendReq(req);
    }

    /**
     * First of two chained requests: this thread exchanges the code for token data, then
     * getWXUserInfo starts a second thread to fetch the profile.
     */
    public void getCode(final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取授权
                String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + Variable.WEIXIN_APP_ID + "&secret=" + Variable.WEIXIN_SECRET + "&code=" + code + "&grant_type=authorization_code";
                try {
                    String data = Util.loadUrl(url);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject object = new JSONObject(data);
                        // Any response text containing "errcode" counts as a failure and shows its
                        // errmsg followed by "!". For example, an errmsg of "invalid code" shows
                        // "invalid code!".
                        if (data.contains("errcode")) {
                            showToast(BaseJsonUtil.parseJsonBykey(object, "errmsg") + "!", CustomToast.FAILURE);
                        } else {
                            String access_token = BaseJsonUtil.parseJsonBykey(object, "access_token");
                            String openid = BaseJsonUtil.parseJsonBykey(object, "openid");
                            String expires_in = BaseJsonUtil.parseJsonBykey(object, "expires_in");
                            String refresh_token = BaseJsonUtil.parseJsonBykey(object, "refresh_token");
                            String unionid = BaseJsonUtil.parseJsonBykey(object, "unionid");
                            // Token, expiry, refresh token and union id are carried forward so
                            // that the final ThirdBean holds the values from both responses.
                            getWXUserInfo(access_token, openid, expires_in, refresh_token, unionid);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void getWXUserInfo(final String accessToken, final String openId, final String expires_in, final String refresh_token, final String unionid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取用户信息
                String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
                try {
                    String data = Util.loadUrl(url);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject object = new JSONObject(data);
                        // The same errcode check as in getCode: a failed profile request shows a
                        // toast, and the listener is not called.
                        if (data.contains("errcode")) {
                            showToast(BaseJsonUtil.parseJsonBykey(object, "errmsg") + "!", CustomToast.FAILURE);
                        } else {
                            String nickName = BaseJsonUtil.parseJsonBykey(object, "nickname");
                            String avatarUrl = BaseJsonUtil.parseJsonBykey(object, "headimgurl");
                            ThirdBean third = new ThirdBean();
                            third.setAccess_token(accessToken);
                            third.setOpenid(openId);
                            third.setExpires_in(expires_in);
                            third.setRefresh_token(refresh_token);
                            third.setUnionid(unionid);
                            // Runs on the second worker thread.
                            onBindAction(nickName, avatarUrl, "weixin", openId, third);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Single exit point for all three platforms. For example, after setUserBean(b) a QQ login
     * calls b.setType("qq") and passes that same b, so the caller's bean is changed in place.
     */
    private void onBindAction(String name, String avatarUrl, String type, String openId, ThirdBean threeBean) {
        if (listener != null) {
            UserBean user = bean == null ? new UserBean() : bean;
            user.setType(type);
            listener.callBack(name, avatarUrl, user, openId, threeBean);
        }
    }

    public void unBindQQ() {
        // A local QQAuth hides the field of the same name. Logout only happens when that instance
        // reports a valid session.
        QQAuth mQQAuth = QQAuth.createInstance(Variable.TENCENT_ZONE_APP_ID, mContext);
        if (mQQAuth != null && mQQAuth.isSessionValid()) {
            mQQAuth.logout(mContext);
        }
    }

    public void unBindSina() {
        // Clears the Sina token stored by AccessTokenKeeper for this context.
        AccessTokenKeeper.clear(mContext);
    }

    public void unBindTencent() {
        // Clears the data stored by the Tencent Weibo SDK utility for this context.
        com.tencent.weibo.sdk.android.api.util.Util.clearSharePersistent(mContext);
    }

    public void showToast(String content, int type) {
        CustomToast.showToast(mContext, content, Toast.LENGTH_SHORT, type);
    }

    private class BaseUiListener implements IUiListener {

        /**
         * Casts the SDK response to JSONObject and passes it on. The default doComplete does
         * nothing, so callers override it, as getQQData does.
         */
        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            showToast(mContext.getString(R.string.validation_failed), CustomToast.FAILURE);
        }

        @Override
        public void onCancel() {
            // A cancel passes type 0 rather than CustomToast.FAILURE, so it is shown differently
            // from the error case.
            showToast(mContext.getString(R.string.validation_cancel), 0);
        }
    }

    /**
     * 微博认证授权回调类。
     * 1. SSO 授权时，需要在 {@link #onActivityResultAction} 中调用 {@link SsoHandler#authorizeCallBack} 后，
     * 该回调才会被执行。
     * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     */
    class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // Keeps the parsed token in the accessToken field before fetching the profile. The
            // expiry time is sent on as its String.valueOf text.
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            getUserInfoOfSina(accessToken.getToken(), accessToken.getUid(), String.valueOf(accessToken.getExpiresTime()), accessToken.getRefreshToken());
        }

        @Override
        public void onCancel() {
            showToast(mContext.getString(R.string.cancle_auth), 0);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            showToast(mContext.getString(R.string.auth_failed), CustomToast.FAILURE);
        }

    }

    /**
     * Holds the last Sina token parsed by AuthDialogListener; it is replaced on each successful
     * authorization.
     */
    private Oauth2AccessToken accessToken;

    /**
     * The host must call this from its own onActivityResult. mSsoHandler stays null until
     * getSinaData has run, so the Sina branch is skipped before any Sina login.
     */
    public void onActivityResultAction(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (mQQTencent != null) {
            mQQTencent.onActivityResult(requestCode, resultCode, data);
        }
    }
}
