// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (com.shuyu.gsyvideoplayer.builder): hands the url,
// the touch setting and the callback to a player. Rotation, full-screen, lock and cache options concern
// the library's full-screen mode and cache, which this player lacks; they are accepted and have no effect.
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoOptionBuilder {

    private String url;
    private boolean touchWidget = true;
    private GSYSampleCallBack callBack;

    public GSYVideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) { touchWidget = isTouchWiget; return this; }
    public GSYVideoOptionBuilder setUrl(String url) { this.url = url; return this; }
    public GSYVideoOptionBuilder setVideoAllCallBack(GSYSampleCallBack callBack) { this.callBack = callBack; return this; }
    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) { return this; }
    public GSYVideoOptionBuilder setLockLand(boolean lockLand) { return this; }
    public GSYVideoOptionBuilder setAutoFullWithSize(boolean autoFullWithSize) { return this; }
    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) { return this; }
    public GSYVideoOptionBuilder setNeedLockFull(boolean needLockFull) { return this; }
    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) { return this; }
    public GSYVideoOptionBuilder setLockClickListener(LockClickListener listener) { return this; }

    public void build(StandardGSYVideoPlayer player) {
        player.setUp(url, touchWidget, callBack);
    }
}
