// Stand-in for the UMeng social SDK's sign-in (not served), a sign-in service. No platform's app is
// installed here, so getPlatformInfo answers onError, unless a test's own call to signIn has
// signed a user in for that platform: then onComplete with that user's info. Answers come on the
// main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI api = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> signedIn = new EnumMap<>(SHARE_MEDIA.class);
    private final Handler main = new Handler(Looper.getMainLooper());

    public static UMShareAPI get(Context context) {
        return api;
    }

    /** For tests only: signs a user in on a platform. */
    public static void signIn(SHARE_MEDIA platform, Map<String, String> info) {
        signedIn.put(platform, info);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                Map<String, String> info = signedIn.get(platform);
                if (info != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, info);
                } else {
                    listener.onError(platform, ACTION_GET_PROFILE, new Throwable(platform.name() + " 客户端未安装"));
                }
            }
        });
    }

    /** No platform's app answers here, so there is nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
