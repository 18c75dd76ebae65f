// Stand-in for NetEase IM UI kit: common.util.media.ImageUtil.
package com.netease.nim.uikit.common.util.media;

public class ImageUtil {

    public static class ImageSize {
        public int width;
        public int height;
    }

    /** The picture's shape scaled so its long edge is at most maxWH and its short edge at least minWH (within maxWH). */
    public static ImageSize getThumbnailDisplaySize(float srcWidth, float srcHeight, float maxWH, float minWH) {
        ImageSize size = new ImageSize();
        if (srcWidth <= 0 || srcHeight <= 0) {
            size.width = size.height = (int) minWH;
            return size;
        }
        float scale = Math.min(1f, maxWH / Math.max(srcWidth, srcHeight));
        scale *= Math.max(1f, minWH / (Math.min(srcWidth, srcHeight) * scale));
        size.width = (int) Math.min(srcWidth * scale, maxWH);
        size.height = (int) Math.min(srcHeight * scale, maxWH);
        return size;
    }
}
