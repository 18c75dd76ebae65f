/*
 * Carries one photo from the user's own album with separate full-size and thumbnail addresses;
 * UserCenterBean's album list reuses it through a subclass.
 */
package com.mimevo.icecity.bean;

/**
 * One own album photo: is_free 1 is free, type 1 is burn-after-reading.
 */
public class UserAlbumBean {

    private int id;
    private int is_free;
    private int type;
    private String img_src;
    private String thumb_img_src;

    public int getId() {
        return id;
    }

    public int getIs_free() {
        return is_free;
    }

    public int getType() {
        return type;
    }

    public String getImg_src() {
        return img_src;
    }

    public String getThumb_img_src() {
        return thumb_img_src;
    }
}
