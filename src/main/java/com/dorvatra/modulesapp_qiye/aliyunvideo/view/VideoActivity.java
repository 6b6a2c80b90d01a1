/*
 * Shows one person's profile details and a video for it. The activity reads a JSON "videoInfo"
 * extra into VideoInfoBean, fills the name, school, education, intended position and experience
 * views, and gives the Aliyun VOD player a vid plus STS credentials. Those credentials are first
 * filled with fixed fallbacks and then replaced when a token request completes. Clicks open a
 * delete dialog, a rejection-reason dialog, or a resume-selection dialog that sets jianli_id. Once
 * a resume is chosen, the recorder is launched with the durations from the intent. Delete and a
 * successful recording both return to the caller through setResult with MainActivity codes and
 * close the screen.
 */
package com.dorvatra.modulesapp_qiye.aliyunvideo.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.activity.BaseActivity;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.google.gson.Gson;
import com.dorvatra.modulesapp_qiye.MainActivity;
import com.dorvatra.modulesapp_qiye.R;
import com.dorvatra.modulesapp_qiye.adapter.VideoYiXiangAdapter;
import com.dorvatra.modulesapp_qiye.aliyunvideo.AliyunVideoRecorder;
import com.dorvatra.modulesapp_qiye.aliyunvideo.Utils;
import com.dorvatra.modulesapp_qiye.moudle.VideoInfoBean;
import com.dorvatra.modulesapp_qiye.utils.ScreenUtils;
import com.dorvatra.modulesapp_qiye.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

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
 * 播放页面
 */
