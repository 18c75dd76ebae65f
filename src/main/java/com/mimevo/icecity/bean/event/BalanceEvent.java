package com.mimevo.icecity.bean.event;

/**
 * The wallet balance as last loaded, posted so the user centre can show it.
 */
public class BalanceEvent {
    private double balance;

    public BalanceEvent(double balance) {
        this.balance = balance;
    }

    public double getBalance() {
        return balance;
    }
}
