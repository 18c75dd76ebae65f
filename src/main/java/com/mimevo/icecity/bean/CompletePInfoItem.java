/*
 * Describes one row with a left title, right-hand text, an edit flag and an input string, all
 * mutable through getters and setters.
 */
package com.mimevo.icecity.bean;

public class CompletePInfoItem {
    private String leftTitle;
    private String rightText;
    /**
     * Defaults to false. The input field is stored separately from rightText, and nothing here
     * keeps the two in step.
     */
    private boolean isEdit;
    private String input;

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public String getLeftTitle() {
        return leftTitle;
    }

    public void setLeftTitle(String leftTitle) {
        this.leftTitle = leftTitle;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }
}
