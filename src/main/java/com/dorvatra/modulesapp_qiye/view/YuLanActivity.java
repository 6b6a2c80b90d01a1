/*
 * Previews a recorded video whose path comes from the launching intent, then lets the user either
 * upload it with a cover frame or leave so it can be re-recorded. onCreate reads the path, starts
 * local playback, loads stored upload credentials, grabs a frame as the cover image and resolves
 * both paths in a background task. The upload dialog builds an upload client from those fields,
 * and its progress callback hands a percentage to a main-thread Handler that updates the dialog.
 * Leaving through the back arrow, the label, the re-record button or the back key, and a
 * successful upload, each set RESULT_OK with a "vid_str" extra: the uploaded video id on success,
 * otherwise "0".
 */
package com.dorvatra.modulesapp_qiye.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.activity.BaseActivity;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.dorvatra.modulesapp_qiye.R;
import com.dorvatra.modulesapp_qiye.aliyunvideo.GetImagePath;
import com.dorvatra.modulesapp_qiye.utils.ScreenUtils;
import com.dorvatra.modulesapp_qiye.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;

public class YuLanActivity extends BaseActivity {
    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.im_qlzh)
    ImageView imQlzh;
    @BindView(R.id.video_view)
    AliyunVodPlayerView videoView;
    @BindView(R.id.lv_right)
    LinearLayout lvRight;
    @BindView(R.id.im_shangchuan) //上传
            ImageView im_shangchuan;
    @BindView(R.id.im_chonglu) //重录
            ImageView im_chonglu;
    @BindView(R.id.im_pause) //暂停
            ImageView im_pause;
    @BindView(R.id.im_play) //播放
            ImageView imPlay;
    private static final String DEFAULT_URL = "http://player.alicdn.com/video/aliyunmedia.mp4";
    private static final String TAG = "YuLanActivity";
    private static final String DEFAULT_VID = "6e783360c811449d8692b2117acc9212";
    // 本地播放source构建器
    private AliyunLocalSource.AliyunLocalSourceBuilder localSourceBuilder;

    private TextView tv_pro;
    private AlertDialog dialog;
    private String videoPath;
    private VODSVideoUploadClient vodsVideoUploadClient;
        private String imagePath = "";

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;
    private String expriedTime = "2019-01-05T12:31:08Z";
    private OkHttpClient client;
    private VodHttpClientConfig vodHttpClientConfig;

    /**
     * Anonymous task held in a field, so it runs at most once per activity, since an AsyncTask
     * instance throws if executed a second time. doInBackground runs off the main thread and
     * overwrites videoPath and imagePath, which uploadVideo later reads.
     */
    private AsyncTask getFileTask = new AsyncTask() {
        @Override
        protected Object doInBackground(Object[] params) {
            // createFileFromInputStream returns the same file when the path already exists;
            // otherwise it copies the asset of that name there first. With neither it returns
            // null, and the path stays as it was.
            File video = createFileFromInputStream(YuLanActivity.this, videoPath);
            videoPath = video == null ? videoPath : video.getPath();
            File image = createFileFromInputStream(YuLanActivity.this, imagePath);
            imagePath = image == null ? imagePath : image.getPath();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // 表示文件已准备好
            isCreateFile = true;
            super.onPostExecute(o);
        }
    };
    /**
     * False until getFileTask has resolved both paths, then set to true on the main thread in
     * onPostExecute.
     */
    private boolean isCreateFile;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yulan);
        // Views must be bound before initView, which sets text on tvContent and starts playback
        // through videoView.
        ButterKnife.bind(this);
        // Read before initView because yulan, called from it, plays videoPath.
        videoPath = getIntent().getStringExtra("output_path");
        initView();
        getTokenInfo();
        //1.获取视频截图
        Bitmap videoThumbnail = getVideoThumbnail(videoPath);
        //2.bitmap进行创建保存
        imagePath = GetImagePath.saveBitmap(this, videoThumbnail);
        // Runs only after both videoPath and imagePath are set, because the task resolves both
        // fields.
        getFileTask.execute();
    }

    private void getTokenInfo() {
        // Each of the four credentials is read from SharedPreferences with an empty-string
        // default, and an empty result is replaced by a fixed value so the session builder in
        // uploadVideo gets a non-empty string.
        accessKeyId = (String) SharedPreferencesUtil.getData(this, "accessKeyId", "");
        if (accessKeyId.isEmpty()) {
            accessKeyId = "YOUR_ACCESS_KEY_ID";
        }
        accessKeySecret = (String) SharedPreferencesUtil.getData(this, "accessKeySecret", "");
        if (accessKeySecret.isEmpty()) {
            accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
        }
        securityToken = (String) SharedPreferencesUtil.getData(this, "securityToken", "");
        if (securityToken.isEmpty()) {
            securityToken = "YOUR_SECURITY_TOKEN";
        }
        expiration = (String) SharedPreferencesUtil.getData(this, "expiration", "");
        if (expiration.isEmpty()) {
            expiration = "2018-12-22T10:31:00Z";
        }
    }



    /**
     * 初始化视图
     */
    private void initView() {
        tvContent.setText("返回");
        videoView.initAliVcPlayer();
        videoView.setKeepScreenOn(true);
        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test_save_cache";
        videoView.setPlayingCache(false, sdDir, 60 * 60, 300);
        //配置播放器皮肤主题：蓝色风格
        videoView.setTheme(AliyunVodPlayerView.Theme.Blue);
        //设置自动播放
        videoView.setAutoPlay(true);
        // Relies on videoPath, which onCreate has already set.
        yulan();
        //播放完成监听
        videoView.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                im_pause.setVisibility(View.GONE);
                imPlay.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The back arrow, the label and re-record all leave through chonglu; only im_shangchuan starts
     * an upload.
     */
    @OnClick({R.id.im_back, R.id.im_play, R.id.tv_content, R.id.im_shangchuan, R.id.im_pause, R.id
            .im_chonglu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back: //返回按钮
                chonglu();
                break;
            case R.id.im_play:
                // Icons are swapped before the state check. The action follows the player state:
                // Started pauses, Paused or Prepared resumes, Completed replays through yulan, and
                // any other state leaves playback alone. For example, a tap after the video ended
                // finds Completed and reloads the source.
                im_pause.setVisibility(View.VISIBLE);
                imPlay.setVisibility(View.GONE);
                IAliyunVodPlayer.PlayerState playState = videoView.getPlayerState();
                if (playState == IAliyunVodPlayer.PlayerState.Started) {
                    //播放中点击暂停
                    videoView.pause();
                } else if (playState == IAliyunVodPlayer.PlayerState.Paused || playState ==
                        IAliyunVodPlayer.PlayerState.Prepared) {
                    //暂停中点击开始播放
                    videoView.start();
                } else if (playState == IAliyunVodPlayer.PlayerState.Completed) {
                    //重播
                    yulan();
                }
                break;
            case R.id.tv_content:
                chonglu();
                break;
            case R.id.im_shangchuan: //上传
                uploadVideo();
                break;
            case R.id.im_chonglu: //重录
                chonglu();
                break;
            case R.id.im_pause://暂停
                // Same state handling as the im_play branch, differing only in which icon is shown
                // afterwards.
                im_pause.setVisibility(View.GONE);
                imPlay.setVisibility(View.VISIBLE);
                IAliyunVodPlayer.PlayerState pauseState = videoView.getPlayerState();
                if (pauseState == IAliyunVodPlayer.PlayerState.Started) {
                    //播放中点击暂停
                    videoView.pause();
                } else if (pauseState == IAliyunVodPlayer.PlayerState.Paused || pauseState ==
                        IAliyunVodPlayer.PlayerState.Prepared) {
                    //暂停中点击开始播放
                    videoView.start();
                } else if (pauseState == IAliyunVodPlayer.PlayerState.Completed) {
                    //重播
                    yulan();
                }
                break;
        }
    }

    /**
     * 重录
     */
    private void chonglu() {

        // The "0" id tells the caller that nothing was uploaded, as opposed to the real id set in
        // onUploadSucceed.
        Intent intent = new Intent();
        intent.putExtra("vid_str","0");
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * 播放
     */
    private void yulan() {
        //播放视频开始更改成暂停图片
        im_pause.setVisibility(View.VISIBLE);
        //本地播放
        PlayParameter.PLAY_PARAM_URL = videoPath;
        // A new builder on each call, so a replay after completion starts from a fresh source.
        // PlayParameter.PLAY_PARAM_URL is a shared static, so the path written just above stays
        // visible to other code that reads it.
        localSourceBuilder = new AliyunLocalSource.AliyunLocalSourceBuilder();
        localSourceBuilder.setSource(PlayParameter.PLAY_PARAM_URL);
        // Only an rtmp scheme gets an explicit empty title; a plain file path parses with a null
        // scheme and skips this.
        if ("rtmp".equals(Uri.parse(PlayParameter.PLAY_PARAM_URL).getScheme())) {
            localSourceBuilder.setTitle("");
        }
        AliyunLocalSource localSource = localSourceBuilder.build();

        if (videoView != null) {
            videoView.setLocalSource(localSource);
        }
        videoView.start();
    }

    /**
     * Set by uploadVideo and read by handler, which only gets messages from onUploadProgress, so
     * the dialog exists by then.
     */
    private ProgressBar progressBar;

    /**
     * Last percentage computed in onUploadProgress, passed to handler through this field rather
     * than inside the message.
     */
    private long progress;
    /**
     * 上传
     */
    private void uploadVideo() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_upload, null, false);
        view.setBackgroundColor(Color.TRANSPARENT);
        dialog = new AlertDialog.Builder(this).
                setView(view).
                create();
        tv_pro = view.findViewById(R.id.tv_press);
        progressBar = view.findViewById(R.id.pb_progressbar);
        // Shown before sizing; the width set next is four fifths of the screen with integer
        // division first, so 1080 px gives 1080 / 5 * 4 = 864.
        dialog.show();
        // Sized after show() so the dialog's default window size does not replace it.
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 5 * 4, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // An upload started before, whose dialog was closed, is stopped first.
        if (vodsVideoUploadClient != null) {
            vodsVideoUploadClient.release();
        }
        // A fresh client for each upload attempt, initialised before use.
        vodsVideoUploadClient = new VODSVideoUploadClientImpl(this);
        vodsVideoUploadClient.init();
        // Up to 2 retries, with 15000 ms connection and socket timeouts.
        vodHttpClientConfig = new VodHttpClientConfig.Builder()
                .setMaxRetryCount(2)
                .setConnectionTimeout(15 * 1000)
                .setSocketTimeout(15 * 1000)
                .build();
        //VodHttpClientConfig对象用来设置http的参数
        SvideoInfo svideoInfo = new SvideoInfo();
        // The title is the file's last path segment, e.g. /sdcard/rec/a.mp4 gives a.mp4.
        svideoInfo.setTitle(new File(videoPath).getName());
        svideoInfo.setDesc("");//描述
        svideoInfo.setCateId(1); //分组
        // Reads videoPath and imagePath as they stand now, after any rewriting getFileTask has
        // done by then, along with the credentials loaded by getTokenInfo.
        VodSessionCreateInfo vodSessionCreateInfo = new VodSessionCreateInfo.Builder()
                .setImagePath(imagePath)
                .setVideoPath(videoPath)
                .setAccessKeyId(accessKeyId)
                .setAccessKeySecret(accessKeySecret)
                .setSecurityToken(securityToken)
                .setExpriedTime(expiration)
                .setSvideoInfo(svideoInfo)
                .setVodHttpClientConfig(vodHttpClientConfig)
                .build();



        vodsVideoUploadClient.uploadWithVideoAndImg(vodSessionCreateInfo, new VODSVideoUploadCallback() {
            @Override
            public void onUploadSucceed(String videoId, String imageUrl){
                // Returns the new video id to the caller and closes the preview.
                Intent intent = new Intent();
                intent.putExtra("vid_str",videoId);
                setResult(RESULT_OK, intent);
                finish();
            }
            @Override
            public void onUploadFailed(String code, String message){
                // Failures, like retries below, are only logged here.
                Log.d(TAG, "onUploadFailed"+"code"+code+"message"+message);
            }
            @Override
            public void onUploadProgress(long uploadedSize, long totalSize){
                Log.d(TAG, "onUploadProgress"+uploadedSize * 100 / totalSize);
                // Integer percentage: 512 of 2048 bytes gives 512 * 100 / 2048 = 25, and 2047 of
                // 2048 gives 99, so 100 is reached only once every byte is sent.
                progress = (uploadedSize * 100 / totalSize);
                // The view update is posted to handler instead of being done inside this callback.
                handler.sendEmptyMessage(0);
            }
            @Override
            public void onSTSTokenExpried(){
                Log.d(TAG, "onSTSTokenExpried");
                // Hands back the same credentials that getTokenInfo read; nothing reloads them
                // here.
                vodsVideoUploadClient.refreshSTSToken(accessKeyId, accessKeySecret, securityToken, expiration);
            }
            @Override
            public void onUploadRetry(String code, String message){
                Log.d(TAG, "onUploadRetry"+"code"+code+"message"+message);
            }
            @Override
            public void onUploadRetryResume(){
                Log.d(TAG, "onUploadRetryResume");
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "progress:" + progress);
            // progress stays within 0..100 here, so the cast to int cannot overflow.
            int progressPercent = (int) progress;
            // Below 100 the text and bar show the percentage; at 100 the dialog closes and a toast
            // confirms, while onUploadSucceed finishes the activity.
            if (progressPercent < 100) {
                tv_pro.setText("已上传: " + progressPercent + "%");
                progressBar.setProgress(progressPercent);
            } else {
                dialog.dismiss();
                Toast.makeText(YuLanActivity.this, "上传完成!", Toast.LENGTH_SHORT).show();
            }
        }
    };
    @Override
    protected void onPause() {
        // Playback pauses with the activity and comes back through the player view's own onResume.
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
        videoView.onDestroy();
        // The upload client exists only after an upload was started, hence the null check.
        if (vodsVideoUploadClient != null) {
            vodsVideoUploadClient.release();
        }
        super.onDestroy();
    }
    /**
     * 获取视频的一帧作为缩略图
     */
    public Bitmap getVideoThumbnail(String filePath) {
        // Stays null if the path cannot be read or no frame is found; onCreate passes that result
        // to GetImagePath.saveBitmap unchanged.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据文件路径获取缩略图
            retriever.setDataSource(filePath);
            //获取一帧图片
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Release runs whether or not a frame was taken, and its own exceptions are caught
                // so an already obtained bitmap is still returned.
                retriever.release();
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
    /**
     * Returns a File for fileName, unchanged if it exists; otherwise the asset of the same name is
     * copied to that path in 1024-byte chunks until read returns no more bytes. Any IOException,
     * such as a missing asset, yields null.
     */
    public static File createFileFromInputStream(Context context, String fileName) {
        File file;
        try {
            file = new File(fileName);
            if (!file.exists()){
                AssetManager assetManager = context.getAssets();
                InputStream inputStream = assetManager.open(fileName);
                OutputStream outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int length;
                while ((length=inputStream.read(buffer))>0){
                    outputStream.write(buffer, 0, length);
                }
                outputStream.close();
                inputStream.close();
            }
        } catch (IOException e) {
            file = null;
        }
        return file;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and handled like the back arrow, so the caller gets a "0"
        // result this way instead of the default cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            chonglu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
