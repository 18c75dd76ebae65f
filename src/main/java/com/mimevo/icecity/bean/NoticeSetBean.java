package com.mimevo.icecity.bean;

/**
 * Three notice settings, each a raw int with no range check. An unset field reads as 0, the same
 * as an explicit 0.
 */
public class NoticeSetBean {

    private int private_chat_notice;
    private int evaluate_notice;
    private int reward_notice;

    public int getPrivate_chat_notice() {
        return private_chat_notice;
    }

    public void setPrivate_chat_notice(int private_chat_notice) {
        this.private_chat_notice = private_chat_notice;
    }

    public int getEvaluate_notice() {
        return evaluate_notice;
    }

    public void setEvaluate_notice(int evaluate_notice) {
        this.evaluate_notice = evaluate_notice;
    }

    public int getReward_notice() {
        return reward_notice;
    }

    public void setReward_notice(int reward_notice) {
        this.reward_notice = reward_notice;
    }
}
