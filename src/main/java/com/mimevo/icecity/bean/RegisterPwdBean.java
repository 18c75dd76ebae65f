/*
 * Maps the login or register reply into one object, accepting two key spellings for several fields
 * so that both reply shapes fill the same getters.
 */
package com.mimevo.icecity.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The login or register reply. gender 0 is not chosen yet; is_perfect 1 when the profile is complete.
 */
public class RegisterPwdBean {

    /**
     * With Gson, value is the key used when writing and alternate keys are also accepted when
     * reading; if a reply held both token and app_token, the one read last would win.
     */
    @SerializedName(value = "token", alternate = {"app_token"})
    private String token;
    private String uuid;
    /**
     * uuid, yun_xin_token, mobile and is_perfect have no alternate key and are read only under
     * these exact names.
     */
    private String yun_xin_token;
    @SerializedName(value = "id", alternate = {"uid"})
    private int id;
    private String mobile;
    @SerializedName(value = "nickname", alternate = {"nick"})
    private String nickname;
    @SerializedName(value = "head", alternate = {"avator"})
    private String head;
    @SerializedName(value = "gender", alternate = {"sex"})
    private int gender;
    private int is_perfect;

    public String getToken() {
        return token;
    }

    public String getUuid() {
        return uuid;
    }

    public String getYun_xin_token() {
        return yun_xin_token;
    }

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead() {
        return head;
    }

    public int getGender() {
        return gender;
    }

    public int getIs_perfect() {
        return is_perfect;
    }
}
