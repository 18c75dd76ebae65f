// Stand-in for NetEase IM UI kit: business.recent.RecentContactsCallback, the app's part in the recent list.
package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {
    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    /** null: the default digest. */
    String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment);

    /** null: the tip's content. */
    String getDigestOfTipMsg(RecentContact recent);
}
