package com.dorvatra.modulesapp_qiye;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.dorvatra.modulesapp_qiye.utils.SharedPreferencesUtil;

import io.rong.imkit.RongIM;
import portal.PortalService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private PortalService portal;

    @Before
    public void startPortal() throws Exception {
        portal = new PortalService(0, "stubs/portal-users.tsv");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.getPort()));
    }

    @After
    public void stopPortal() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        portal.stop();
    }

    private static String saved(Page page, String key) {
        return (String) SharedPreferencesUtil.getData(page.activity, key, "");
    }

    @Test
    public void aKnownUserLogsInChatsAndGetsNamesAndUnreadCounts() throws Exception {
        Page page = new Page(Page.PERMISSIONS);
        page.call("rongLogin", "{\"token\":\"token-hr-1001\",\"device\":\"android\"}");
        Page.waitFor(() -> !saved(page, "ry_token").isEmpty());
        assertEquals("1001", saved(page, "owner_userId"));
        assertEquals("王经理", saved(page, "username"));
        assertEquals("http://pic.corp-portal.example/upload/hr1001.png", saved(page, "uportrait"));

        RongIM.receiveMessage("2001");
        Page.waitFor(() -> page.lastUrl().equals("javascript:getMessageCount('1')"));
        page.call("launchIMTo", "{\"name\":\"张华\",\"userId\":\"2002\",\"avatar\":\"cand2002.png\"}");
        Uri chat = shadowOf(page.activity).getNextStartedActivity().getData();
        assertEquals("/conversation/private", chat.getPath());
        assertEquals("2002", chat.getQueryParameter("targetId"));
        page.call("launchIM");
        assertEquals("/conversationlist", shadowOf(page.activity).getNextStartedActivity().getData().getPath());

        page.controller.pause().resume();
        Page.waitFor(() -> RongIM.getUserInfo("2001") != null && RongIM.getUserInfo("2001").getName().equals("李明"));
        assertEquals("张华", RongIM.getUserInfo("2002").getName());
    }

    @Test
    public void anUnknownTokenSavesNoUserAndDoesNotConnect() throws Exception {
        Page page = new Page(Page.PERMISSIONS);
        page.call("rongLogin", "{\"token\":\"token-nobody\",\"device\":\"android\"}");
        long end = System.currentTimeMillis() + 1500;
        Page.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("", saved(page, "owner_userId"));
        page.call("launchIMTo", "{\"name\":\"张华\",\"userId\":\"2002\",\"avatar\":\"cand2002.png\"}");
        assertEquals("请先连接融云!", ShadowToast.getTextOfLatestToast());
    }
}
