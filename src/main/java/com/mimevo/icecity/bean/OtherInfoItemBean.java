/*
 * Describes one title and content row of another user's profile, with a colour code for how the
 * row is drawn. Only the content can change after construction, so a row can be created first and
 * filled in later.
 */
package com.mimevo.icecity.bean;

/**
 * One row of another user's profile. color: 1 white, 2 red, 3 blue.
 */
public class OtherInfoItemBean {

    private String title;
    private String content;
    private int color;

    public OtherInfoItemBean(String title, String content, int color) {
        this.title = title;
        this.content = content;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getColor() {
        return color;
    }
}
