// Stand-in for NetEase IM UI kit: api.model.session.SessionEventListener (with this app's onWindIntoBlack and onKickOut).
package com.netease.nim.uikit.api.model.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface SessionEventListener {
    void onAvatarClicked(Context context, IMMessage message);

    void onAvatarLongClicked(Context context, IMMessage message);

    /** Not called by this kit (no read receipts). */
    void onAckMsgClicked(Context context, IMMessage message);

    /** The chat's blacklist button was pressed; the blacklist is already toggled. */
    void onWindIntoBlack(Context context, String account);

    /** The account logged in on another device while the chat was open. */
    void onKickOut(Context context);
}
