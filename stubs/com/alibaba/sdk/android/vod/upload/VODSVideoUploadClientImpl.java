// Stand-in for the video cloud's upload SDK and the cloud itself (not served). It takes the image
// and then the video file in steps on the main thread, one chunk a turn of the main looper and at
// most STEPS chunks an upload, reporting onUploadProgress after each, as a network would take its
// time. It answers onUploadSucceed with the image's address and a video id: the MD5, in hex, of
// the video's bytes followed by that address. A missing or unreadable file gives onUploadFailed.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {
    private static final int STEPS = 100;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean released;

    public VODSVideoUploadClientImpl(Context context) {
    }

    @Override
    public void init() {
        released = false;
    }

    @Override
    public void uploadWithVideoAndImg(final VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        final File image = new File(info.getImagePath());
        final File video = new File(info.getVideoPath());
        final long imageLength = image.length();
        final long total = imageLength + video.length();
        main.post(new Runnable() {
            private final byte[] buffer = new byte[(int) Math.max(1, (total + STEPS - 1) / STEPS)];
            private InputStream in;
            private MessageDigest digest;
            private long uploaded;

            @Override
            public void run() {
                try {
                    if (released) {
                        close();
                        return;
                    }
                    if (in == null) {
                        digest = MessageDigest.getInstance("MD5");
                        in = new SequenceInputStream(new FileInputStream(image), new FileInputStream(video));
                    }
                    int length = in.read(buffer);
                    if (length > 0) {
                        int imagePart = (int) Math.max(0, Math.min(length, imageLength - uploaded));
                        digest.update(buffer, imagePart, length - imagePart);
                        uploaded += length;
                        callback.onUploadProgress(uploaded, total);
                        // Queued behind what the callback posted, so that runs first.
                        main.post(this);
                        return;
                    }
                    close();
                    String imageUrl = Uri.fromFile(image).toString();
                    digest.update(imageUrl.getBytes("UTF-8"));
                    callback.onUploadSucceed(String.format("%032x", new BigInteger(1, digest.digest())), imageUrl);
                } catch (IOException | NoSuchAlgorithmException e) {
                    close();
                    callback.onUploadFailed("UploadFailed", e.getMessage());
                }
            }

            private void close() {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ignored) {
                }
            }
        });
    }

    /** The stand-in cloud takes any credentials, so a refresh changes nothing. */
    @Override
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expriedTime) {
    }

    @Override
    public void release() {
        released = true;
    }
}
