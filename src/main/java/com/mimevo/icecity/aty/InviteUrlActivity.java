/*
 * Shows the user's invite QR code and reward text, and shares the invite link to WeChat. onCreate
 * reads the token and sex from the "user" store and calls getRemoteData, whose response fills
 * invite_qr_code_url and icon_url, draws the QR image and writes the reward text. The direct share
 * buttons and the share popup both lead to shareInvite, which downloads the avatar on a worker
 * thread, shrinks it and posts it to wxpicHandler on the main thread. The handler builds a WeChat
 * webpage message with that avatar as thumbnail and sends it, so no share can start before the
 * invite URL has arrived.
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mimevo.icecity.R;
import com.mimevo.icecity.adapter.ShareItemAdapter;
import com.mimevo.icecity.bean.InviteBeanUrl;
import com.mimevo.icecity.bean.ShareBean;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.QRCodeUtil;
import com.mimevo.icecity.util.Sp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class InviteUrlActivity extends BaseActivity {

    @BindView(R.id.alm_back_iv)
    ImageView almBackIv;
    @BindView(R.id.logintitle_layout)
    RelativeLayout logintitleLayout;
    @BindView(R.id.invite_rightnow)
    TextView inviteRightnow;
    @BindView(R.id.aiu_number_layout)
    LinearLayout aiuNumberLayout;
    @BindView(R.id.invite_qr_iv)
    ImageView inviteQrIv;
    @BindView(R.id.aiu_circle_tv)
    TextView aiuCircleTv;
    @BindView(R.id.aiu_invite_awardtv)
    TextView aiuInviteAwardtv;
    /**
     * Value of "sex" from the user store; only 2 adds the extra reward line in getRemoteData.
     */
    private int gender;

    /**
     * Login token from the user store, sent with the invite URL request.
     */
    private String token;
    private Context mContext;

    //邀请码二维码链接
    private String invite_qr_code_url;
    //头像
    private String icon_url;

    /**
     * Share popup built by showSharePopupWindow; it stays null until the invite button opens it,
     * and wxpicHandler dismisses it after sending.
     */
    private PopupWindow popupWindow;

    private int[] resNum = {R.drawable.ice0, R.drawable.ice1, R.drawable.ice2, R.drawable.ice3, R.drawable.ice4, R.drawable.ice5, R.drawable.ice6, R.drawable.ice7, R.drawable.ice8, R.drawable.ice9};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_url);

        // Binding must follow setContentView so the views exist, and must precede the status bar
        // call, which reads logintitleLayout.
        ButterKnife.bind(this);
        mContext = this;
        Sp sp = Sp.getSp(mContext, "user");
        token = sp.get("token");
        gender = sp.getInt("sex");


        //沉浸式状态栏
        StatusBarUtil.setTranslucentForImageView(this, 0, logintitleLayout);

        getRemoteData();

    }

    /**
     * Builds a UserApi from the Novate Retrofit client and runs getInviteUrl through RtHttp with a
     * waiting dialog; only onNext is handled here. It fills the two share fields, so every share
     * path is blocked until it has run.
     */
    private void getRemoteData() {
        UserApi userApi = new Novate.NetworkApiBuilder(mContext).build()
                .getRetrofit().create(UserApi.class);
        Observable<ResponseEntity<InviteBeanUrl>> observable = userApi.getInviteUrl(token);
        RtHttp.with(mContext).setObservable(observable).setShowWaitingDialog(true)
                .subscriber(new ApiSubscriber<ResponseEntity<InviteBeanUrl>>(new SubscriberOnNextListener<ResponseEntity<InviteBeanUrl>>() {
                    @Override
                    public void onNext(ResponseEntity<InviteBeanUrl> responseEntity) {
                        InviteBeanUrl bean = responseEntity.getData();
                        //保存头像，比分享时候用
                        icon_url = bean.getIcon_url();
                        //二维码连接，分享时候用
                        invite_qr_code_url = bean.getInvite_qr_code_url();
                        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_ice_rec);
                        // The invite URL is passed with a 220 by 220 size and the ic_ice_rec logo
                        // bitmap; the returned bitmap is shown in inviteQrIv.
                        Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(invite_qr_code_url, 220, 220, logoBitmap);
                        inviteQrIv.setImageBitmap(qrCodeBitmap);

                        int invite_reward = bean.getInvite_reward();
                        int lady_invite_reward = bean.getLady_invite_reward();
                        StringBuilder sb = new StringBuilder();
                        // Example: with lady reward 5 and reward 10, sex 2 gives the female line,
                        // then a newline, then the male line; any other sex gives text that starts
                        // with a newline followed by the male line only.
                        if (gender == 2) {
                            sb.append("邀女性通过视频认证得" + lady_invite_reward + "元红包每位");
                        }
                        sb.append("\n" + "邀男性完成会员注册得" + invite_reward + "元红包每位");
                        aiuInviteAwardtv.setText(sb.toString());
                    }
                }));

    }

    @OnClick({R.id.alm_back_iv, R.id.invite_rightnow, R.id.aiu_circle_tv, R.id.aiu_wechat_iv, R.id.aiu_wechatf_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.alm_back_iv:
                finish();
                break;

            case R.id.invite_rightnow:
                // invite_qr_code_url is null until the request succeeds, so taps before that do
                // nothing.
                if (TextUtils.isEmpty(invite_qr_code_url)) {
                    return;
                }
                showSharePopupWindow(invite_qr_code_url);
                break;
            case R.id.aiu_circle_tv:
                startActivity(new Intent(mContext, CircleActivity.class));
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                break;

            case R.id.aiu_wechat_iv:
                //微信好友分享
                if (TextUtils.isEmpty(invite_qr_code_url)) {
                    return;
                }
                shareInvite(0, invite_qr_code_url);
                break;
            case R.id.aiu_wechatf_iv:
                //微信朋友圈分享
                if (TextUtils.isEmpty(invite_qr_code_url)) {
                    return;
                }
                shareInvite(1, invite_qr_code_url);

                break;

        }
    }

    /**
     * 分享逻辑
     */
    private String buildTransaction(final String type) {
        // Makes a transaction id from the type and the current time in milliseconds; "webpage" at
        // time 123 gives "webpage123", and a null type gives just "123".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 将bitmap图转换为byte[]
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect; the whole bitmap goes into
        // the stream.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling is safe here because the compressed bytes are already in output; the
            // caller must not use bmp afterwards when needRecycle is true.
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * position 0 shares to a WeChat chat and 1 to Moments; wxpicHandler reads it back as "pos".
     */
    private void shareInvite(final int position, final String url) {
        // The avatar is fetched over the network, which Android does not allow on the main thread,
        // so the work runs on a new thread and hands its result to wxpicHandler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Bitmap bitmap = null;
                // icon_url comes from the invite response; if the download or decode fails, bitmap
                // stays null and the share is silently dropped below.
                try (InputStream in = new URL(icon_url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    return;
                }
                // The avatar is shrunk to 60 by 60 for use as the WeChat thumbnail, and the
                // full-size bitmap is freed at once.
                Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
                bitmap.recycle();
                Message message = Message.obtain();
                message.obj = bitmap2;
                Bundle bundle = new Bundle();
                bundle.putInt("pos", position);
                bundle.putString("url", url);
                message.setData(bundle);
                // The scaled bitmap travels in obj and the scene and URL in the bundle, so the
                // handler needs no shared state from this thread.
                wxpicHandler.sendMessage(message);


            }
        }.start();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there, where the
     * WeChat API call and the popup dismissal happen.
     */
    private Handler wxpicHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bitmap bitmap = (Bitmap) msg.obj;
            Bundle bundle = msg.getData();
            // Defaults to -1 when "pos" is absent, which the guard below rejects.
            int pos = bundle.getInt("pos", -1);
            String url = bundle.getString("url");
            if (bitmap == null || pos < 0 || TextUtils.isEmpty(url)) {
                return;
            }

            IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
            //初始化一个WXWebpageObject，填写url
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            //用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg2 = new WXMediaMessage(webpage);
            msg2.title = "从冰城进入私密约会平台";
            msg2.description = "千万少女期待与你在冰城相遇相知相识";
            // The thumbnail is compressed to PNG bytes and the 60 by 60 bitmap is recycled in the
            // same call.
            byte[] thumb = bmpToByteArray(bitmap, true);
            msg2.thumbData = thumb;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg2;

            // 0 sends to a single chat and 1 to Moments; any other value leaves the request's
            // default scene.
            if (pos == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (pos == 1) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            api.sendReq(req);
            // The direct WeChat buttons share without the popup, so it may be null or hidden here.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    /**
     * Builds a bottom popup holding a two-column grid of share targets and dims the activity
     * window while it is open.
     */
    private void showSharePopupWindow(final String url) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.window_share_layout, null);

        popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        String[] titleString = {"微信好友", "朋友圈", "QQ好友", "新浪微博"};
        Integer[] imgInte = {R.drawable.ic_share_wechat, R.drawable.ic_share_wechatf, R.drawable.ic_share_qq, R.drawable.ic_share_sina};
        List<ShareBean> list = new ArrayList<>();
        // Only the first two entries, WeChat chat and Moments, are added, so grid positions 0 and
        // 1 line up with the scene codes shareInvite takes.
        for (int i = 0; i < 2; i++) {
            list.add(new ShareBean(titleString[i], imgInte[i]));
        }

        convertView.findViewById(R.id.window_share_cancletv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) convertView.findViewById(R.id.window_share_rv);
        ShareItemAdapter adapter = new ShareItemAdapter(list);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0:
                    case 1:
                        shareInvite(position, url);
                        break;
                    case 2:

                        break;
                    case 3:
                        popupWindow.dismiss();
                        break;
                }
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // Anchored to almBackIv only to reach the window; the popup sits at the bottom-left edge
        // with no offset.
        popupWindow.showAtLocation(almBackIv, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

        // Window alpha drops to 0.6 to dim the page behind the popup; the dismiss listener below
        // puts it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);


        popupWindow.setAnimationStyle(R.style.PopupWindow);
        // Set after showing, which still works because dismissal always comes later, whether from
        // cancel, the back key or wxpicHandler.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }
}
