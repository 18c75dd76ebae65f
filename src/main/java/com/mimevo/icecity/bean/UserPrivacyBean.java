/*
 * Holds three int privacy settings (hide_distance, hide_contact and albums_free), each stored and
 * returned unchanged.
 */
package com.mimevo.icecity.bean;

public class UserPrivacyBean {

    /**
     * These are ints, not booleans, so any int is accepted and an unset setting reads as 0.
     */
    private int hide_distance;
    private int hide_contact;
    private int albums_free;

    public int getHide_distance() {
        return hide_distance;
    }

    public void setHide_distance(int hide_distance) {
        this.hide_distance = hide_distance;
    }

    public int getHide_contact() {
        return hide_contact;
    }

    public void setHide_contact(int hide_contact) {
        this.hide_contact = hide_contact;
    }

    public int getAlbums_free() {
        return albums_free;
    }

    public void setAlbums_free(int albums_free) {
        this.albums_free = albums_free;
    }
}
