/*
 * Drives chat through the page bridge against a local portal service seeded from a user table.
 * Logging in with a token stores the user's id, name and avatar. An incoming message sends an
 * unread count back to the page. The conversation screens then show names and avatar URLs that the
 * portal supplies. A second case checks that an unknown token stores nothing and that chat will
 * not open.
 */
package com.dorvatra.modulesapp_qiye;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvatra.modulesapp_qiye.utils.SharedPreferencesUtil;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import portal.PortalService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        // The port is read back from the service, not fixed.
        portal = new PortalService(0, "stubs/portal-users.tsv");
        // Makes the service the JVM-wide HTTP proxy, so the app's requests to portal hosts reach
        // it without changing any URL.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.getPort()));
    }

    @After
    public void stopPortal() {
        // Cleared so later tests in the same JVM do not route through a stopped service.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        portal.stop();
    }

    private static String saved(Page page, String key) {
        return (String) SharedPreferencesUtil.getData(page.activity, key, "");
    }

    /**
     * The first child of the content frame is the screen's root layout. Every child of it is read
     * as a TextView.
     */
    private static ViewGroup rows(Activity screen) {
        return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static List<String> texts(Activity screen) {
        ViewGroup rows = rows(screen);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void aKnownUserLogsInChatsAndGetsNamesAndUnreadCounts() throws Exception {
        Page page = new Page(Page.PERMISSIONS);
        page.call("rongLogin", "{\"token\":\"token-hr-1001\",\"device\":\"android\"}");
        // Login finishes asynchronously, so main-thread tasks run until the token is saved before
        // the other fields are read.
        Page.waitFor(() -> !saved(page, "ry_token").isEmpty());
        assertEquals("1001", saved(page, "owner_userId"));
        assertEquals("王经理", saved(page, "username"));
        assertEquals("http://pic.corp-portal.example/upload/hr1001.png", saved(page, "uportrait"));

        RongIM.receiveMessage("2001");
        // The app reports the unread count by loading a javascript: URL into the page; one message
        // gives '1'.
        Page.waitFor(() -> page.lastUrl().equals("javascript:getMessageCount('1')"));
        page.call("launchIMTo", "{\"name\":\"张华\",\"userId\":\"2002\",\"avatar\":\"cand2002.png\"}");
        // The bare avatar file name handed to launchIMTo comes back as a full upload URL on the
        // portal host.
        assertEquals(Arrays.asList("张华", "张华", "http://pic.corp-portal.example/upload/cand2002.png"),
                texts(Page.open(page.activity, ConversationActivity.class).get()));

        RongIM.receiveMessage("2004");
        RongIM.receiveMessage("2003");
        // The pause and resume cycle runs before the wait, and the wait then runs tasks until the
        // chat library holds the portal's name for user 2001.
        page.controller.pause().resume();
        Page.waitFor(() -> RongIM.getUserInfo("2001") != null && RongIM.getUserInfo("2001").getName().equals("李明"));
        page.call("launchIM");
        ConversationActivity list = Page.open(page.activity, ConversationActivity.class).get();
        // Runs pending tasks so the list rows are filled in before they are read.
        Page.idle();
        // 2003 is not among the portal's users: the list shows the id, not the name before it.
        assertEquals(Arrays.asList("会话列表", "李明", "张华", "赵敏", "2003"), texts(list));
        // Child 0 is the title, so child 1 is the first conversation.
        rows(list).getChildAt(1).performClick();
        assertEquals(Arrays.asList("李明", "李明", "http://pic.corp-portal.example/upload/cand2001.png"),
                texts(Page.open(list, ConversationActivity.class).get()));
    }

    @Test
    public void anUnknownTokenSavesNoUserAndDoesNotConnect() throws Exception {
        Page page = new Page(Page.PERMISSIONS);
        page.call("rongLogin", "{\"token\":\"token-nobody\",\"device\":\"android\"}");
        long end = System.currentTimeMillis() + 1500;
        // Runs main-thread tasks for 1.5 s so any login reply would have been handled before the
        // checks.
        Page.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("", saved(page, "owner_userId"));
        page.call("launchIMTo", "{\"name\":\"张华\",\"userId\":\"2002\",\"avatar\":\"cand2002.png\"}");
        assertEquals("请先连接融云!", ShadowToast.getTextOfLatestToast());
    }
}
