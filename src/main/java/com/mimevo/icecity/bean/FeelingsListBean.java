package com.mimevo.icecity.bean;

/**
 * One relationship status to pick.
 */
public class FeelingsListBean {

    private int id;
    private String emotion;

    public int getId() {
        return id;
    }

    public String getEmotion() {
        return emotion;
    }
}
