// Stand-in for NetEase IM SDK: msg.attachment.FileAttachment, an attachment whose file the service downloads from its url.
package com.netease.nimlib.sdk.msg.attachment;

public abstract class FileAttachment implements MsgAttachment {
    protected String url;
    protected String path;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The downloaded file, or null. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** No thumbnails are made here: always null. */
    public String getThumbPath() {
        return null;
    }
}
