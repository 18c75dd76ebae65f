/*
 * Holds one record of an int id, a video source string, two int codes (state and video_show) and a
 * refusal reason. Each value is read and written through a plain getter and setter pair with no
 * checks.
 */
package com.mimevo.icecity.bean;

public class AuthInfoBean {

    private int id;
    private String video_src;
    /**
     * Any int is accepted, and the class gives no meaning to particular values. An unset field
     * reads as 0.
     */
    private int state;
    private int video_show;
    private String refuse_reason;

    public String getRefuse_reason() {
        return refuse_reason;
    }

    public void setRefuse_reason(String refuse_reason) {
        this.refuse_reason = refuse_reason;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideo_src() {
        return video_src;
    }

    public void setVideo_src(String video_src) {
        this.video_src = video_src;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getVideo_show() {
        return video_show;
    }

    public void setVideo_show(int video_show) {
        this.video_show = video_show;
    }
}
