// Stand-in for the video cloud's upload SDK and the cloud itself (not served). It reads the image
// and the video file in chunks on a worker thread, reporting onUploadProgress as it goes, and
// answers onUploadSucceed with the image's address and a video id: the MD5, in hex, of the video's
// bytes followed by that address. A missing or unreadable file gives onUploadFailed. Callbacks
// come on the main thread.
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
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {
    private static final int CHUNK = 1024;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean released;

    public VODSVideoUploadClientImpl(Context context) {
    }

    @Override
    public void init() {
        released = false;
    }

    @Override
    public void uploadWithVideoAndImg(final VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File image = new File(info.getImagePath());
                File video = new File(info.getVideoPath());
                final long total = image.length() + video.length();
                try {
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    long uploaded = read(image, null, 0, total, callback);
                    read(video, digest, uploaded, total, callback);
                    final String imageUrl = Uri.fromFile(image).toString();
                    digest.update(imageUrl.getBytes("UTF-8"));
                    final String videoId = String.format("%032x", new BigInteger(1, digest.digest()));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onUploadSucceed(videoId, imageUrl);
                        }
                    });
                } catch (final IOException | NoSuchAlgorithmException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onUploadFailed("UploadFailed", e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /** Sends one file; returns the bytes sent so far in all. */
    private long read(File file, MessageDigest digest, long uploaded, final long total,
                      final VODSVideoUploadCallback callback) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[CHUNK];
            int length;
            while ((length = in.read(buffer)) > 0) {
                if (digest != null) {
                    digest.update(buffer, 0, length);
                }
                uploaded += length;
                final long sent = uploaded;
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadProgress(sent, total);
                    }
                });
            }
        }
        return uploaded;
    }

    private void post(Runnable runnable) {
        if (!released) {
            main.post(runnable);
        }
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
