package com.mimevo.icecity.net;

/**
 * What the app keeps about the signed-in user for the whole process.
 */
public class AppUser {

    private static final AppUser INSTANCE = new AppUser();

    private double balance;

    public static AppUser getInstance() {
        return INSTANCE;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
