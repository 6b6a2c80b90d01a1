/*
 * Covers how MainActivity behaves around its WebView. It checks the first load and splash, which
 * links stay in the WebView, the permission prompt and its path to settings, back-key and quit
 * handling, closing from the page, the file picker round trip, and the reply to a video result.
 */
package com.dorvatra.modulesapp_qiye;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.dorvatra.modulesapp_qiye.aliyunvideo.view.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startLoadsTheHomePageAndAFinishedPageHidesTheSplash() {
        // Granting all four permissions keeps the permission flow out of the way.
        Page page = new Page(Page.PERMISSIONS);
        assertEquals(Page.HOME, page.lastUrl());
        assertNotNull(shadowOf(page.web).getJavascriptInterface("android"));
        View splash = page.activity.findViewById(R.id.im_home);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The splash stays visible until onPageFinished runs, and that call alone hides it.
        shadowOf(page.web).getWebViewClient().onPageFinished(page.web, Page.HOME);
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void portalLinksStayInTheWebViewAndOthersGoToABrowser() {
        Page page = new Page(Page.PERMISSIONS);
        String job = "http://mobile.corp-portal.example/android/corp/#/job/7";
        // A portal link returns true and loads in the WebView itself.
        assertTrue(shadowOf(page.web).getWebViewClient().shouldOverrideUrlLoading(page.web, job));
        assertEquals(job, page.lastUrl());

        String other = "http://news.example.org/a";
        // With no browser installed, the app shows a toast and the WebView keeps its URL.
        shadowOf(page.web).getWebViewClient().shouldOverrideUrlLoading(page.web, other);
        assertEquals("请下载浏览器", ShadowToast.getTextOfLatestToast());
        assertEquals(job, page.lastUrl());

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // An implicit start resolves only activities whose filter carries CATEGORY_DEFAULT, so the
        // fake browser needs that category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(page.activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(page.activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        shadowOf(page.web).getWebViewClient().shouldOverrideUrlLoading(page.web, other);
        // The link is now wrapped in a chooser around a VIEW intent for the same URI.
        Intent chooser = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.parse(other), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    @Test
    public void aMissingPermissionIsAskedForAndADenialLeadsToTheSettings() {
        // Grants three of the four permissions, leaving out the storage read at index 2.
        Page page = new Page(Page.PERMISSIONS[0], Page.PERMISSIONS[1], Page.PERMISSIONS[3]);
        // All four permissions are requested in their listed order, including those already
        // granted.
        assertArrayEquals(Page.PERMISSIONS, shadowOf(page.activity).getLastRequestedPermission().requestedPermissions);
        // Takes whatever start happened during launch off the queue, so the later read returns the
        // settings intent.
        shadowOf(page.activity).getNextStartedActivity();

        // The denial at index 2 makes the app show its dialog instead of going on.
        page.activity.onRequestPermissionsResult(1000, Page.PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the button click posted before the started activity is checked.
        Page.idle();
        Intent settings = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opens for this app's own package.
        assertEquals(Uri.parse("package:com.dorvatra.modulesapp_qiye"), settings.getData());
    }

    @Test
    public void backGoesBackThenAsksToQuitAndQuittingClearsCookies() throws Exception {
        Page page = new Page(Page.PERMISSIONS);
        shadowOf(page.web).setCanGoBack(true);
        // With history, back is consumed and the WebView goes back exactly once.
        assertTrue(page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(page.web).getGoBackInvocations());

        shadowOf(page.web).setCanGoBack(false);
        CookieManager.getInstance().setCookie(Page.HOME, "session=1");
        // A whole press, down and up, as the system delivers it: only the dialog may close the app.
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With no history, back opens a quit dialog instead of finishing the activity.
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        assertFalse(page.activity.isFinishing());
        // The cancel view closes the dialog and keeps the app open.
        quit.findViewById(R.id.tv_concle).performClick();
        assertFalse(quit.isShowing());
        assertFalse(page.activity.isFinishing());

        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The confirm view finishes the activity and clears the cookie set above.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_queren).performClick();
        assertTrue(page.activity.isFinishing());
        assertNull(CookieManager.getInstance().getCookie(Page.HOME));
    }

    @Test
    public void thePageCanCloseTheApp() throws Exception {
        Page page = new Page(Page.PERMISSIONS);
        // The bridge method "concle" with an empty argument finishes the activity.
        page.call("concle", "");
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void aPickedFileGoesToThePageAndACancelGivesNull() {
        Page page = new Page(Page.PERMISSIONS);
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> received[0] = value;
        Uri picked = Uri.parse("content://media/external/file/12");

        // The chooser wraps a GET_CONTENT intent. Its result comes back through the same intent,
        // so receiveResult matches the pending request.
        shadowOf(page.web).getWebChromeClient().onShowFileChooser(page.web, callback, null);
        Intent chooser = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(page.activity).receiveResult(chooser, MainActivity.RESULT_OK, new Intent().setData(picked));
        // RESULT_OK with a data URI gives the page a one-element array.
        assertArrayEquals(new Uri[]{picked}, received[0]);

        // Preset to an empty array, so finding null afterward proves the callback ran with null.
        received[0] = new Uri[0];
        shadowOf(page.web).getWebChromeClient().onShowFileChooser(page.web, callback, null);
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivity(), MainActivity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void aVideoResultWithoutAResumeIdSendsNothing() throws Exception {
        Page page = new Page(Page.PERMISSIONS);
        String info = "{\"flag\":1,\"videoId\":\"v1\",\"main\":{\"name\":\"李明\"}}";
        page.call("goVideo", info);
        Intent video = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The JSON passed to goVideo reaches VideoActivity unchanged as "videoInfo".
        assertEquals(info, video.getStringExtra("videoInfo"));
        shadowOf(page.activity).receiveResult(video, MainActivity.GO_VIDEO_CODE,
                new Intent().putExtra("vid", "v2").putExtra("jianli_id", ""));
        // An empty "jianli_id" makes the app load nothing new, so the last URL is still the home
        // page.
        assertEquals(Page.HOME, page.lastUrl());
    }
}
