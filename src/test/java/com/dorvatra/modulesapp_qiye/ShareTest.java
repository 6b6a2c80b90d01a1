/*
 * Checks sharing and sign-in started from the page. shareQQ and shareFriend must each start a
 * chooser titled with the platform name that wraps an ACTION_SEND intent; shared checks this and
 * returns the inner intent. The sign-in test reads the latest toast after one page call made
 * before UMShareAPI.signIn and one made after it.
 */
package com.dorvatra.modulesapp_qiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The JSON given to both share calls; only its title and link are checked.
     */
    private static final String SHARE = "{\"link\":\"http://mobile.corp-portal.example/android/corp/#/job/7\","
            + "\"title\":\"前端工程师\",\"desc\":\"急招\",\"icon\":\"http://pic.corp-portal.example/upload/7.png\"}";

    @Test
    public void aShareHandsThePageToThePlatform() throws Exception {
        Page page = new Page(Page.PERMISSIONS);
        page.call("shareQQ", SHARE);
        Intent send = shared(page, "QQ");
        assertEquals("前端工程师", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Checked with contains, so the shared text may hold more than the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://mobile.corp-portal.example/android/corp/#/job/7"));

        page.call("shareFriend", SHARE);
        shared(page, "WEIXIN_CIRCLE");
    }

    private static Intent shared(Page page, String platform) {
        // getNextStartedActivity removes the intent it returns, so the second call of shared sees
        // the second share.
        Intent chooser = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(platform, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void signInFailsWithoutThePlatformsAppAndSucceedsForASignedInUser() throws Exception {
        Page page = new Page(Page.PERMISSIONS);
        page.call("b");
        // With no user signed in, the toast must start with the failure prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失败："));

        // Signs in a SINA user before the next page call, which must then show the success toast.
        UMShareAPI.signIn(SHARE_MEDIA.SINA, Collections.singletonMap("name", "李明"));
        page.call("d");
        assertEquals("成功了", ShadowToast.getTextOfLatestToast());
    }
}
