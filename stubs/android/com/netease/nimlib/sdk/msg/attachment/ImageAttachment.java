// Stand-in for NetEase IM SDK: msg.attachment.ImageAttachment (no image messages are made here; only the size is read).
package com.netease.nimlib.sdk.msg.attachment;

public abstract class ImageAttachment extends FileAttachment {
    protected int width;
    protected int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
