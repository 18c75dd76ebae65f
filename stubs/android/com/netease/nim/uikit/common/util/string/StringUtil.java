// Stand-in for NetEase IM UI kit: common.util.string.StringUtil.
package com.netease.nim.uikit.common.util.string;

public class StringUtil {

    /** 0.5f gives "50%". */
    public static String getPercentString(float percent) {
        return (int) (percent * 100) + "%";
    }
}
