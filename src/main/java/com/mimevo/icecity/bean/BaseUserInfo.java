/*
 * Holds a VIP flag, a state code, a VIP expiry time and a balance, each behind a getter and setter
 * with no validation.
 */
package com.mimevo.icecity.bean;

public class BaseUserInfo {

    private int is_vip;
    private int state;
    private int vip_expire_time;
    /**
     * The balance is a String, unlike the int fields, so it must be parsed before it is used in
     * calculations.
     */
    private String user_balance;

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getVip_expire_time() {
        return vip_expire_time;
    }

    public void setVip_expire_time(int vip_expire_time) {
        this.vip_expire_time = vip_expire_time;
    }

    public String getUser_balance() {
        return user_balance;
    }

    public void setUser_balance(String user_balance) {
        this.user_balance = user_balance;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
