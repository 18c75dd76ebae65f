// Stand-in for NetEase IM UI kit: business.session.module.MsgRevokeFilter, asked before a message may be revoked.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgRevokeFilter {
    /** true: the message cannot be revoked. */
    boolean shouldIgnore(IMMessage message);
}
