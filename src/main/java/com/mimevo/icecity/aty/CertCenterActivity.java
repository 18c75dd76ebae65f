/*
 * Runs the video verification screen. getAuthInfo loads the verification state and then draws the
 * labels, the public toggle and the video area. A new video, recorded or picked, is kept in
 * localVideo until it is submitted. Submitting fetches an upload token, reads the whole video into
 * memory, uploads it to Qiniu and then sends the resulting key to submitLadyCert. A successful
 * submission clears localVideo and reloads the state, so the screen redraws from the server's
 * data.
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.AuthInfoBean;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.GlideHelper;
import com.mimevo.icecity.util.SelectDialog;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.view.CustomToolBar;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 女士视频认证：认证状态，录制或选择视频 → 七牛上传 → 提交审核，播放，清除未提交的视频，是否在主页公开视频。
 */
public class CertCenterActivity extends BaseActivity {

    /**
     * Request code shared by the camera intent and the gallery intent. onActivityResult accepts a
     * result only when it carries this code.
     */
    private static final int REQUEST_VIDEO = 10090;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.acc_uploadvideo_tv)
    TextView accUploadvideoTv;
    @BindView(R.id.acc_guide_iv)
    ImageView accGuideIv;
    @BindView(R.id.acc_video_img)
    ImageView accVideoImg;
    @BindView(R.id.acc_play_iv)
    ImageView accPlayIv;
    @BindView(R.id.acc_video_black)
    ImageView accVideoBlack;
    @BindView(R.id.acc_videoview)
    VideoView accVideoview;
    @BindView(R.id.acc_authstate_tv)
    TextView accAuthstateTv;
    @BindView(R.id.acc_authsucc_iv)
    ImageView accAuthsuccIv;
    @BindView(R.id.acc_authdesc_tv)
    TextView accAuthdescTv;
    @BindView(R.id.acc_authstate_layout)
    LinearLayout accAuthstateLayout;
    @BindView(R.id.acc_videopublic_iv)
    ImageView accVideopublicIv;
    @BindView(R.id.acc_clear_video_layout)
    RelativeLayout accClearVideoLayout;

    private Context mContext;
    private String token;
    /**
     * Stays null until the first getAuthInfo response arrives. Clicks are ignored until then
     * because showVideo and the click handlers read it.
     */
    private AuthInfoBean authInfo;
    /**
     * 刚录制或选择、还没提交的视频
     */
    private Uri localVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_center);
        ButterKnife.bind(this);
        mContext = this;
        CustomToolBar customToolBar = new CustomToolBar(mContext, toolbar);
        customToolBar.setLeftBack();
        customToolBar.setToolbarTitle("视频认证");
        token = Sp.getSp(mContext, "user").get("token");
        accVideoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback ends, showVideo redraws the cover, the dark overlay and the play
                // button that the play click had hidden.
                showVideo();
            }
        });
        getAuthInfo();
    }

    /**
     * Builds a fresh Retrofit UserApi for each request.
     */
    private UserApi api() {
        return new Novate.NetworkApiBuilder(mContext).build().getRetrofit().create(UserApi.class);
    }

    private void getAuthInfo() {
        Observable<ResponseEntity<AuthInfoBean>> observable = api().getAuthInfo(token);
        RtHttp.with(mContext).setShowWaitingDialog(true).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<AuthInfoBean>>() {
                    @Override
                    public void onNext(ResponseEntity<AuthInfoBean> entity) {
                        // Each reload, after a submission as well, overwrites the cached info and
                        // redraws every part from it.
                        authInfo = entity.getData();
                        // 1 已通过，2 待审核，其他未认证（与个人中心一致）
                        int state = authInfo.getState();
                        accAuthsuccIv.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
                        accAuthstateTv.setText(state == 1 ? getString(R.string.user_has_cert) : state == 2 ? "正在审核中，请耐心等待" : "未认证");
                        // A refusal reason, when present, takes the place of the normal
                        // description whatever the state is.
                        if (!TextUtils.isEmpty(authInfo.getRefuse_reason())) {
                            accAuthdescTv.setText("未通过：" + authInfo.getRefuse_reason());
                        } else {
                            accAuthdescTv.setText(state == 1 ? "认证视频可在个人主页公开展示" : "录制一段本人正脸视频，审核通过后获得认证标识，提升人气");
                        }
                        // video_show equal to 1 means the video is public, shown by the checked
                        // icon. The toggle click sends the opposite value.
                        accVideopublicIv.setImageResource(authInfo.getVideo_show() == 1 ? R.drawable.ic_paytype_check : R.drawable.ic_paytype_uncheck);
                        showVideo();
                    }
                }));
    }

    /**
     * 视频区：有视频显示封面和播放键，没有显示引导图；未提交的视频可清除、可提交。
     */
    private void showVideo() {
        // A pending local video takes priority over the one already on the server, so the preview
        // and the play button always refer to the newest choice.
        String src = localVideo != null ? localVideo.toString() : authInfo.getVideo_src();
        boolean hasVideo = !TextUtils.isEmpty(src);
        accGuideIv.setVisibility(hasVideo ? View.GONE : View.VISIBLE);
        // The overlay is shown again each time, because a play click hides it.
        accVideoBlack.setVisibility(View.VISIBLE);
        accVideoImg.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        accPlayIv.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        if (hasVideo) {
            GlideHelper.setDefaultImg(mContext, src, accVideoImg);
        }
        // Only a video that has not been submitted can be cleared, and only then does the button
        // change to submit instead of record.
        accClearVideoLayout.setVisibility(localVideo != null ? View.VISIBLE : View.GONE);
        accUploadvideoTv.setText(localVideo != null ? "提交认证" : "录制认证视频");
    }

    @OnClick({R.id.acc_uploadvideo_tv, R.id.acc_play_iv, R.id.acc_videopublic_iv, R.id.acc_clear_video_layout})
    public void onViewClicked(View view) {
        // Guards every branch below, since each one reads authInfo.
        if (authInfo == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.acc_uploadvideo_tv:
                // The same button has two roles: with no pending video it opens the chooser, and
                // with one it starts the upload chain.
                if (localVideo == null) {
                    chooseVideo();
                } else {
                    getUploadToken();
                }
                break;
            case R.id.acc_play_iv:
                // The cover layers are hidden so that the VideoView is visible. The completion
                // listener brings them back.
                accVideoBlack.setVisibility(View.GONE);
                accVideoImg.setVisibility(View.GONE);
                accPlayIv.setVisibility(View.GONE);
                // Plays the pending local video if there is one, otherwise the server's video_src.
                accVideoview.setVideoURI(localVideo != null ? localVideo : Uri.parse(authInfo.getVideo_src()));
                accVideoview.start();
                break;
            case R.id.acc_clear_video_layout:
                // Stops any playback of the cleared video before the area falls back to the
                // server's video or the guide image.
                accVideoview.stopPlayback();
                localVideo = null;
                showVideo();
                break;
            case R.id.acc_videopublic_iv:
                // Sends the inverted flag, e.g. 1 becomes 0. The local copy changes only after the
                // server confirms it.
                setVideoPublic(authInfo.getVideo_show() == 1 ? 0 : 1);
                break;
        }
    }

    private void chooseVideo() {
        List<String> names = new ArrayList<>();
        names.add("拍摄");
        names.add("从相册选择");
        new SelectDialog(this, R.style.transparentFrameWindowStyle, new SelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // Both choices return to onActivityResult with REQUEST_VIDEO, where the
                    // returned content Uri becomes localVideo.
                    startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
                } else if (position == 1) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_VIDEO);
                }
            }
        }, names).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or an empty result leaves any earlier pending video unchanged.
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            localVideo = data.getData();
            showVideo();
        }
    }

    private void getUploadToken() {
        Observable<ResponseEntity<String>> observable = api().getQiniuToken(token);
        RtHttp.with(mContext).setShowWaitingDialog(true).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<String>>() {
                    @Override
                    public void onNext(ResponseEntity<String> entity) {
                        // The token returned by the backend goes straight to the upload.
                        uploadVideo(entity.getData());
                    }
                }));
    }

    private void uploadVideo(String uploadToken) {
        // The whole video is buffered in memory in 8 KB reads, and the loop stops when read
        // returns -1 at end of stream. A read error shows a toast and ends the chain before any
        // upload.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = getContentResolver().openInputStream(localVideo)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            Toast.makeText(mContext, "视频读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // If the system property qiniu.up is set, uploads go to that single fixed host. Otherwise
        // the zone is found automatically.
        Configuration config = new Configuration.Builder()
                .zone(System.getProperty("qiniu.up") == null ? AutoZone.autoZone : new FixedZone(new String[]{System.getProperty("qiniu.up")}))
                .build();
        // The object key is "authvideo" followed by the current Unix seconds and the saved user
        // id. For example, seconds 1000 and id 42 give "authvideo100042".
        new UploadManager(config).put(out.toByteArray(), "authvideo" + System.currentTimeMillis() / 1000 + Sp.getSp(mContext, "user").getInt("id"),
                uploadToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // Only a successful upload goes on to the backend, using the key that
                        // Qiniu returns. A failure keeps localVideo so the user can submit again.
                        if (info.isOK()) {
                            submitLadyCert(key);
                        } else {
                            Log.e("qiniu", "Upload Fail" + info);
                            Toast.makeText(mContext, "视频上传失败,请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);
    }

    private void submitLadyCert(String key) {
        Observable<ResponseEntity<Object>> observable = api().submitLadyCert(token, key);
        RtHttp.with(mContext).setShowWaitingDialog(true).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
                    @Override
                    public void onNext(ResponseEntity<Object> entity) {
                        Toast.makeText(mContext, entity.getMessage(), Toast.LENGTH_SHORT).show();
                        // Clearing the pending video before the reload makes showVideo show the
                        // server's state and the record label again.
                        localVideo = null;
                        getAuthInfo();
                    }
                }));
    }

    private void setVideoPublic(final int videoShow) {
        Observable<ResponseEntity<Object>> observable = api().setVideoPublic(token, videoShow);
        RtHttp.with(mContext).setShowWaitingDialog(true).setObservable(observable)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<Object>>() {
                    @Override
                    public void onNext(ResponseEntity<Object> entity) {
                        // Updates the cached flag so that the next toggle click sends the opposite
                        // value.
                        authInfo.setVideo_show(videoShow);
                        accVideopublicIv.setImageResource(videoShow == 1 ? R.drawable.ic_paytype_check : R.drawable.ic_paytype_uncheck);
                    }
                }));
    }
}
