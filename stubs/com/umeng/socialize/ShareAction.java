// Stand-in for the UMeng social SDK's sharing (not served), which hands the page to the platform's
// app: here a chooser, titled with the platform, of an ACTION_SEND intent that carries the page's
// title, description and link, its thumbnail's address, and the platform's name as "share_media".
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, web.getDescription() + "\n" + web.getUrl());
        if (web.getThumb() != null) {
            send.putExtra("thumb", web.getThumb().getUrl());
        }
        send.putExtra("share_media", platform.name());
        activity.startActivity(Intent.createChooser(send, platform.name()));
    }
}
