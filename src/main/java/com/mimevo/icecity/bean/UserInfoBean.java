/*
 * Holds the own profile fields the edit screen fills in. Nickname, age, job, relationship status,
 * the two contact ids and the intro are single values, and dress styles and languages are lists of
 * names.
 */
package com.mimevo.icecity.bean;

import java.util.List;

/**
 * The own profile as the edit screen fills it in. dress_style and language are lists.
 */
public class UserInfoBean {

    private String nickname;
    private int age;
    private String job;
    /**
     * These lists hold names, not ids, so matching them to picker choices goes by text.
     */
    private List<String> dress_style;
    private List<String> language;
    private String emotion;
    private String qq;
    private String wx;
    private String intro;

    public String getNickname() {
        return nickname;
    }

    public int getAge() {
        return age;
    }

    public String getJob() {
        return job;
    }

    public List<String> getDress_style() {
        return dress_style;
    }

    public List<String> getLanguage() {
        return language;
    }

    public String getEmotion() {
        return emotion;
    }

    public String getQq() {
        return qq;
    }

    public String getWx() {
        return wx;
    }

    public String getIntro() {
        return intro;
    }
}
