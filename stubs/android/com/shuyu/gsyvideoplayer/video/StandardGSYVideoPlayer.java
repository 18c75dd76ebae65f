// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video): the platform
// VideoView with a start/pause button, a back button (hidden until the host shows it, as the library's
// is outside full screen) and a full-screen button; the video loads on the first start and the
// callback hears when it is prepared.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private final ImageView startButton, backButton, fullscreenButton;
    private String url;
    private GSYSampleCallBack callBack;
    private boolean loaded, pausedByHost;
    private int pausedAt;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        startButton = button(android.R.drawable.ic_media_play, size, Gravity.CENTER);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        backButton = button(0, size, Gravity.TOP | Gravity.LEFT);
        backButton.setImageDrawable(AppCompatResources.getDrawable(context, android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material));
        backButton.setColorFilter(Color.WHITE);
        backButton.setVisibility(GONE);
        fullscreenButton = button(android.R.drawable.ic_menu_zoom, size, Gravity.BOTTOM | Gravity.RIGHT);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (callBack != null) callBack.onPrepared(url);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startButton.setImageResource(android.R.drawable.ic_media_play);
                startButton.setVisibility(VISIBLE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getContext(), "播放错误", Toast.LENGTH_SHORT).show();
                startButton.setImageResource(android.R.drawable.ic_media_play);
                startButton.setVisibility(VISIBLE);
                loaded = false;
                return true;
            }
        });
    }

    private ImageView button(int res, int size, int gravity) {
        ImageView view = new ImageView(getContext());
        if (res != 0) view.setImageResource(res);
        view.setScaleType(ImageView.ScaleType.CENTER);
        addView(view, new LayoutParams(size, size, gravity));
        return view;
    }

    /** Called by GSYVideoOptionBuilder.build: what to play, whether a tap on the video pauses/plays, who to tell. */
    public void setUp(String url, boolean touchWidget, GSYSampleCallBack callBack) {
        this.url = url;
        this.callBack = callBack;
        // Here touchWidget only decides whether a tap on the video toggles playback. In the
        // library it turns on the swipe gestures for progress, volume and brightness.
        setOnClickListener(touchWidget ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        } : null);
    }

    private void toggle() {
        if (videoView.isPlaying()) {
            videoView.pause();
            startButton.setImageResource(android.R.drawable.ic_media_play);
            startButton.setVisibility(VISIBLE);
            return;
        }
        if (url == null) return;
        if (!loaded) {
            videoView.setVideoURI(Uri.parse(url));
            loaded = true;
        }
        videoView.start();
        startButton.setImageResource(android.R.drawable.ic_media_pause);
        startButton.setVisibility(GONE);
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    /**
     * This stub always returns this player, because it has no full-screen mode. The library
     * returns the full-screen player while one is shown.
     */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    /** The host is pausing: stop where the video is. */
    public void onVideoPause() {
        if (videoView.isPlaying()) {
            pausedAt = videoView.getCurrentPosition();
            videoView.pause();
            pausedByHost = true;
        }
    }

    /** The host is back: go on from where onVideoPause stopped (the VideoView may have reopened the video meanwhile). */
    public void onVideoResume(boolean seek) {
        // The seek argument is ignored: this stub always seeks back to pausedAt. The library's
        // onVideoResume seeks only when seek is true.
        if (!pausedByHost) return;
        pausedByHost = false;
        videoView.seekTo(pausedAt);
        videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
        loaded = false;
    }
}
