package com.mimevo.icecity.aty;

import android.app.Application;

import com.lzy.imagepicker.ImagePicker;
import com.mimevo.icecity.coralnim.SessionHelper;
import com.mimevo.icecity.util.GlideImageLoader;
import com.mimevo.icecity.util.Utils;
import com.netease.nim.uikit.api.NimUIKit;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The application: starts what the screens need.
 */
public class ParkApp extends Application {

    /** Which screen started the latest payment; handed back in WXPayEvent. */
    public static int wxpaySource;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.appContext = this;
        NimUIKit.init(this);
        SessionHelper.init();
        // CompletePersonInfoActivity and EditPersonInfoActivity open the picker before UserFragment sets it up.
        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).registerApp("YOUR_WECHAT_APP_ID");
    }
}
