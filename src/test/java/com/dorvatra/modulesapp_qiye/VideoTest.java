/*
 * Covers the two video screens the page opens. playMicroVideo opens DanBoActivity for a
 * candidate's video. goVideo opens VideoActivity for the user's own video: flag 0 leads to a
 * resume picker, and flag 2 shows a rejection with a delete button. Each test builds a Page with
 * permissions, calls a page method with JSON and opens the activity it started. It then reads
 * labels through text and steps the player with clicks and the paused main looper.
 */
package com.dorvatra.modulesapp_qiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.dorvatra.modulesapp_qiye.aliyunvideo.view.VideoActivity;
import com.dorvatra.modulesapp_qiye.view.DanBoActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * A JSON fragment, not a whole object: callers splice it into an object after a comma.
     * RecordTest relies on r2 being the second entry.
     */
    static final String RESUMES = "\"list\":[{\"id\":\"r1\",\"name\":\"前端工程师简历\"},{\"id\":\"r2\",\"name\":\"产品经理简历\"}]";

    private static String text(Activity activity, int id) {
        // Casts without a check, so an id that is not a TextView throws ClassCastException and a
        // missing one throws NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCandidatesVideoShowsTheCandidateAndPlaysPausesAndReplays() throws Exception {
        Page page = new Page(Page.PERMISSIONS);
        page.call("playMicroVideo", "{\"videoId\":\"vid-2001\",\"main\":{\"name\":\"李明\",\"school\":\"同济大学\","
                + "\"edu\":\"本科\",\"intention\":\"前端\",\"exp\":\"3年\"}}");
        DanBoActivity danbo = Page.open(page.activity, DanBoActivity.class).get();
        AliyunVodPlayerView player = danbo.findViewById(R.id.video_view);
        // School and education are joined with a middle dot; the next test expects education alone
        // when there is no school.
        assertEquals("同济大学·本科", text(danbo, R.id.tv_college));
        assertEquals("意向职位:前端", text(danbo, R.id.tv_position));
        assertEquals("李明的求职视频", text(danbo, R.id.tv_content));
        assertEquals("vid-2001", player.getSource());

        Page.click(danbo, R.id.im_play);
        assertEquals(PlayerState.Started, player.getPlayerState());
        Page.click(danbo, R.id.im_pause);
        assertEquals(PlayerState.Paused, player.getPlayerState());
        Page.click(danbo, R.id.im_play);
        // Advancing the clock by PLAYING_TIME_MS plays to the end, after which the play button is
        // visible again and a click restarts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AliyunVodPlayerView.PLAYING_TIME_MS));
        assertEquals(PlayerState.Completed, player.getPlayerState());
        assertEquals(View.VISIBLE, danbo.findViewById(R.id.im_play).getVisibility());
        Page.click(danbo, R.id.im_play);
        assertEquals(PlayerState.Started, player.getPlayerState());
    }

    @Test
    public void aCandidateWithoutSchoolShowsTheEducationAlone() throws Exception {
        Page page = new Page(Page.PERMISSIONS);
        page.call("playMicroVideo", "{\"videoId\":\"vid-2002\",\"main\":{\"name\":\"张华\",\"edu\":\"大专\"}}");
        assertEquals("大专", text(Page.open(page.activity, DanBoActivity.class).get(), R.id.tv_college));
    }

    @Test
    public void anOwnVideoToRecordAsksForAResumeAndPlays() throws Exception {
        Page page = new Page(Page.PERMISSIONS);
        page.call("goVideo", "{\"flag\":0,\"videoId\":\"vid-1\",\"minDuration\":2,\"maxDuration\":10,"
                + "\"main\":{\"name\":\"李明\",\"school\":\"同济大学\",\"edu\":\"本科\"}," + RESUMES + "}");
        VideoActivity video = Page.open(page.activity, VideoActivity.class).get();
        assertEquals("快去录制短视频,提高求职成功率", text(video, R.id.tv_content));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Agreeing before any row is picked must toast and leave the picker open.
        picker.findViewById(R.id.tv_agree).performClick();
        assertEquals("请选择简历!", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        ListView list = picker.findViewById(R.id.lv_list);
        // Picks the second resume, after which agreeing closes the picker.
        list.getAdapter().getView(1, null, list).performClick();
        picker.findViewById(R.id.tv_agree).performClick();
        assertFalse(picker.isShowing());

        AliyunVodPlayerView player = video.findViewById(R.id.video_view);
        assertEquals("vid-1", player.getSource());
        Page.click(video, R.id.im_play);
        assertEquals(PlayerState.Started, player.getPlayerState());
        Page.click(video, R.id.im_pause);
        assertEquals(PlayerState.Paused, player.getPlayerState());

        // A second goVideo with neither a videoId nor a resume list.
        page.call("goVideo", "{\"flag\":0,\"minDuration\":2,\"maxDuration\":10,\"main\":{\"name\":\"张华\"}}");
        VideoActivity noResumes = Page.open(page.activity, VideoActivity.class).get();
        // The new screen shows no picker of its own: the latest dialog is still the first picker.
        assertEquals(picker, ShadowAlertDialog.getLatestAlertDialog());
        Page.click(noResumes, R.id.im_video);
        AlertDialog emptyPicker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker opens only on the im_video click, here with an empty list.
        assertEquals(0, ((ListView) emptyPicker.findViewById(R.id.lv_list)).getAdapter().getCount());
        int toasts = ShadowToast.shownToastCount();
        emptyPicker.findViewById(R.id.tv_agree).performClick();
        // Exactly one new toast, so agreeing on an empty list warns once and keeps the picker
        // open.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请选择简历!", ShadowToast.getTextOfLatestToast());
        assertTrue(emptyPicker.isShowing());
    }

    @Test
    public void aRejectedVideoShowsWhyAndDeletingItTellsThePage() throws Exception {
        Page page = new Page(Page.PERMISSIONS);
        // flag 2 gives the rejection text and a visible delete button.
        page.call("goVideo", "{\"flag\":2,\"videoId\":\"vid-1\",\"minDuration\":2,\"maxDuration\":10,"
                + "\"main\":{\"name\":\"李明\",\"school\":\"同济大学\",\"edu\":\"本科\"}}");
        VideoActivity video = Page.open(page.activity, VideoActivity.class).get();
        assertEquals("很抱歉，您的视频没有通过审核。", text(video, R.id.tv_content));
        assertEquals(View.VISIBLE, video.findViewById(R.id.im_del).getVisibility());

        // tv_ckxq opens a dialog with the reason for the rejection; tv_ok closes it.
        Page.click(video, R.id.tv_ckxq);
        AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("视频不清晰啊，亲", ((TextView) failure.findViewById(R.id.tv_yuanyin)).getText().toString());
        failure.findViewById(R.id.tv_ok).performClick();
        assertFalse(failure.isShowing());

        Page.click(video, R.id.im_del);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_agree).performClick();
        // The delete sets result code 618, which the page turns into a delVideo call.
        assertEquals(618, shadowOf(video).getResultCode());
        Page.returnResult(page.activity, video);
        assertEquals("javascript:delVideo()", page.lastUrl());
    }
}
