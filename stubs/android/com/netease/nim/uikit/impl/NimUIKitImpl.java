// Stand-in for NetEase IM UI kit: NimUIKitImpl, the kit's registrations, and the way into a P2P chat.
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.model.recent.RecentCustomization;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.impl.provider.DefaultUserInfoProvider;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.HashMap;
import java.util.Map;

public final class NimUIKitImpl {
    public static final DefaultUserInfoProvider userInfoProvider = new DefaultUserInfoProvider();
    public static final Map<Class<?>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();
    public static Class<? extends MsgViewHolderBase> tipViewHolder;
    public static SessionCustomization p2pCustomization;
    public static RecentCustomization recentCustomization;
    public static SessionEventListener sessionListener;
    public static MsgRevokeFilter revokeFilter;
    /** Kept; this kit offers no forwarding. */
    public static MsgForwardFilter forwardFilter;

    public static void startP2PSession(Context context, String account) {
        P2PMessageActivity.start(context, account, SessionTypeEnum.P2P);
    }
}
