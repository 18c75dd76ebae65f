package com.mimevo.icecity.bean;

/**
 * One member of the own circle.
 */
public class CircleListBean {

    private String head;
    private String nickname;

    public String getHead() {
        return head;
    }

    public String getNickname() {
        return nickname;
    }
}
