/*
 * Holds one date condition's id and text as returned by the server.
 */
package com.mimevo.icecity.bean;

/**
 * One date condition to pick.
 */
public class DateConditionListBean {

    private int id;
    private String date_condition;

    public int getId() {
        return id;
    }

    public String getDate_condition() {
        return date_condition;
    }
}
