/*
 * Describes one picture with an id, four boolean flags, full and thumbnail source strings and a
 * double fee, and can be sent through an Android Parcel. writeToParcel and the Parcel constructor
 * must handle the fields in the same order: the id, then the four flags as bytes, then the two
 * strings, then the fee. CREATOR calls that constructor to rebuild instances.
 */
package com.mimevo.icecity.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalPicBean implements Parcelable {
    /**
     * 是否照片付费
     */
    private boolean isFee;
    /**
     * 是否已支付
     */
    private boolean hasPay;
    /**
     * 图片是否隐藏
     */
    private boolean isFire;
    /**
     * 图片是否损坏
     */
    private boolean hasBroken;
    private String imgsrc;
    private String thumbsrc;
    private int id;
    private double fee;

    /**
     * The public constructor takes every field, and no no-argument constructor exists, so each
     * instance starts fully specified.
     */
    public LocalPicBean(int id, boolean isFee, boolean hasPay, boolean isFire, boolean hasBroken, String imgsrc, String thumbsrc,double fee) {
        this.id = id;
        this.isFee = isFee;
        this.hasPay = hasPay;
        this.isFire = isFire;
        this.hasBroken = hasBroken;
        this.imgsrc = imgsrc;
        this.thumbsrc = thumbsrc;
        this.fee = fee;
    }

    /**
     * Each boolean was written as one byte of 1 or 0, so any non-zero byte reads back as true.
     * Changing this order without changing writeToParcel shifts every later field.
     */
    protected LocalPicBean(Parcel in) {
        id = in.readInt();
        isFee = in.readByte() != 0;
        hasPay = in.readByte() != 0;
        isFire = in.readByte() != 0;
        hasBroken = in.readByte() != 0;
        imgsrc = in.readString();
        thumbsrc = in.readString();
        fee = in.readDouble();
    }

    public static final Creator<LocalPicBean> CREATOR = new Creator<LocalPicBean>() {
        @Override
        public LocalPicBean createFromParcel(Parcel in) {
            return new LocalPicBean(in);
        }

        @Override
        public LocalPicBean[] newArray(int size) {
            // Returns an array of the given length whose slots are all null.
            return new LocalPicBean[size];
        }
    };

    public boolean isFee() {
        return isFee;
    }

    /**
     * This is overloaded with setFee(double). A boolean argument changes isFee, while a double
     * such as 2.5 changes fee, so the argument type picks which field is set.
     */
    public void setFee(boolean fee) {
        isFee = fee;
    }

    public boolean isFire() {
        return isFire;
    }

    public void setFire(boolean fire) {
        isFire = fire;
    }

    public boolean isHasBroken() {
        return hasBroken;
    }

    public void setHasBroken(boolean hasBroken) {
        this.hasBroken = hasBroken;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    public String getThumbsrc() {
        return thumbsrc;
    }

    public void setThumbsrc(String thumbsrc) {
        this.thumbsrc = thumbsrc;
    }

    public boolean isHasPay() {
        return hasPay;
    }

    public void setHasPay(boolean hasPay) {
        this.hasPay = hasPay;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeByte((byte) (isFee ? 1 : 0));
        parcel.writeByte((byte) (hasPay ? 1 : 0));
        parcel.writeByte((byte) (isFire ? 1 : 0));
        parcel.writeByte((byte) (hasBroken ? 1 : 0));
        parcel.writeString(imgsrc);
        parcel.writeString(thumbsrc);
        parcel.writeDouble(fee);
    }
}
