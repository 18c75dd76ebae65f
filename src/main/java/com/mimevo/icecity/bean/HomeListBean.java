package com.mimevo.icecity.bean;

/**
 * One person in the home list and the followed list. distance is in metres (negative when unknown); last_operate_time is in epoch seconds.
 */
public class HomeListBean {

    private int id;
    private String head;
    private String nickname;
    private int is_vip;
    private int state;
    private int distance;
    private int last_operate_time;
    private int albums_count;
    private String last_login_city;
    private int age;
    private String job;

    public int getId() {
        return id;
    }

    public String getHead() {
        return head;
    }

    public String getNickname() {
        return nickname;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getState() {
        return state;
    }

    public int getDistance() {
        return distance;
    }

    public int getLast_operate_time() {
        return last_operate_time;
    }

    public int getAlbums_count() {
        return albums_count;
    }

    public String getLast_login_city() {
        return last_login_city;
    }

    public int getAge() {
        return age;
    }

    public String getJob() {
        return job;
    }
}
