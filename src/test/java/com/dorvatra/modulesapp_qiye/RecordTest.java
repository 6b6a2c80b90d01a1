/*
 * Drives recording from the page. goVideo with flag 0 opens VideoActivity, the second resume is
 * picked, and AliyunVideoRecorder records for a span of time on the paused main looper.
 * YuLanActivity then previews the file and uploads it. The tests cover a full upload whose id
 * reaches the page with resume r2, a re-record that returns to the recorder and stops by itself at
 * the maximum, a preview whose file is missing, and a stop before the minimum. The page and video
 * fields keep the screens openRecorder opened, so results can be passed back down that chain.
 */
package com.dorvatra.modulesapp_qiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.common.utils.StorageUtils;
import com.dorvatra.modulesapp_qiye.aliyunvideo.AliyunVideoRecorder;
import com.dorvatra.modulesapp_qiye.aliyunvideo.view.VideoActivity;
import com.dorvatra.modulesapp_qiye.view.YuLanActivity;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private Page page;
    private VideoActivity video;

    /** From the page: the own video screen with flag 0, the second resume chosen, then record. */
    private AliyunVideoRecorder openRecorder() throws Exception {
        page = new Page(Page.PERMISSIONS);
        page.call("goVideo", "{\"flag\":0,\"minDuration\":2,\"maxDuration\":10,\"main\":{\"name\":\"李明\"},"
                + VideoTest.RESUMES + "}");
        video = Page.open(page.activity, VideoActivity.class).get();
        File filters = new File(StorageUtils.getCacheDirectory(video), "AliyunDemo/filter");
        // Waits until the cache holds exactly two filter entries and hongrun/config.json has
        // bytes, so the picker is used only after that file work is done.
        Page.waitFor(() -> filters.list() != null && filters.list().length == 2
                && new File(filters, "hongrun/config.json").length() > 0);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = picker.findViewById(R.id.lv_list);
        // Clicks the row at index 1, the second resume (r2), which the upload test expects in
        // saveVideo.
        list.getAdapter().getView(1, null, list).performClick();
        picker.findViewById(R.id.tv_agree).performClick();
        Page.click(video, R.id.im_video);
        return Page.open(video, AliyunVideoRecorder.class).get();
    }

    private static void record(AliyunVideoRecorder recorder, long millis) {
        Page.click(recorder, R.id.im_record);
        // Advances the paused main looper's clock by millis between the two clicks, so the
        // recorder counts that much recorded time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Page.click(recorder, R.id.im_record);
    }

    private static YuLanActivity preview(AliyunVideoRecorder recorder) {
        // peek leaves the started intent queued, unlike getNextStartedActivity.
        String path = shadowOf(recorder).peekNextStartedActivity().getStringExtra("output_path");
        assertTrue(new File(path).length() > 0);
        // Registers a 32 by 32 frame at time 1 for this path, so a frame lookup on the recorded
        // file returns a bitmap under Robolectric.
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        return Page.open(recorder, YuLanActivity.class).get();
    }

    @Test
    public void aRecordedAndUploadedVideoReachesThePageWithItsResume() throws Exception {
        AliyunVideoRecorder recorder = openRecorder();
        record(recorder, 3000);
        // Read before preview, while the same intent is still the next one queued.
        String path = shadowOf(recorder).peekNextStartedActivity().getStringExtra("output_path");
        YuLanActivity yulan = preview(recorder);
        int toasts = ShadowToast.shownToastCount();
        Page.click(yulan, R.id.im_shangchuan);
        TextView uploaded = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_press);
        // The click's idle runs the whole upload; the dialog keeps the last percentage it showed.
        assertTrue(yulan.isFinishing());
        // Accepts only 1% to 99%, as one or two digits with no leading zero; the failure message
        // is the actual text.
        assertTrue(uploaded.getText().toString(), uploaded.getText().toString().matches("已上传: [1-9][0-9]?%"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("上传完成!", ShadowToast.getTextOfLatestToast());
        String vid = shadowOf(yulan).getResultIntent().getStringExtra("vid_str");

        // Takes the first file listed in the preview's files directory as the thumbnail that was
        // uploaded.
        File thumbnail = yulan.getFilesDir().listFiles()[0];
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(Files.readAllBytes(new File(path).toPath()));
        md5.update(Uri.fromFile(thumbnail).toString().getBytes("UTF-8"));
        // Rebuilds the expected id: the MD5 of the video's bytes followed by the thumbnail's file
        // URI in UTF-8, printed by %032x as 32 zero-padded lowercase hex digits.
        assertEquals(String.format("%032x", new BigInteger(1, md5.digest())), vid);

        // Results are returned innermost first (preview to recorder, recorder to video screen,
        // video screen to page), so each screen can pass the id on.
        Page.returnResult(recorder, yulan);
        Page.returnResult(video, recorder);
        Page.returnResult(page.activity, video);
        assertEquals("javascript:saveVideo(\"" + vid + "\",\"r2\")", page.lastUrl());
    }

    @Test
    public void reRecordingReturnsToTheRecorderWhichStopsAtTheMaximum() throws Exception {
        AliyunVideoRecorder recorder = openRecorder();
        record(recorder, 3000);
        YuLanActivity yulan = preview(recorder);
        Page.click(yulan, R.id.im_chonglu);
        Page.returnResult(recorder, yulan);
        assertFalse(recorder.isFinishing());
        // The recorder stayed open and its record button is selected again, so the re-record click
        // started a new recording.
        assertTrue(recorder.findViewById(R.id.im_record).isSelected());

        // 11 seconds is past the maxDuration of 10 given to goVideo, so the recorder must stop on
        // its own and deselect the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(recorder.findViewById(R.id.im_record).isSelected());
        // preview asserts a non-empty output file, so the automatic stop must have written one.
        preview(recorder);
    }

    @Test
    public void aPreviewWhoseFileIsGoneStaysOpenAndReRecords() {
        // The file task runs at once, so a failure in it fails the start.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Points at a cache file that is never created.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YuLanActivity.class)
                .putExtra("output_path", new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp4").getPath());
        YuLanActivity yulan = Robolectric.buildActivity(YuLanActivity.class, intent).setup().get();
        Page.click(yulan, R.id.im_chonglu);
        // The preview sets vid_str to the string "0" in its result instead of an uploaded id.
        assertEquals("0", shadowOf(yulan).getResultIntent().getStringExtra("vid_str"));
    }

    @Test
    public void aStopBeforeTheMinimumKeepsNothing() throws Exception {
        AliyunVideoRecorder recorder = openRecorder();
        // 1000 ms is under the minDuration of 2 seconds.
        record(recorder, 1000);
        assertEquals("录制时间不能少于2秒", ShadowToast.getTextOfLatestToast());
        // Neither a preview start nor an .mp4 file in the cache may be left behind.
        assertNull(shadowOf(recorder).peekNextStartedActivity());
        String[] videos = StorageUtils.getCacheDirectory(recorder).list((dir, name) -> name.endsWith(".mp4"));
        assertEquals(0, videos.length);
    }
}
