/*
 * Tests voice input. Each test sets the speech with Microphone.say, or sets none for silence,
 * before starting recognition. On the page, voiceRecognition shows an animation and a tip while it
 * listens, then loads voiceResult with the text and hides the animation. KeDaXunFeieActivity fills
 * its EditText from dictation and clears it at each start. parseIatResult joins the first
 * candidate of each word and gives an empty string for bad input.
 */
package com.dorvatra.modulesapp_qiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvatra.modulesapp_qiye.moudle.KeDaXunFeiBean;
import com.dorvatra.modulesapp_qiye.view.KeDaXunFeieActivity;
import com.iflytek.cloud.Microphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    @Test
    public void voiceInputShowsTheAnimationAndSendsTheTextToThePage() throws Exception {
        Page page = new Page(Page.PERMISSIONS);
        View animation = page.activity.findViewById(R.id.lv_animnation);
        Microphone.say("我想找前端工作");
        page.start("voiceRecognition");
        Page.waitFor(() -> animation.getVisibility() == View.VISIBLE);
        assertEquals("正在识别...", ((TextView) page.activity.findViewById(R.id.tv_tips)).getText().toString());
        // Waits for the result URL, then idles once more so that hiding the animation, which comes
        // after the URL, has run.
        Page.waitFor(() -> page.lastUrl().startsWith("javascript:voiceResult"));
        Page.idle();
        assertEquals("javascript:voiceResult(\"我想找前端工作\")", page.lastUrl());
        assertEquals(View.GONE, animation.getVisibility());
    }

    @Test
    public void silenceStopsTheAnimationAndSendsNothing() throws Exception {
        Page page = new Page(Page.PERMISSIONS);
        View animation = page.activity.findViewById(R.id.lv_animnation);
        page.start("voiceRecognition");
        Page.waitFor(() -> animation.getVisibility() == View.VISIBLE);
        // With nothing said, the animation still goes away.
        Page.waitFor(() -> animation.getVisibility() == View.GONE);
        assertFalse(page.lastUrl().startsWith("javascript:voiceResult"));
    }

    @Test
    public void dictationFillsTheTextAndEachStartClearsIt() {
        KeDaXunFeieActivity activity = Robolectric.buildActivity(KeDaXunFeieActivity.class).setup().get();
        EditText content = activity.findViewById(R.id.et_content);
        Microphone.say("今天面试");
        activity.findViewById(R.id.btn_start).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Page.idle();
        assertEquals("今天面试", content.getText().toString());

        Microphone.say("明天");
        activity.findViewById(R.id.btn_start).performClick();
        // A second start clears the earlier text at once, before any new text is recognised.
        assertEquals("", content.getText().toString());
        Page.idle();
        assertEquals("明天", content.getText().toString());
    }

    @Test
    public void theParserTakesTheFirstCandidateOfEachWord() {
        assertEquals("你好世界", KeDaXunFeiBean.parseIatResult("{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"你好\"}]},"
                + "{\"cw\":[{\"w\":\"世界\"},{\"w\":\"视界\"}]}]}"));
        // Truncated JSON and a missing ws array both give an empty string instead of throwing.
        assertEquals("", KeDaXunFeiBean.parseIatResult("{\"sn\":1,\"ws\":"));
        assertEquals("", KeDaXunFeiBean.parseIatResult("{\"sn\":1}"));
    }
}
