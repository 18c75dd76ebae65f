/*
 * Holds one dress style's id and display text as returned by the server.
 */
package com.mimevo.icecity.bean;

/**
 * One dress style to pick.
 */
public class DressstyleBean {

    private int id;
    private String dress_style;

    public int getId() {
        return id;
    }

    public String getDress_style() {
        return dress_style;
    }
}
