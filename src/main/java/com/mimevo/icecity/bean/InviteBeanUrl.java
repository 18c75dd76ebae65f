/*
 * Holds an icon URL, an invite QR code URL and two int reward amounts, each with a plain getter
 * and setter.
 */
package com.mimevo.icecity.bean;

public class InviteBeanUrl {

    private String icon_url;
    private String invite_qr_code_url;
    /**
     * Rewards are ints, so fractional amounts cannot be held. lady_invite_reward is a separate
     * value that the class never derives from invite_reward.
     */
    private int invite_reward;
    private int lady_invite_reward;




    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getInvite_qr_code_url() {
        return invite_qr_code_url;
    }

    public void setInvite_qr_code_url(String invite_qr_code_url) {
        this.invite_qr_code_url = invite_qr_code_url;
    }

    public int getInvite_reward() {
        return invite_reward;
    }

    public void setInvite_reward(int invite_reward) {
        this.invite_reward = invite_reward;
    }

    public int getLady_invite_reward() {
        return lady_invite_reward;
    }

    public void setLady_invite_reward(int lady_invite_reward) {
        this.lady_invite_reward = lady_invite_reward;
    }
}
