// Stand-in for NetEase IM SDK: NIMSDK, a shortcut to the message service.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MsgService;

public class NIMSDK {

    public static MsgService getMsgService() {
        return NIMClient.getService(MsgService.class);
    }
}
