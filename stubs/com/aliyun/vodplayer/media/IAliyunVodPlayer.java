// Stand-in for the video player SDK (not served): the player's states and completion callback.
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {

    enum PlayerState {
        Idle, Prepared, Started, Paused, Completed
    }

    interface OnCompletionListener {
        void onCompletion();
    }
}
