/*
 * Shows an invite screen with a back toolbar and a QR code image. On creation it requests a URL
 * with the token from Sp under user and, if the reply holds one, loads that URL into the image
 * view through GlideHelper.
 */
package com.mimevo.icecity.aty;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mimevo.icecity.R;
import com.mimevo.icecity.net.ApiSubscriber;
import com.mimevo.icecity.net.Novate;
import com.mimevo.icecity.net.ResponseEntity;
import com.mimevo.icecity.net.RtHttp;
import com.mimevo.icecity.net.SubscriberOnNextListener;
import com.mimevo.icecity.net.UserApi;
import com.mimevo.icecity.util.GlideHelper;
import com.mimevo.icecity.util.Sp;
import com.mimevo.icecity.view.CustomToolBar;

import rx.Observable;

public class InviteLadyActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ail_qrcode_iv)
    ImageView ailQrcodeIv;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_lady);
        ButterKnife.bind(this);
        mContext = this;
        CustomToolBar customToolBar = new CustomToolBar(mContext, toolbar);
        customToolBar.setLeftBack();
        customToolBar.setToolbarTitle("邀请女士");
        getRemoteImg();
    }

    /**
     * Fetches the code URL while a waiting dialog is shown. A null URL leaves the image view as it
     * is.
     */
    private void getRemoteImg() {
        UserApi userApi = new Novate.NetworkApiBuilder(mContext).build().getRetrofit().create(UserApi.class);
        Sp sp = Sp.getSp(mContext, "user");
        Observable<ResponseEntity<String>> observable = userApi.getQrcode(sp.get("token"));
        RtHttp.with(mContext)
                .setObservable(observable)
                .setShowWaitingDialog(true)
                .subscriber(new ApiSubscriber<>(new SubscriberOnNextListener<ResponseEntity<String>>() {
                    @Override
                    public void onNext(ResponseEntity<String> responseEntity) {
                        String url = responseEntity.getData();
                        // Only a non-null URL is handed to GlideHelper.
                        if (url!=null){
                            GlideHelper.setDefaultImg(mContext,url,ailQrcodeIv);
                        }
                    }
                }));
    }
}
