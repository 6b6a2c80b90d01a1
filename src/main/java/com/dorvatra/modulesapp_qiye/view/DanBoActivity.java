/*
 * Shows one candidate's profile and plays their video in the embedded VOD player. onCreate starts
 * an asynchronous token request, fills the text views from the intent's JSON, and sets the
 * player's source from the video id and the credential fields; those fields and the static
 * PlayParameter values are the state these steps share. When the token reply arrives, its worker
 * thread stores the token, saves it to shared preferences and posts initView to the UI thread, so
 * the player gets its source a second time with the new token. The play and pause icons, the
 * completion listener and onPause keep the visible icon in step with the player.
 */
package com.dorvatra.modulesapp_qiye.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.activity.BaseActivity;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.google.gson.Gson;
import com.dorvatra.modulesapp_qiye.R;
import com.dorvatra.modulesapp_qiye.moudle.VideoInfoBean;
import com.dorvatra.modulesapp_qiye.utils.SharedPreferencesUtil;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the player library's BaseActivity; ButterKnife.bind in onCreate fills the view fields
 * below, so they are null before that call.
 */
public class DanBoActivity extends BaseActivity {

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.tv_experience)
    TextView tvExperience;
    @BindView(R.id.tv_college)
    TextView tvCollege;
    @BindView(R.id.video_view)
    AliyunVodPlayerView videoView;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_ckxq)
    TextView tvCkxq;
    @BindView(R.id.im_qlzh)
    ImageView imQlzh;
    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.im_play)
    ImageView imPlay;
    @BindView(R.id.lv_right)
    LinearLayout lvRight;
    @BindView(R.id.im_pause)
    ImageView im_pause;
    /**
     * Expiry time from the token reply, kept only so it can be saved alongside the token.
     */
    private String expiration;
    private VideoInfoBean videoInfoBean;
    /**
     * STS
     **/
    private OkHttpClient client;
    /**
     * The three credential fields start null; initView puts a default into any that is still null
     * before passing them to the player, and a token reply overwrites them.
     */
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    /**
     * Video id read from the intent's JSON; initView uses a fixed id instead when this is null.
     */
    private String vid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.danbo);
        ButterKnife.bind(this);
        // The player view is initialised here, before initView sets any source on it.
        videoView.initAliVcPlayer();
        //获取本地数据,和STS
        getTokenInfo();
        // getIntentInfo must run before initView because it sets vid. The token request started
        // above answers later, and its UI-thread work is posted, so that second initView runs only
        // after onCreate returns.
        getIntentInfo();
        initView();

    }

    private void getTokenInfo() {
        // This client accepts only the one host named here, with a certificate that matches it, so
        // a request to any other host fails its TLS check.
        client = new OkHttpClient.Builder().hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return "demo-vod.cn-shanghai.aliyuncs.com".equals(hostname)
                        && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        }).build();
        try {
            // The request is queued, not awaited, so this returns before any token exists; a
            // failure of the call itself shows up in the callback, not in this catch.
            getVodUploadInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once from onCreate and again after a token reply. Each call resets the icons to the
     * play state, rewrites the static PlayParameter fields and hands the player a new AliyunVidSts
     * built from them.
     */
    private void initView() {
        imPlay.setVisibility(View.VISIBLE);
        im_pause.setVisibility(View.GONE);
        if (vid != null) {
            PlayParameter.PLAY_PARAM_VID = vid;
        } else {
            PlayParameter.PLAY_PARAM_VID = "edb3f9a56fa0450eb42b2193b1cd8db3";
        }
        // A missing credential gets a fixed string and a missing token gets an empty one, so the
        // AliyunVidSts setters never receive null.
        if (accessKeyId == null) {
            accessKeyId = "YOUR_ACCESS_KEY_ID";
        }
        if (accessKeySecret == null) {
            accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
        }
        if (securityToken == null) {
            securityToken = "";
        }

        // These static fields are shared with the player library, so whichever call runs last
        // decides what any other reader sees.
        PlayParameter.PLAY_PARAM_SCU_TOKEN = securityToken;
        PlayParameter.PLAY_PARAM_AK_ID = accessKeyId;
        PlayParameter.PLAY_PARAM_AK_SECRE = accessKeySecret;
        AliyunVidSts vidSts = new AliyunVidSts();
        vidSts.setVid(PlayParameter.PLAY_PARAM_VID);
        vidSts.setAcId(PlayParameter.PLAY_PARAM_AK_ID);
        vidSts.setAkSceret(PlayParameter.PLAY_PARAM_AK_SECRE);
        vidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN);

        // PLAY_PARAM_VID cannot be null by this point, but an empty id taken from the intent still
        // leads to the toast branch.
        if(videoView!=null&& (!PlayParameter.PLAY_PARAM_VID.isEmpty())) {
            videoView.setVidSts(vidSts);

        }else{
            Toast.makeText(this, "未找到视频id!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects a "videoInfo" extra holding JSON that Gson maps onto VideoInfoBean; every label is
     * read from its main section.
     */
    private void getIntentInfo() {
        String json = getIntent().getStringExtra("videoInfo");
        Gson gson = new Gson();
        videoInfoBean = gson.fromJson(json, VideoInfoBean.class);
        //设置个人信息
        tv_name.setText(videoInfoBean.getMain().getName());
        // With a school present the label reads school·edu, so a school "A" and edu "B" give
        // "A·B"; without a school only edu is shown.
        if (videoInfoBean.getMain().getSchool() == null) {
            tvCollege.setText(videoInfoBean.getMain().getEdu());
        } else {
            tvCollege.setText(videoInfoBean.getMain().getSchool() + "·" + videoInfoBean.getMain().getEdu());
        }
        tvPosition.setText("意向职位:" + videoInfoBean.getMain().getIntention());
        // Appending an empty string turns the experience value into a string, so setText shows it
        // as text.
        tvExperience.setText(videoInfoBean.getMain().getExp() + "");
        vid = videoInfoBean.getVideoId();
        tvContent.setText(videoInfoBean.getMain().getName() + "的求职视频");
        imQlzh.setVisibility(View.GONE);

        // When playback ends the icons go back to the play state, so the next tap on play finds
        // the Completed state and replays.
        videoView.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                im_pause.setVisibility(View.GONE);
                imPlay.setVisibility(View.VISIBLE);
            }
        });
    }

    public void getVodUploadInfo() throws Exception {

        //后台请求获取sts
        String secretUrl = "https://demo-vod.cn-shanghai.aliyuncs.com/voddemo/CreateSecurityToken?" +
                "BusinessType=" + "vodai" +
                "&TerminalType=" + "iphone" +
                "&DeviceModel=" + "FD394CE2-90EE-4D35-80A6-1A32D8FB77C5" +
                "&UUID=" + "x86_64" +
                "&AppVersion=" + "1.0.0";

        // The query string carries only fixed parameters; nothing from the device or the intent
        // goes into it.
        Request request = new Request.Builder()
                .url(secretUrl)
                .build();
        // The callback runs on an OkHttp worker thread. Once the fields are written, it hands the
        // player its source again on the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A non-success status closes the response and throws, so no field changes and
                // initView is not called again.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                final ResponseBody responseBody = response.body();
                Headers responseHeaders = response.headers();
                // Every response header is printed to standard output before the body is read.
                for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                    System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                }
                try {
                    // The body is read once here. A reply without a SecurityTokenInfo object makes
                    // getJSONObject throw JSONException, which the catch below logs, and the
                    // fields stay as they were.
                    JSONObject rootObject = new JSONObject(responseBody.string());
                    JSONObject stsInfo = rootObject.getJSONObject("SecurityTokenInfo");
                    // The two key fields get fixed strings; only the token and the expiration come
                    // from the reply, and optString gives an empty string when either is absent.
                    accessKeyId = "YOUR_ACCESS_KEY_ID";
                    accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
                    securityToken = stsInfo.optString("SecurityToken");
                    expiration = stsInfo.optString("Expiration");
                    // The four values are saved under their field names as keys.
                    SharedPreferencesUtil.saveData(DanBoActivity.this, "accessKeyId", accessKeyId);
                    SharedPreferencesUtil.saveData(DanBoActivity.this, "accessKeySecret", accessKeySecret);
                    SharedPreferencesUtil.saveData(DanBoActivity.this, "securityToken", securityToken);
                    SharedPreferencesUtil.saveData(DanBoActivity.this, "expiration", expiration);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A screen closed meanwhile has released its player.
                            if (!isDestroyed()) {
                                initView();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Back closes the screen. The pause and play icons each swap which icon is visible, then act
     * on the player's current state.
     */
    @OnClick({R.id.im_back, R.id.im_pause, R.id.im_play})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();//返回
                break;
            case R.id.im_pause:
                im_pause.setVisibility(View.GONE);
                imPlay.setVisibility(View.VISIBLE);
                IAliyunVodPlayer.PlayerState pauseState = videoView.getPlayerState();
                // Started pauses, Paused or Prepared starts, and Completed replays; in any other
                // state the player is left alone while the icons still swap.
                if (pauseState == IAliyunVodPlayer.PlayerState.Started) {
                    videoView.pause();
                } else if (pauseState == IAliyunVodPlayer.PlayerState.Paused
                        || pauseState == IAliyunVodPlayer.PlayerState.Prepared) {
                    videoView.start();
                } else if (pauseState == IAliyunVodPlayer.PlayerState.Completed) {
                    videoView.rePlay();
                }
                break;
            case R.id.im_play:
                im_pause.setVisibility(View.VISIBLE);
                imPlay.setVisibility(View.GONE);
                IAliyunVodPlayer.PlayerState playerState = videoView.getPlayerState();
                if (playerState == IAliyunVodPlayer.PlayerState.Started) {
                    videoView.pause();
                } else if (playerState == IAliyunVodPlayer.PlayerState.Paused
                        || playerState == IAliyunVodPlayer.PlayerState.Prepared) {
                    videoView.start();
                } else if (playerState == IAliyunVodPlayer.PlayerState.Completed) {
                    videoView.rePlay();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen pauses playback and shows the play icon, so after returning a tap on
        // play finds the Paused state and starts again.
        videoView.pause();
        im_pause.setVisibility(View.GONE);
        imPlay.setVisibility(View.VISIBLE);
        IAliyunVodPlayer.PlayerState playerState = videoView.getPlayerState();
        if (playerState == IAliyunVodPlayer.PlayerState.Started) {
            videoView.pause();
        }
        if (videoView.isPlaying()){
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Passes the resume event on to the player view before the activity's own handling.
        videoView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the player view before the activity's own teardown.
        videoView.onDestroy();
        super.onDestroy();
    }
}
