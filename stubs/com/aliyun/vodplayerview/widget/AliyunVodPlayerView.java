// Stand-in for the player-view module's AliyunVodPlayerView (not served). The player is a renderer:
// this view draws one dark frame and keeps the player's state. A source makes it Prepared (Started
// at once with auto play); a started video completes after PLAYING_TIME_MS of playing, calls the
// completion listener and is Completed.
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

public class AliyunVodPlayerView extends View {
    public static final long PLAYING_TIME_MS = 10000;

    public enum Theme {
        Blue
    }

    private final Handler handler = new Handler();
    private IAliyunVodPlayer.PlayerState state = IAliyunVodPlayer.PlayerState.Idle;
    private String source;
    private boolean autoPlay;
    private long played;
    private long startedAt;
    private IAliyunVodPlayer.OnCompletionListener onCompletionListener;
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            state = IAliyunVodPlayer.PlayerState.Completed;
            played = 0;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        }
    };

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void initAliVcPlayer() {
        handler.removeCallbacks(complete);
        state = IAliyunVodPlayer.PlayerState.Idle;
    }

    // The stand-in keeps no cache and has one look.
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
    }

    public void setTheme(Theme theme) {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setVidSts(AliyunVidSts vidSts) {
        prepare(vidSts.getVid());
    }

    public void setLocalSource(AliyunLocalSource localSource) {
        prepare(localSource.getSource());
    }

    /** The video id or file that is playing. */
    public String getSource() {
        return source;
    }

    private void prepare(String source) {
        handler.removeCallbacks(complete);
        this.source = source;
        played = 0;
        state = IAliyunVodPlayer.PlayerState.Prepared;
        if (autoPlay) {
            start();
        }
    }

    public void start() {
        if (state == IAliyunVodPlayer.PlayerState.Prepared || state == IAliyunVodPlayer.PlayerState.Paused) {
            state = IAliyunVodPlayer.PlayerState.Started;
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(complete, PLAYING_TIME_MS - played);
        }
    }

    public void pause() {
        if (state == IAliyunVodPlayer.PlayerState.Started) {
            handler.removeCallbacks(complete);
            played += SystemClock.uptimeMillis() - startedAt;
            state = IAliyunVodPlayer.PlayerState.Paused;
        }
    }

    public void rePlay() {
        if (source != null) {
            prepare(source);
            start();
        }
    }

    public IAliyunVodPlayer.PlayerState getPlayerState() {
        return state;
    }

    public boolean isPlaying() {
        return state == IAliyunVodPlayer.PlayerState.Started;
    }

    // A paused video stays paused until the screen starts it again.
    public void onResume() {
    }

    public void onDestroy() {
        handler.removeCallbacks(complete);
        state = IAliyunVodPlayer.PlayerState.Idle;
    }
}
