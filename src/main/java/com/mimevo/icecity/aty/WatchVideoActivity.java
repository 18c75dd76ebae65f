/*
 * Plays the video whose address arrives in the "url" intent extra. onCreate configures the player
 * through the option builder, hides its fullscreen button, and lets either the player's back
 * button or awv_back close the page. Playback follows the activity: it is paused in onPause and
 * resumed in onResume. onDestroy releases the player only if onPrepared has set isPlay.
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mimevo.icecity.R;
import com.jaeger.library.StatusBarUtil;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

//视频播放页
public class WatchVideoActivity extends AppCompatActivity {


    @BindView(R.id.awv_video_black)
    ImageView awvVideoBlack;
    @BindView(R.id.awv_videoview)
    StandardGSYVideoPlayer awvVideoview;
    private boolean isPause;
    /**
     * Becomes true when the player reports the video prepared; onDestroy releases the player only
     * in that case.
     */
    private boolean isPlay;
    private OrientationUtils orientationUtils;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_video);
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black),0);
        ButterKnife.bind(this);

        mContext=this;

        // A missing extra gives null, which is passed to the player unchanged.
        String videourl = getIntent().getStringExtra("url");

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Settings: touch gestures on, no automatic rotation or landscape lock, no fullscreen
        // animation, and playback without caching. The empty callbacks add no handling for leaving
        // fullscreen or for lock taps.
        gsyVideoOption.setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(videourl)
                .setCacheWithPlay(false)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        isPlay = true;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {

                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {

            }
        }).build(awvVideoview);

        ImageView imageView = awvVideoview.getFullscreenButton();
        // Hidden and given an empty listener, so the fullscreen button neither shows nor does
        // anything on this page.
        imageView.setVisibility(View.GONE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ImageView mbackimg = awvVideoview.getBackButton();

        mbackimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player's own back button closes the page, the same as awv_back.
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // The player is paused before super so playback stops as the page leaves the foreground.
        awvVideoview.getCurrentPlayer().onVideoPause();
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        awvVideoview.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isPlay) {
            awvVideoview.getCurrentPlayer().release();
        }
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }


    @OnClick(R.id.awv_back)
    public void onViewClicked() {
        finish();
    }
}
