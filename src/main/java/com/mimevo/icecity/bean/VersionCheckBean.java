/*
 * Carries three int values from a version check: a force_update code, a close_member code and a
 * new_version number.
 */
package com.mimevo.icecity.bean;

public class VersionCheckBean {

    /**
     * No comparison logic lives here. Callers decide what each int means, and unset fields read as
     * 0.
     */
    private int force_update;
    private int close_member;
    private int new_version;

    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    public int getClose_member() {
        return close_member;
    }

    public void setClose_member(int close_member) {
        this.close_member = close_member;
    }

    public int getNew_version() {
        return new_version;
    }

    public void setNew_version(int new_version) {
        this.new_version = new_version;
    }
}
