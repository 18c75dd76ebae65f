package com.mimevo.icecity.aty;

import android.app.Application;

import com.mimevo.icecity.util.Utils;
import com.netease.nim.uikit.api.NimUIKit;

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
    }
}
