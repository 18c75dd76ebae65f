// Stand-in for NetEase IM UI kit: impl.customization.DefaultRecentCustomization, the digest by message type.
package com.netease.nim.uikit.impl.customization;

import com.netease.nim.uikit.api.model.recent.RecentCustomization;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class DefaultRecentCustomization extends RecentCustomization {

    @Override
    public String getDefaultDigest(RecentContact recent) {
        switch (recent.getMsgType()) {
            case text:
            case tip:
                return recent.getContent();
            case image:
                return "[图片]";
            case video:
                return "[视频]";
            // Audio, location and file land here; the kit digests each separately.
            default:
                return "[自定义消息]";
        }
    }
}
