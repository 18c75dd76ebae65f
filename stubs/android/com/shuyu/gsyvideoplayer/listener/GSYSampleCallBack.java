// Stand-in for GSYVideoPlayer's GSYSampleCallBack (com.shuyu.gsyvideoplayer.listener): playback events
// with empty defaults for the app to override.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {

    /** The video is ready and starts playing. */
    public void onPrepared(String url, Object... objects) {
    }

    /** Full screen was left (this player has no full-screen mode). */
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
