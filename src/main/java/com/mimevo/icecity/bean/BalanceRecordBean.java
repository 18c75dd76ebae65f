/*
 * Carries one balance record: a type code, an update value, a creation time and a withdraw state,
 * stored and returned unchanged.
 */
package com.mimevo.icecity.bean;

public class BalanceRecordBean {

    private int type;
    /**
     * Kept as a String, so callers must parse it before doing arithmetic. It stays null until set.
     */
    private String update_value;
    private int create_time;
    private int withdraw_state;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUpdate_value() {
        return update_value;
    }

    public void setUpdate_value(String update_value) {
        this.update_value = update_value;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public int getWithdraw_state() {
        return withdraw_state;
    }

    public void setWithdraw_state(int withdraw_state) {
        this.withdraw_state = withdraw_state;
    }
}
