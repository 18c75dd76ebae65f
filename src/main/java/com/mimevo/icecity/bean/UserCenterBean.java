/*
 * Collects what the own user centre shows: the profile summary, VIP state and expiry, wallet
 * balance, visitor and album-view counts, the own album photos and the labels others gave. The
 * nested album type only extends UserAlbumBean, so album photos read here have the same fields as
 * elsewhere. Either list is null when its key is absent from the reply.
 */
package com.mimevo.icecity.bean;

import java.util.List;

/**
 * The own user centre. balance is numeric text; vip_expire_time is in epoch seconds.
 */
public class UserCenterBean {

    private String head;
    private String nickname;
    private int is_vip;
    /**
     * An int of seconds; turning it into milliseconds must widen to long before multiplying by
     * 1000, because 1,700,000,000 times 1000 overflows an int.
     */
    private int vip_expire_time;
    private int state;
    private String last_login_city;
    private int age;
    private String job;
    private String date_range;
    private String intro;
    /**
     * Text here while BalanceEvent carries a double, so passing the value between them means
     * parsing this string.
     */
    private String balance;
    private int user_visitor_count;
    private int view_albums_count;
    private List<UserAlbumsListBean> user_albums_list;
    private List<EvaluateListBean> evaluate_list;

    public String getHead() {
        return head;
    }

    public String getNickname() {
        return nickname;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getVip_expire_time() {
        return vip_expire_time;
    }

    public int getState() {
        return state;
    }

    public String getLast_login_city() {
        return last_login_city;
    }

    public int getAge() {
        return age;
    }

    public String getJob() {
        return job;
    }

    public String getDate_range() {
        return date_range;
    }

    public String getIntro() {
        return intro;
    }

    public String getBalance() {
        return balance;
    }

    public int getUser_visitor_count() {
        return user_visitor_count;
    }

    public int getView_albums_count() {
        return view_albums_count;
    }

    public List<UserAlbumsListBean> getUser_albums_list() {
        return user_albums_list;
    }

    public List<EvaluateListBean> getEvaluate_list() {
        return evaluate_list;
    }

    /**
     * One own album photo: is_free 1 is free, type 1 is burn-after-reading.
     */
    public static class UserAlbumsListBean extends UserAlbumBean {
    }

    /**
     * One label others gave the user, with how often.
     */
    public static class EvaluateListBean {

        /**
         * count is how many times this label was given, shown next to the label name.
         */
        private String label_name;
        private int count;

        public String getLabel_name() {
            return label_name;
        }

        public int getCount() {
            return count;
        }
    }
}
