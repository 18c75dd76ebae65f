// Stand-in for ImagePicker's ImageItem (com.lzy.imagepicker.bean), the app's modified build:
// besides the local path it carries the album fields id, isFee, isFire, imgsrc and thumbsrc.
package com.lzy.imagepicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Equality stays by identity here, while the library's ImageItem overrides equals to match items
 * on path and add time.
 */
public class ImageItem implements Serializable, Parcelable {

    public String path;
    public int id;
    public boolean isFee;
    public boolean isFire;
    public String imgsrc;
    public String thumbsrc;

    public ImageItem() {
    }

    protected ImageItem(Parcel in) {
        path = in.readString();
        id = in.readInt();
        isFee = in.readByte() != 0;
        isFire = in.readByte() != 0;
        imgsrc = in.readString();
        thumbsrc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(id);
        dest.writeByte((byte) (isFee ? 1 : 0));
        dest.writeByte((byte) (isFire ? 1 : 0));
        dest.writeString(imgsrc);
        dest.writeString(thumbsrc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
