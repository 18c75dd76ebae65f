package com.mimevo.icecity.bean;

/**
 * One date programme to pick.
 */
public class DateProgListBean {

    private int id;
    private String date_show;

    public int getId() {
        return id;
    }

    public String getDate_show() {
        return date_show;
    }
}
