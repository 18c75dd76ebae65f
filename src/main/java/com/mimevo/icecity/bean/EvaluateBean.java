package com.mimevo.icecity.bean;

/**
 * One label that can be given to a user: checked 1 when the viewer already gave it.
 */
public class EvaluateBean {

    private int id;
    private String label_name;
    private int count;
    private int checked;

    public int getId() {
        return id;
    }

    public String getLabel_name() {
        return label_name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
