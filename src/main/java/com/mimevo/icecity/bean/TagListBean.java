package com.mimevo.icecity.bean;

/**
 * One self-introduction label; check is the screen's own selection.
 */
public class TagListBean {

    private String label_name;
    private boolean check;

    public String getLabel_name() {
        return label_name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
