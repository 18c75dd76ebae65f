// Stand-in for NetEase IM UI kit: common.util.sys.ScreenUtil (set by NimUIKit.init).
package com.netease.nim.uikit.common.util.sys;

import android.content.Context;

public class ScreenUtil {
    public static int screenWidth;

    public static void init(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }
}
