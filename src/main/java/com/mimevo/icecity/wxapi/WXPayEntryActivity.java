/*
 * Receives WeChat payment results. On success it posts a WXPayEvent carrying ParkApp.wxpaySource
 * on the default EventBus and calls VIPCenterActivity.destroyInstance; otherwise it shows a
 * cancelled or failed toast. It finishes in both cases.
 */
package com.mimevo.icecity.wxapi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.mimevo.icecity.aty.ParkApp;
import com.mimevo.icecity.aty.VIPCenterActivity;
import com.mimevo.icecity.bean.event.WXPayEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付的结果送到这里：成功则像余额支付一样发出 WXPayEvent(ParkApp.wxpaySource)（并关闭会员中心），失败或取消则提示。
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // wxpaySource is read when the result arrives, so it has to be set before the payment
            // is launched.
            EventBus.getDefault().post(new WXPayEvent(ParkApp.wxpaySource));
            VIPCenterActivity.destroyInstance();
        } else {
            // Cancellation is told apart from other errors only to choose the toast text.
            Toast.makeText(this, baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付已取消" : "微信支付失败", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
