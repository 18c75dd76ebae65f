/*
 * Represents one payment option with an int type, a paytype string and two boolean flags for
 * checked and available state.
 */
package com.mimevo.icecity.bean;

public class VipPayTypeBean {
    private int type;
    private String paytype;
    /**
     * Each flag is set independently. No code here relates ischeck to isavailable or to other
     * instances.
     */
    private boolean ischeck;
    private boolean isavailable;

    /**
     * The only constructor sets all four fields, so no no-argument constructor exists.
     */
    public VipPayTypeBean(int type, String paytype, boolean ischeck, boolean isavailable) {
        this.type = type;
        this.paytype = paytype;
        this.ischeck = ischeck;
        this.isavailable = isavailable;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public boolean isIsavailable() {
        return isavailable;
    }

    public void setIsavailable(boolean isavailable) {
        this.isavailable = isavailable;
    }
}