public class VideoActivity extends BaseActivity {
    @BindView(R.id.video_view)
    AliyunVodPlayerView videoView;
    @BindView(R.id.tv_college)
    TextView tvCollege;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.im_del)
    ImageView imDel;
    @BindView(R.id.im_video)
    ImageView imVideo;
    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.tv_experience)
    TextView tvExperience;
    @BindView(R.id.im_demo)
    ImageView imDemo;
    @BindView(R.id.lv_right)
    LinearLayout lvRight;
    @BindView(R.id.im_qlzh)
    ImageView imQlzh;
    @BindView(R.id.im_play)
    ImageView imPlay;
    @BindView(R.id.im_pause)
    ImageView im_pause;
    @BindView(R.id.tv_ckxq)
    TextView tvCkxq;
    /**
     * Parsed in getIntentInfo. onViewClicked reads its list again to reopen the selection dialog
     * when no resume has been chosen.
     */
    private VideoInfoBean videoInfoBean;
    /**
     * Passed to AliyunVideoRecorder.startRecordForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_RECORD = 2001;
    private VideoQuality videoQuality;
    private OkHttpClient client;
    /**
     * These three credentials are replaced with fixed values by initView when null, and
     * overwritten by the token callback on an OkHttp thread. expiration is only written to
     * preferences.
     */
    private String securityToken;
    private String accessKeySecret;
    private String accessKeyId;
    private String expiration;
    /**
     * Filter paths handed to the recorder. Slot 0 is null and slots 1..n are the folders under the
     * cache filter directory. The array stays null until initAssetPath finds at least one folder.
     */
    String[] effectDirs;
    /**
     * Starts as the video id from the intent and is replaced by the recorder's returned vid.
     */
    private String vid;

    /**
     * getIntentInfo must run before initView, because initView reads vid from the intent data. The
     * token request started by getTokenInfo is asynchronous. initView uses whatever credential
     * fields are set at that moment and falls back to fixed values for any that are null; it runs
     * again on the main thread once the token has arrived.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);
        ButterKnife.bind(this);
        // The player is initialised here, before initView passes it a source.
        videoView.initAliVcPlayer();
        getTokenInfo();
        getIntentInfo();
        // copyAssets works in the background and calls initAssetPath again when it finishes. The
        // direct call below only sees files already present from an earlier copy.
        copyAssets();
        initAssetPath();
        initView();
        fileList();

    }

    /**
     * The client's hostname verifier accepts only that exact host name, with a certificate that
     * matches it. An exception while starting the request is printed, not rethrown, so onCreate
     * carries on.
     */
    private void getTokenInfo() {
        client = new OkHttpClient.Builder()
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return "demo-vod.cn-shanghai.aliyuncs.com".equals(hostname)
                                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .build();

        try {
            getVodUploadInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the vid and credentials into PlayParameter's static fields, builds an AliyunVidSts
     * from them and gives it to the player. It runs from onCreate and again after the token
     * arrives, and each run replaces the source. It also resets the buttons to the paused look.
     */
    private void initView() {
//        视频播放start
        imPlay.setVisibility(View.VISIBLE);
        im_pause.setVisibility(View.GONE);

        // vid（需要换自己的点播视频id,建议）
        if (vid != null) {
            // Only null falls back to the fixed id below, so an empty vid from the intent passes
            // through and is caught by the isEmpty check.
            PlayParameter.PLAY_PARAM_VID = vid;
        } else {
            PlayParameter.PLAY_PARAM_VID = "edb3f9a56fa0450eb42b2193b1cd8db3";
        }

        if (accessKeyId == null) {
            accessKeyId = "YOUR_ACCESS_KEY_ID";
        }
        if (accessKeySecret == null) {
            accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
        }

        // With no token yet, an empty string is used.
        if (securityToken == null) {
            securityToken = "";
        }


        // PlayParameter fields are static, so these values outlive this activity and are shared
        // with any other code that reads them.
        PlayParameter.PLAY_PARAM_SCU_TOKEN = securityToken;

        PlayParameter.PLAY_PARAM_AK_ID = accessKeyId;
        PlayParameter.PLAY_PARAM_AK_SECRE = accessKeySecret;

        AliyunVidSts vidSts = new AliyunVidSts();
        vidSts.setVid(PlayParameter.PLAY_PARAM_VID);
        vidSts.setAcId(PlayParameter.PLAY_PARAM_AK_ID);
        vidSts.setAkSceret(PlayParameter.PLAY_PARAM_AK_SECRE);
        vidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN);
        // Example: getVideoId() returning "" shows the toast, and the player gets no source.
        if (videoView == null || PlayParameter.PLAY_PARAM_VID.isEmpty()) {
            Toast.makeText(this, "未找到视频id!", Toast.LENGTH_SHORT).show();
            return;
        } else {
            videoView.setVidSts(vidSts);

        }

    }

    /**
     * The "videoInfo" extra must be present and must contain a main object, because the method
     * dereferences both without checks.
     */
    private void getIntentInfo() {
        String json = getIntent().getStringExtra("videoInfo");
        Gson gson = new Gson();
        videoInfoBean = gson.fromJson(json, VideoInfoBean.class);
        // A flag of 0 selects the prompt-to-record layout with delete hidden. Any other value
        // selects the rejected layout with the details link shown.
        int flag = videoInfoBean.getFlag();
        tv_name.setText(videoInfoBean.getMain().getName());
        tvCollege.setText(videoInfoBean.getMain().getSchool() + "·" + videoInfoBean.getMain().getEdu());
        tvPosition.setText("意向职位:" + videoInfoBean.getMain().getIntention());
        tvExperience.setText(videoInfoBean.getMain().getExp() + "");
        // Boxed durations. getVideo multiplies them by 1000 before handing them to the recorder,
        // so 15.0 becomes 15000.
        mintime = videoInfoBean.getMinDuration();
        maxtime = videoInfoBean.getMaxDuration();
        vid = videoInfoBean.getVideoId();
        if (flag == 0) {
            imDel.setVisibility(View.GONE);
            imDemo.setVisibility(View.VISIBLE);
            tvContent.setText("快去录制短视频,提高求职成功率");
            imQlzh.setVisibility(View.VISIBLE);
            tvCkxq.setVisibility(View.GONE);
            // With flag 0 and a non-null list, the resume-selection dialog opens right away.
            if (videoInfoBean.getList() != null) {
                showDialog_yx_list(videoInfoBean.getList());
            }
        } else {
            imDel.setVisibility(View.VISIBLE);
            imDemo.setVisibility(View.GONE);
            tvContent.setText("很抱歉，您的视频没有通过审核。");
            tvCkxq.setVisibility(View.VISIBLE);
            imQlzh.setVisibility(View.GONE);

        }

        // When playback finishes, the play icon is restored so the next tap can call rePlay.
        videoView.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                im_pause.setVisibility(View.GONE);
                imPlay.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Runs asynchronously. The callbacks run on an OkHttp thread, so they write only fields and
     * preferences, and hand the player its source again on the main thread.
     */
    public void getVodUploadInfo() throws Exception {
        String getTokenUrl = "https://demo-vod.cn-shanghai.aliyuncs.com/voddemo/CreateSecurityToken?BusinessType=vodai&TerminalType=iphone&DeviceModel=FD394CE2-90EE-4D35-80A6-1A32D8FB77C5&UUID=x86_64&AppVersion=1.0.0";
        // A plain GET. The token is read from the SecurityTokenInfo object of the JSON reply.
        Request request = new Request.Builder()
                .url(getTokenUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                // A non-2xx reply closes the body and throws before any field is touched, so
                // initView is not run again.
                if (!response.isSuccessful()) {
                    responseBody.close();
                    throw new IOException("Unexpected code " + response);
                }

                Headers responseHeaders = response.headers();
                // Each response header is printed to standard output as "name: value".
                for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                    System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                }
                try {
                    // string() reads the whole body and closes it.
                    String body = responseBody.string();
                    JSONObject json = new JSONObject(body);
                    JSONObject jsonObject = json.getJSONObject("SecurityTokenInfo");
                    // Only SecurityToken and Expiration come from the reply. The key id and secret
                    // are set to fixed values, and optString yields "" when a field is absent.
                    accessKeyId = "YOUR_ACCESS_KEY_ID";
                    accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
                    securityToken = jsonObject.optString("SecurityToken");
                    expiration = jsonObject.optString("Expiration");
                    // All four values are saved under these keys whenever the JSON parses and holds
                    // the token info.
                    SharedPreferencesUtil.saveData(VideoActivity.this, "accessKeyId", accessKeyId);
                    SharedPreferencesUtil.saveData(VideoActivity.this, "accessKeySecret", accessKeySecret);
                    SharedPreferencesUtil.saveData(VideoActivity.this, "securityToken", securityToken);
                    SharedPreferencesUtil.saveData(VideoActivity.this, "expiration", expiration);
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
     * Both values must be non-null before getVideo runs, because getVideo unboxes them.
     */
    private Float maxtime;
    private Float mintime;


    /**
     * One handler serves all six bound controls, and the switch selects the action by view id.
     */
    @OnClick({R.id.im_back, R.id.im_play, R.id.im_del, R.id.im_video, R.id.tv_ckxq, R.id.im_pause})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.im_del:
                showDialog();
                break;
            case R.id.tv_ckxq:
                showDialog_faile();
                break;
            // Recording starts only after a resume has been chosen in the selection dialog;
            // otherwise the dialog is shown again.
            case R.id.im_video:
                if (jianli_id != null) {
                    getVideo();
                } else {
                    showDialog_yx_list(videoInfoBean.getList());
                }
                break;
            // Play and pause taps drive the player the same way from its current state. Started
            // pauses, Paused or Prepared starts, Completed replays, and any other state only swaps
            // the icons.
            case R.id.im_play: {
                im_pause.setVisibility(View.VISIBLE);
                imPlay.setVisibility(View.GONE);
                IAliyunVodPlayer.PlayerState playerState = videoView.getPlayerState();
                if (playerState == IAliyunVodPlayer.PlayerState.Started) {
                    videoView.pause();
                } else if (playerState == IAliyunVodPlayer.PlayerState.Paused || playerState == IAliyunVodPlayer.PlayerState.Prepared) {
                    videoView.start();
                } else if (playerState == IAliyunVodPlayer.PlayerState.Completed) {
                    videoView.rePlay();
                }
            }
            break;
            case R.id.im_pause:
                im_pause.setVisibility(View.GONE);
                imPlay.setVisibility(View.VISIBLE);
                {
                    IAliyunVodPlayer.PlayerState playerState = videoView.getPlayerState();
                    if (playerState == IAliyunVodPlayer.PlayerState.Started) {
                        videoView.pause();
                    } else if (playerState == IAliyunVodPlayer.PlayerState.Paused || playerState == IAliyunVodPlayer.PlayerState.Prepared) {
                        videoView.start();
                    } else if (playerState == IAliyunVodPlayer.PlayerState.Completed) {
                        videoView.rePlay();
                    }
                }
                break;
        }
    }

    /**
     * A confirm dialog for deleting the video. Confirming sets DELETE_VIDEO_CODE as the result and
     * closes the activity.
     */
    private void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_delete, null,
                false);
        view.setBackgroundColor(Color.TRANSPARENT);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        TextView btn_cancel = view.findViewById(R.id.tv_concle);
        TextView btn_agree = view.findViewById(R.id.tv_agree);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(MainActivity.DELETE_VIDEO_CODE);
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
        // The width is set after show(), so the dialog's own sizing at show time does not replace
        // it. Integer division comes first: a 1082-pixel screen gives 1082/4 = 270, times 3 = 810.
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Shows the rejection reason, which is a fixed text, with a single OK button that only closes
     * the dialog.
     */
    private void showDialog_faile() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_faile, null,
                false);
        view.setBackgroundColor(Color.TRANSPARENT);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        TextView tv_yuanyin = view.findViewById(R.id.tv_yuanyin);
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        tv_yuanyin.setText("视频不清晰啊，亲");
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * The resume id picked in the selection dialog. null means none is chosen. Cancel resets it,
     * and onActivityResult returns it to the caller.
     */
    private String jianli_id;

    private void showDialog_yx_list(List<VideoInfoBean.ListBean> list) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_list, null,
                false);
        view.setBackgroundColor(Color.TRANSPARENT);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        TextView btn_cancel = view.findViewById(R.id.tv_concle);
        TextView btn_agree = view.findViewById(R.id.tv_agree);
        ListView lv_list = view.findViewById(R.id.lv_list);
        VideoYiXiangAdapter adapter = new VideoYiXiangAdapter(VideoActivity.this, list);
        lv_list.setAdapter(adapter);
        // The adapter reports the tapped item's id here. Tapping another item overwrites the
        // earlier choice.
        adapter.setOnDownActionListener(new VideoYiXiangAdapter.OnDownActionListener() {
            @Override
            public void getId(String id) {
                jianli_id = id;
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jianli_id = null;
                dialog.dismiss();
            }
        });
        // The agree button closes the dialog only once an id is set. Otherwise a toast asks the
        // user to pick a resume.
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jianli_id != null) {
                    dialog.dismiss();
                } else {
                    Toast.makeText(VideoActivity.this, "请选择简历!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Converts the intent durations with Math.round(x * 1000), so 3.5 becomes 3500, and saves both
     * as strings under "min" and "max". It then builds the recorder parameters and starts
     * recording for a result.
     */
    private void getVideo() {
        int min = Math.round(mintime * 1000);
        int max = Math.round(maxtime * 1000);
        SharedPreferencesUtil.saveData(this,"min",min+"");
        SharedPreferencesUtil.saveData(this,"max",max+"");
        int resolutionMode = 2;

        int ratioMode = 0;
        int gop = 5;
        int frameRate = 25;
        int recordMode = 2;
        int beautyLevel = 80;

        videoQuality = VideoQuality.SD;
        // The second assignment wins, so HD quality is what the builder receives.
        videoQuality = VideoQuality.HD;
        AliyunSnapVideoParam snapVideoParam = new AliyunSnapVideoParam.Builder()
                .setResolutionMode(resolutionMode)
                .setRatioMode(ratioMode)
                .setRecordMode(recordMode)
                .setFilterList(effectDirs)
                .setBeautyLevel(beautyLevel)
                .setBeautyStatus(true)
                .setCameraType(CameraType.FRONT)
                .setFlashType(FlashType.ON)
                .setNeedClip(true)
                .setMaxDuration(max)
                .setMinDuration(min)
                .setVideoQuality(videoQuality)
                .setGop(gop)

                .setFrameRate(frameRate)
                .setCropMode(VideoDisplayMode.FILL)
                .setSortMode(0)
                .build();
        // The result comes back to onActivityResult under REQUEST_RECORD.
        AliyunVideoRecorder.startRecordForResult(VideoActivity.this, REQUEST_RECORD, snapVideoParam);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled recordings, missing data and a null "vid" all leave the screen open with
        // nothing changed.
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK && data != null) {
            String getvid = data.getStringExtra("vid");
            if (getvid != null) {
                vid = getvid;
                Intent intent = new Intent();
                intent.putExtra("vid", vid);
                intent.putExtra("jianli_id", jianli_id);
                // The new vid and the chosen resume id go back to the caller under GO_VIDEO_CODE.
                setResult(MainActivity.GO_VIDEO_CODE, intent);
                finish();
            }
        }
    }

    /**
     * Runs Utils.copyAll on the thread pool, off the main thread, then rebuilds effectDirs on the
     * main thread once copying ends. The anonymous task holds the activity until it finishes,
     * which is why the lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private void copyAssets() {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object[] params) {
                Utils.copyAll(VideoActivity.this);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                initAssetPath();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists the entries of the "AliyunDemo/filter" folder under the cache directory returned by
     * StorageUtils. Two entries a and b give [null, ".../filter/a", ".../filter/b"].
     */
    private void initAssetPath() {
        String parent = StorageUtils.getCacheDirectory(VideoActivity.this).getAbsolutePath() + File.separator + "AliyunDemo" + File.separator;
        parent = parent + "filter";
        File effect = new File(parent);
        String[] lists = effect.list();
        // File.list() returns null when the path is not a directory. In that case, or when the
        // folder is empty, the earlier effectDirs value is kept.
        if (lists == null || lists.length == 0) {
            return;
        }
        effectDirs = new String[lists.length + 1];
        effectDirs[0] = null;
        for (int i = 0; i < lists.length; i++) {
            effectDirs[i + 1] = effect.getPath() + "/" + lists[i];
        }
    }


    @Override
    protected void onPause() {
        // Playback is paused whenever the activity leaves the foreground.
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        videoView.onResume();
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // The player is released here. This is why the token callback checks isDestroyed before
        // calling initView again.
        videoView.onDestroy();
        super.onDestroy();
    }
}
