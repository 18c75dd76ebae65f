/*
 * Stores two int counts and a total income for a circle, returned exactly as set.
 */
package com.mimevo.icecity.bean;

public class CircleBean {

    private int circle_lady_count;
    private int circle_gentleman_count;
    /**
     * Income is held as a String, so it is null until set and must be parsed before any sum.
     */
    private String total_income;

    public int getCircle_lady_count() {
        return circle_lady_count;
    }

    public void setCircle_lady_count(int circle_lady_count) {
        this.circle_lady_count = circle_lady_count;
    }

    public int getCircle_gentleman_count() {
        return circle_gentleman_count;
    }

    public void setCircle_gentleman_count(int circle_gentleman_count) {
        this.circle_gentleman_count = circle_gentleman_count;
    }

    public String getTotal_income() {
        return total_income;
    }

    public void setTotal_income(String total_income) {
        this.total_income = total_income;
    }
}
