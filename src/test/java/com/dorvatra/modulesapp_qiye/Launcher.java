/*
 * Boots the app's launcher activity under Robolectric. It prints which URL the home WebView loaded
 * and which script-callable methods the "android" bridge offers.
 */
package com.dorvatra.modulesapp_qiye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as the launcher would: `mvn -B test -Dtest=Launcher`.
 * Prints the URL that the main screen loaded and the bridge that it registered.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the launcher intent from the manifest, as the system would, rather than naming a
        // class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup takes the activity through create, start and resume, as a real launch does.
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        WebView home = activity.findViewById(R.id.home_web);
        System.out.println(main.getSimpleName() + " loaded " + shadowOf(home).getLastLoadedUrl());
        Object bridge = shadowOf(home).getJavascriptInterface("android");
        StringBuilder methods = new StringBuilder();
        Method[] declared = bridge.getClass().getDeclaredMethods();
        // getDeclaredMethods has no fixed order, so sorting by name keeps the printed list the
        // same from run to run.
        Arrays.sort(declared, (a, b) -> a.getName().compareTo(b.getName()));
        for (Method method : declared) {
            // Only methods with this annotation can be called from the page's script.
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                methods.append(' ').append(method.getName());
            }
        }
        System.out.println("bridge \"android\":" + methods);
    }
}
