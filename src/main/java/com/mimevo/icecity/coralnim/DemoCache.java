/*
 * Keeps the logged-in NIM account in one static field shared by the whole process; getAccount
 * turns an unset account into an empty string, so callers can call equals on the result directly.
 */
package com.mimevo.icecity.coralnim;

/**
 * 当前登录的云信账号
 */
public class DemoCache {

    private static String account;

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    /**
     * 未登录时为空串，不为 null
     */
    public static String getAccount() {
        return account == null ? "" : account;
    }
}
