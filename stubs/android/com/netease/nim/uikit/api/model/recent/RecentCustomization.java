// Stand-in for NetEase IM UI kit: api.model.recent.RecentCustomization, the digest line of the recent list.
package com.netease.nim.uikit.api.model.recent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public abstract class RecentCustomization {
    public abstract String getDefaultDigest(RecentContact recent);
}
