package com.mimevo.icecity.bean;

/**
 * A text with an id (a report reason and its place in the list); check is the screen's selection.
 */
public class IdStringBean {

    private int id;
    private String content;
    private boolean check;

    public IdStringBean(int id, String content) {
        this.id = id;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
