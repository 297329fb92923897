/*
 * Drives a shake-to-identify screen. A shake from a logged-in user switches the view to a shaking
 * state with a pulsing waveform, and after a delay starts audio recognition through
 * VoiceRecognitionManager. Recognition reports back through two main-thread handlers. A found
 * stream name is looked up with an HTTP request, and its JSON response either opens the
 * interaction screen with the activity id and password or ends in a failure toast. Success, error
 * and failure paths return to the idle view through stopAllActivity, which also cancels pending
 * requests. The flag running blocks new shakes while a recognition is in flight, and isActive is
 * false from onStop until onRestart.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.manage.VoiceRecognitionManager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.WaveformView;
import com.zenbefen.android.factory.widget.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeRadiovisorVPRActivity extends BaseSimpleActivity {

    /**
     * Stopped and restarted on each accepted shake, stopped in onStop and started again in
     * onRestart.
     */
    private ShakeListener mShakeListener = null;

    private RelativeLayout vr_state_rl;
    private ImageView vr_shake_icon_phone;
    private WaveformView vr_state_waveformView;
    private TextView vr_brief,vr_tip;
    private LinearLayout vr_result_ll;
    private ScrollView vr_main_sv;
    private VoiceRecognitionManager voiceRecognitionManager;

    /**
     * True only in the idle state. shaking() and onStop clear it, and shakePrepare and onRestart
     * set it again. onShake requires it, so a second shake during a recognition is ignored.
     */
    private boolean running = true;
    /**
     * False between onStop and onRestart; both the delayed recognition start and showResult check
     * it, so callbacks arriving while the screen is hidden do nothing.
     */
    private boolean isActive= true;
    private String streamInfo;
    /**
     * Set only when a response containing sort_detail parses; shakePrepare resets it.
     */
    private boolean alreadyIdentified = false;
    /**
     * True after a successful init; cleared wherever recognition is uninitialized, which sends
     * startRecognition down its init branch.
     */
    private boolean voice_prepared = false;
    /**
     * Passed unchanged as the last argument of both run calls in startRecognition.
     */
    private int maxRequestCount = 9;
    private static final String TAG = "Recognition";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_vr);
        // Paired with the unregister call in onDestroy.
        LoginUtil.getInstance(mContext).register(this);
        actionBar.setTitle("摇电视");
        mShakeListener = new ShakeListener(this);
        initViews();
        // Must follow initViews because it writes to the views; recordingHandler is still null
        // here, so no waveform reset happens.
        shakePrepare();
        setListener();
        voiceRecognitionManager = VoiceRecognitionManager.get();
        // If init fails, voice_prepared stays false and startRecognition retries init on the first
        // shake.
        voice_prepared = voiceRecognitionManager.init(mContext);
        if (voice_prepared) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            VoiceRecognitionManager.get().startBackgroundRecording();
        }
    }

    /**
     * Returns the screen to idle and re-arms shaking. Removing time_runnable stops the pulse,
     * dropping the handler makes the next shaking() create a fresh one, and update(0) flattens the
     * waveform to amplitude 0.
     */
    private void shakePrepare() {
        alreadyIdentified = false;
        running = true;

        if(recordingHandler != null) {
            recordingHandler.removeCallbacks(time_runnable);
            recordingHandler = null;
            update(0);
        }

        vr_brief.setText("在看电视时，摇动手机将为您自动识别听到的节目。");
        vr_main_sv.setBackgroundColor(Color.WHITE);
        ThemeUtil.setBackground(mContext,vr_state_rl,R.drawable.shakeradiovisor_vr_bg_nor);
        Util.setVisibility(vr_shake_icon_phone,View.VISIBLE);
        Util.setVisibility(vr_state_waveformView,View.GONE);
        Util.setVisibility(vr_result_ll,View.GONE);

    }
    /**
     * Switches to the shaking state: the first waveform pulse comes after 100 ms, then
     * time_runnable repeats it every 1000 ms until shakePrepare removes it.
     */
    private void shaking() {
        running = false;
        recordingHandler = new Handler();
        recordingHandler.postDelayed(time_runnable, 100);
        vr_brief.setText("正在识别听到的节目...");

        vr_main_sv.setBackgroundColor(0xffeeeeee);
        ThemeUtil.setBackground(mContext,vr_state_rl,R.drawable.shakeradiovisor_vr_bg_shaking);
        Util.setVisibility(vr_shake_icon_phone,View.GONE);
        Util.setVisibility(vr_state_waveformView,View.VISIBLE);
        Util.setVisibility(vr_result_ll,View.GONE);
    }

    private void setListener(){
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

            @Override
            public void onShakeOver() {//停止过程中
            }

            @Override
            public void onShake() {
                // Without a user token no recognition starts; the login screen opens 2000 ms
                // later, so the toast shows before it.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    showToast("请登录后再进行摇一摇操作",0);
                    Handler handler = new Handler(){

                        @Override
                        public void handleMessage(Message msg) {
                            LoginUtil.getInstance(mContext).goLogin(sign,null);
                        }
                    };
                    handler.sendEmptyMessageDelayed(0,2000);
                } else {
                    if(running && isActive){
                        mShakeListener.stop();
                        mShakeListener.start();
                        shaking();
                        // Recognition starts 1000 ms after the shaking state is shown, unless
                        // the screen was left in the meantime.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isActive) startProcessingAudio();
                            }
                        }, 1000);
                    }

                }
            }
        });
    }
    private void startProcessingAudio(){
        startRecognition();
    }

    /**
     * Shared reset for the end of a recognition: idle view plus cancelling this context's pending
     * requests on mDataRequestUtil.
     */
    private void stopAllActivity(){
        shakePrepare();
        mDataRequestUtil.cancel(mContext);
    }

    private Handler recordingHandler = null;
    /**
     * Reposts itself on recordingHandler every 1000 ms; the volume passed is the fixed value 300,
     * not a measured level.
     */
    Runnable time_runnable = new Runnable() {
         @Override
         public void run() {
                //根据音大小重新计算音柱的大小
               update(300);
               recordingHandler.postDelayed(time_runnable, 1000);
         }
    };


    /**
     * Posts to the waveform view's queue. The amplitude is volume*0.1/40, so 300 gives 0.75 and 0
     * gives 0.
     */
    private void update(final float volume ) {//实时音乐变化大小
        vr_state_waveformView.post(new Runnable() {
            @Override
            public void run() {
                vr_state_waveformView.updateAmplitude(volume*0.1f/40);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recognition ends here with no callback, so the screen returns to idle itself.
        shakePrepare();
        isActive = false;
        running = false;
        if(mShakeListener !=null) {
            mShakeListener.stop();
        }
        // Recognition is stopped and uninitialized here, so the next shake initializes it again.
        if (voiceRecognitionManager !=null) {
            voiceRecognitionManager.stop();
            voiceRecognitionManager.uninit();
            voice_prepared = false;
        }

    }

    /**
     * Re-enables shakes and the listener. voice_prepared is still false after onStop, so the next
     * shake takes the init branch of startRecognition.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isActive = true;
        running = true;
        mShakeListener.start();
        if (voiceRecognitionManager !=null) {
            voiceRecognitionManager.startBackgroundRecording();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
    }

    /**
     * 显示识别结果
     * @param data
     */
    protected void showResult(String data) {
        // Results after onStop, or after an earlier successful parse, are dropped here without
        // resetting the screen.
        if (!isActive) {
            return;
        }
        if (alreadyIdentified) {
            return;
        }
        String id = "";
        String co_request_probality = "";
        String co_attend_password = "";
        // A plain substring test picks the branch before any parsing: sort_detail means a program
        // match, the error keys mean a server error, and anything else ends as a failure.
        if(data.contains("sort_detail")){

            JSONObject obj;
            try {
                obj = new JSONObject(data);
                if (obj != null) {
                    id = JsonUtil.parseJsonBykey(obj, "id");
                    co_request_probality = JsonUtil.parseJsonBykey(obj, "co_request_probality");
                    JSONObject js = obj.getJSONObject("sort_detail");
                    JsonUtil.parseJsonBykey(js, "title");
                    co_attend_password = JsonUtil.parseJsonBykey(js,"co_attend_password");
                    alreadyIdentified = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                alreadyIdentified = false;
            }
        }else{
            if(data.contains("ErrorText") || data.contains("ErrorCode")){
                JSONObject obj;
                String error = "";
                try {
                    obj = new JSONObject(data);
                    if(obj != null){
                        String eText = JsonUtil.parseJsonBykey(obj,"ErrorText");
                        String eCode = JsonUtil.parseJsonBykey(obj, "ErrorCode");
                        // ErrorText wins over ErrorCode; an empty value or the literal text null
                        // counts as absent, and if both are absent the toast text is empty.
                        if(!TextUtils.isEmpty(eText) && !TextUtils.equals(eText,"null")){
                            error = eText;
                        }else if(!TextUtils.isEmpty(eCode) && !TextUtils.equals(eCode,"null")){
                            error = eCode;
                        }
                    }
                    CustomToast.showToast(mContext,error,100);
                    stopAllActivity();
                    return;
                } catch (JSONException e) {
                    // An unparsable error response falls through to the failure path below.
                    e.printStackTrace();
                }
            }
            alreadyIdentified = false;
        }
        if (!alreadyIdentified) {
            streamFoundFail();
            return;
        }

        // The interaction screen receives the activity id, the attend password and an empty title;
        // co_request_probality is added only when non-empty.
        Bundle bundle = new Bundle();
        bundle.putString("activity_id", id);
        bundle.putString("co_attend_password",co_attend_password);
        bundle.putString("title", "");
        if(!TextUtils.isEmpty(co_request_probality)){
            bundle.putString("co_request_probality",co_request_probality);
        }
        Go2Util.goTo(mContext, Go2Util.join(sign,"ShakeRadiovisorInteraction",null), "", "", bundle);
        // Resets after navigating, so returning to this screen finds it idle.
        stopAllActivity();
    }

    private void initViews(){
        vr_main_sv = findViewById(R.id.vr_main_sv);
        vr_state_rl = findViewById(R.id.vr_state_rl);
        vr_shake_icon_phone = findViewById(R.id.vr_shake_icon_phone);
        vr_state_waveformView = findViewById(R.id.vr_state_waveformView);
        vr_result_ll = findViewById(R.id.vr_result_ll);
        vr_brief = findViewById(R.id.vr_brief);
        vr_tip = findViewById(R.id.vr_tip);
        vr_tip.setVisibility(View.VISIBLE);
    }




    /**
     * Both handlers are created during construction on the main thread, so the UI work inside them
     * runs there. Each stops and uninitializes recognition, so that the next shake initializes it
     * again, and drops keep-screen-on before acting.
     */
    private Handler onStreamFoundSuccess = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "OnStreamFoundSuccess, stop & uninit");
            VoiceRecognitionManager.get().stop();
            VoiceRecognitionManager.get().uninit();
            voice_prepared = false;
            // The recognizer passes the stream name in the message bundle; an empty name is
            // treated like a failed recognition.
            String stream_name = msg.getData().getString("stream_name");
            Log.d(TAG, "Stream " + stream_name + " found");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (!TextUtils.isEmpty(stream_name)) {
                getProgramDetails(stream_name);
            } else {
                streamFoundFail();
            }
        }
    };

    private Handler onStreamFoundFail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e(TAG, "OnStreamFoundFail, stop & uninit");
            VoiceRecognitionManager.get().stop();
            VoiceRecognitionManager.get().uninit();
            voice_prepared = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            streamFoundFail();
        }
    };

    /**
     * The prepared branch uses the recording already started in onCreate and runs against a fixed
     * endpoint. Otherwise it initializes, keeps the screen on, starts recording and runs against
     * the configured activity_live URL. A failed init returns without resetting the shaking view.
     */
    public void startRecognition() {
        String shakeing_url = ConfigureUtils.getUrl(api_data,"activity_live");
        if(voice_prepared){
            VoiceRecognitionManager.get().run("http://voice-recognition.example:9013/hash",onStreamFoundSuccess, onStreamFoundFail, maxRequestCount);

            return;
        }
        if (!VoiceRecognitionManager.get().init(getApplicationContext())) {
            Log.e(TAG, "Failed to init voice recognition service.");
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VoiceRecognitionManager.get().startBackgroundRecording();
        VoiceRecognitionManager.get().run(shakeing_url, onStreamFoundSuccess, onStreamFoundFail, maxRequestCount);
    }

    private void getProgramDetails(String program_code){
        // The configured URL must already carry a query string, because live_id is appended with
        // an ampersand: for example, base?a=1 becomes base?a=1&live_id=X.
        String url = ConfigureUtils.getUrl(api_data, "activity_live") + "&live_id=" + program_code;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Empty bodies count as no match: an empty string, [], a quoted empty string or
                // null in any letter case.
                if (TextUtils.isEmpty(response) || response.equals("[]") || response.equals("\"\"") || response.equalsIgnoreCase("null")) {
                    streamFoundFail();
                    return;
                }
                showResult(response);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                streamFoundFail();
            }
        });
    }

    /**
     * Common failure path for handler, request and parse failures: a failure toast, then the idle
     * reset.
     */
    private void streamFoundFail(){
        showToast("识别失败",CustomToast.FAILURE);
        stopAllActivity();
    }
}
