/*
 * Holds wallet details: an account username, a real name, a balance, a withdrawable balance and a
 * minimum withdraw fee, each with a getter and setter.
 */
package com.mimevo.icecity.bean;

public class WalletInfoBean {
    private String alipay_username;
    private String realname;
    private String balance;
    /**
     * can_withdraw_balance is a double while balance and min_withdraw_fee are Strings, so
     * comparing it with the minimum fee needs parsing first. For example,
     * Double.parseDouble("10.00") gives 10.0.
     */
    private double can_withdraw_balance;
    private String min_withdraw_fee;

    public String getAlipay_username() {
        return alipay_username;
    }

    public void setAlipay_username(String alipay_username) {
        this.alipay_username = alipay_username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public double getCan_withdraw_balance() {
        return can_withdraw_balance;
    }

    public void setCan_withdraw_balance(double can_withdraw_balance) {
        this.can_withdraw_balance = can_withdraw_balance;
    }

    public String getMin_withdraw_fee() {
        return min_withdraw_fee;
    }

    public void setMin_withdraw_fee(String min_withdraw_fee) {
        this.min_withdraw_fee = min_withdraw_fee;
    }
}
