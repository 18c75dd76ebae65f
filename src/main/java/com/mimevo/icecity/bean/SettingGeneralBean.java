/*
 * Describes one settings row: a left title, right-hand content, flags for an update icon and a
 * right arrow, and an int divider flag.
 */
package com.mimevo.icecity.bean;

public class SettingGeneralBean {
    private boolean showUpdateIcon;
    private String leftTitle;
    private String rightContent;
    /**
     * Both boolean flags default to false until set.
     */
    private boolean rightArrowExist;
    /**
     * The divider flag is an int code. The class assigns no meaning to any value and performs no
     * range check.
     */
    private int dividerFlag;

    public boolean isShowUpdateIcon() {
        return showUpdateIcon;
    }

    public void setShowUpdateIcon(boolean showUpdateIcon) {
        this.showUpdateIcon = showUpdateIcon;
    }

    public String getLeftTitle() {
        return leftTitle;
    }

    public void setLeftTitle(String leftTitle) {
        this.leftTitle = leftTitle;
    }

    public String getRightContent() {
        return rightContent;
    }

    public void setRightContent(String rightContent) {
        this.rightContent = rightContent;
    }

    public boolean isRightArrowExist() {
        return rightArrowExist;
    }

    public void setRightArrowExist(boolean rightArrowExist) {
        this.rightArrowExist = rightArrowExist;
    }

    public int getDividerFlag() {
        return dividerFlag;
    }

    public void setDividerFlag(int dividerFlag) {
        this.dividerFlag = dividerFlag;
    }
}
