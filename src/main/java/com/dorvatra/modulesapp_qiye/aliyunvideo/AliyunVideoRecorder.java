/*
 * Records one camera clip whose length falls between the minimum and maximum in the caller's
 * AliyunSnapVideoParam, and returns the uploaded video's id. The record button toggles recording.
 * While recording, a Runnable on the main thread reposts itself every 100 ms to update the mm:ss
 * label, and it stops recording at the maximum. A stop below the minimum discards the take.
 * Otherwise the file's path goes to YuLanActivity, whose result either restarts recording or ends
 * this screen with the id under "vid".
 */
package com.dorvatra.modulesapp_qiye.aliyunvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.recorder.CameraRecorder;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.dorvatra.modulesapp_qiye.R;
import com.dorvatra.modulesapp_qiye.view.YuLanActivity;

import java.io.File;
import java.io.IOException;

/**
 * 录制页面：录制一段最短到最长时长之间的视频，预览上传后返回视频 id("vid")
 */
public class AliyunVideoRecorder extends AppCompatActivity {
    /**
     * Extra key shared by startRecordForResult and onCreate; both must use it.
     */
    private static final String VIDEO_PARAM = "video_param";
    /**
     * Lets onActivityResult tell the preview's answer from any other result.
     */
    private static final int REQUEST_PREVIEW = 1;
    @BindView(R.id.gl_preview)
    AliyunSVideoGlSurfaceView glPreview;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.im_record)
    ImageView imRecord;
    private AliyunSnapVideoParam param;
    private CameraRecorder recorder;
    private Handler handler = new Handler();
    // 每 100ms 刷新录制时间，到最长时长自动停止
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            showTime();
            // The label is refreshed before this check, so it shows the final time. Because the
            // check runs only once per tick, a take can pass the maximum by about one interval
            // before it stops.
            if (recorder.getDuration() >= param.getMaxDuration()) {
                stopRecord();
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Callers get the "vid" back in their own onActivityResult under the requestCode they pass
     * here.
     */
    public static void startRecordForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        Intent intent = new Intent(activity, AliyunVideoRecorder.class);
        intent.putExtra(VIDEO_PARAM, param);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aliyun_video_recorder);
        ButterKnife.bind(this);
        param = (AliyunSnapVideoParam) getIntent().getSerializableExtra(VIDEO_PARAM);
        recorder = new CameraRecorder(param);
        recorder.setDisplayView(glPreview);
        // Sets the label from the recorder's duration before any recording starts.
        showTime();
    }

    @OnClick(R.id.im_record)
    public void onRecordClicked() {
        // Toggles on the recorder's own state, so the screen keeps no separate flag.
        if (recorder.isRecording()) {
            stopRecord();
        } else {
            startRecord();
        }
    }

    private void startRecord() {
        // Each start writes a new file in the cache directory, named by the current milliseconds.
        File output = new File(StorageUtils.getCacheDirectory(this), System.currentTimeMillis() + ".mp4");
        recorder.startRecording(output.getPath());
        imRecord.setSelected(true);
        // post runs the first tick at once, and each tick then reposts itself.
        handler.post(tick);
    }

    private void stopRecord() {
        // Removes the pending tick first; otherwise it could call stopRecord a second time while
        // the preview is opening.
        handler.removeCallbacks(tick);
        imRecord.setSelected(false);
        // 不足最短时长的录制不保留
        if (recorder.getDuration() < param.getMinDuration()) {
            recorder.cancelRecording();
            showTime();
            // Divides the minimum by 1000 to turn milliseconds into seconds for the message.
            Toast.makeText(this, "录制时间不能少于" + param.getMinDuration() / 1000 + "秒", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent intent = new Intent(this, YuLanActivity.class);
            // stopRecording returns the saved file's path, which the preview reads as
            // "output_path". If it throws, the user sees a toast and stays on this screen.
            intent.putExtra("output_path", recorder.stopRecording());
            startActivityForResult(intent, REQUEST_PREVIEW);
        } catch (IOException e) {
            Toast.makeText(this, "视频保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void showTime() {
        long duration = recorder.getDuration();
        // Duration is in milliseconds. For 75500, minutes = 75500/60000 = 1 and seconds =
        // 75500/1000 % 60 = 15, giving "01:15". Minutes do not wrap at 60.
        tvTime.setText(String.format("%02d:%02d", duration / 60000, duration / 1000 % 60));
    }

    /**
     * 预览返回 "0" 时重新录制，否则带着上传得到的视频 id 结束
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result with no data, leaves the screen as it is.
        if (requestCode != REQUEST_PREVIEW || data == null) {
            return;
        }
        String vid = data.getStringExtra("vid_str");
        // Putting the constant first keeps the check from throwing when vid is null. A null vid
        // matches neither branch, so nothing happens.
        if ("0".equals(vid)) {
            startRecord();
        } else if (vid != null) {
            Intent intent = new Intent();
            intent.putExtra("vid", vid);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the tick so it cannot run against this screen's views after it is destroyed.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
