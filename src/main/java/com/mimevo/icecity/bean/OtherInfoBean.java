/*
 * Holds the profile of another user as a flat set of values plus two nested lists, one of album
 * items and one of evaluation labels. Every field is set and read through its own getter and
 * setter with no checks or conversion. Ints default to 0, and Strings and lists stay null until
 * set. The nested static classes UserAlbumsListBean and EvaluateListBean describe the list
 * elements and can be created without an outer instance.
 */
package com.mimevo.icecity.bean;

import java.util.List;

public class OtherInfoBean {

    /**
     * The id is a String here, unlike the int ids in the nested album items, so comparing the two
     * needs a conversion.
     */
    private String id;
    private String head;
    private String nickname;
    private String last_login_city;
    private int age;
    private String job;
    /**
     * Gender is an int code, and the class gives no meaning to particular values.
     */
    private int gender;
    private String intro;
    private int state;
    /**
     * This and the other is_ and _is_fill fields are ints rather than booleans, so any int is
     * accepted, not just 0 and 1.
     */
    private int is_collect;
    private int qq_is_fill;
    private int wx_is_fill;
    /**
     * The date and lady_ fields are free Strings with no parsing or format check here.
     */
    private String date_range;
    private String lady_date_show;
    private String lady_date_condition;
    private String lady_dress_style;
    private String language;
    private String emotion;
    /**
     * albums_free is an int while albums_fee is a String, so the fee must be parsed before any
     * arithmetic.
     */
    private int albums_free;
    private String albums_fee;
    private int can_evaluate;
    /**
     * A plain count that nothing in this class decrements. Callers must update it through the
     * setter.
     */
    private int remain_free_view_count;
    /**
     * qq and wx hold contact strings that sit beside the qq_is_fill and wx_is_fill flags. Nothing
     * here keeps each flag in step with its string.
     */
    private String qq;
    private String wx;
    private int is_block;
    private int is_vip;
    /**
     * Held as a 32-bit int, so values above Integer.MAX_VALUE (2147483647) cannot be stored.
     */
    private int last_operate_time;
    /**
     * Distance is an int, so any fractional part must be dropped before it is set.
     */
    private int distance;
    private String big_head;
    private String video_src;
    /**
     * Both lists are stored and returned by reference. A list passed to the setter and later
     * changed by the caller changes what the getter returns.
     */
    private List<UserAlbumsListBean> user_albums_list;
    private List<EvaluateListBean> evaluate_list;
    private String inviter;

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getLast_login_city() {
        return last_login_city;
    }

    public void setLast_login_city(String last_login_city) {
        this.last_login_city = last_login_city;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getQq_is_fill() {
        return qq_is_fill;
    }

    public void setQq_is_fill(int qq_is_fill) {
        this.qq_is_fill = qq_is_fill;
    }

    public int getWx_is_fill() {
        return wx_is_fill;
    }

    public void setWx_is_fill(int wx_is_fill) {
        this.wx_is_fill = wx_is_fill;
    }

    public String getDate_range() {
        return date_range;
    }

    public void setDate_range(String date_range) {
        this.date_range = date_range;
    }

    public String getLady_date_show() {
        return lady_date_show;
    }

    public void setLady_date_show(String lady_date_show) {
        this.lady_date_show = lady_date_show;
    }

    public String getLady_date_condition() {
        return lady_date_condition;
    }

    public void setLady_date_condition(String lady_date_condition) {
        this.lady_date_condition = lady_date_condition;
    }

    public String getLady_dress_style() {
        return lady_dress_style;
    }

    public void setLady_dress_style(String lady_dress_style) {
        this.lady_dress_style = lady_dress_style;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getEmotion() {
        return emotion;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public int getAlbums_free() {
        return albums_free;
    }

    public void setAlbums_free(int albums_free) {
        this.albums_free = albums_free;
    }

    public String getAlbums_fee() {
        return albums_fee;
    }

    public void setAlbums_fee(String albums_fee) {
        this.albums_fee = albums_fee;
    }

    public int getCan_evaluate() {
        return can_evaluate;
    }

    public void setCan_evaluate(int can_evaluate) {
        this.can_evaluate = can_evaluate;
    }

    public int getRemain_free_view_count() {
        return remain_free_view_count;
    }

    public void setRemain_free_view_count(int remain_free_view_count) {
        this.remain_free_view_count = remain_free_view_count;
    }

    /**
     * Returns the stored list itself, which is null if the setter was never called, so callers
     * iterating it need a null check.
     */
    public List<UserAlbumsListBean> getUser_albums_list() {
        return user_albums_list;
    }

    public void setUser_albums_list(List<UserAlbumsListBean> user_albums_list) {
        this.user_albums_list = user_albums_list;
    }

    public List<EvaluateListBean> getEvaluate_list() {
        return evaluate_list;
    }

    public void setEvaluate_list(List<EvaluateListBean> evaluate_list) {
        this.evaluate_list = evaluate_list;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public int getIs_block() {
        return is_block;
    }

    public void setIs_block(int is_block) {
        this.is_block = is_block;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getLast_operate_time() {
        return last_operate_time;
    }

    public void setLast_operate_time(int last_operate_time) {
        this.last_operate_time = last_operate_time;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getBig_head() {
        return big_head;
    }

    public void setBig_head(String big_head) {
        this.big_head = big_head;
    }

    public String getVideo_src() {
        return video_src;
    }

    public void setVideo_src(String video_src) {
        this.video_src = video_src;
    }

    /**
     * One album entry: an int id and type, full and thumbnail image sources, int flags for free,
     * read and paid status, and a String browse fee.
     */
    public static class UserAlbumsListBean {

        private int id;
        private int type;
        private String img_src;
        private int is_free;
        /**
         * The browse fee is a String, so a value such as "5.00" must be parsed before comparing or
         * summing.
         */
        private String browse_fee;
        private String thumb_img_src;
        /**
         * is_read and is_pay are ints, so any int is stored, and the class does not tie is_pay to
         * is_free.
         */
        private int is_read;
        private int is_pay;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getImg_src() {
            return img_src;
        }

        public void setImg_src(String img_src) {
            this.img_src = img_src;
        }

        public int getIs_free() {
            return is_free;
        }

        public void setIs_free(int is_free) {
            this.is_free = is_free;
        }

        public String getBrowse_fee() {
            return browse_fee;
        }

        public void setBrowse_fee(String browse_fee) {
            this.browse_fee = browse_fee;
        }

        public String getThumb_img_src() {
            return thumb_img_src;
        }

        public void setThumb_img_src(String thumb_img_src) {
            this.thumb_img_src = thumb_img_src;
        }

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public int getIs_pay() {
            return is_pay;
        }

        public void setIs_pay(int is_pay) {
            this.is_pay = is_pay;
        }
    }

    /**
     * One evaluation label: an int id, a String name, a String count and an int checked marker.
     */
    public static class EvaluateListBean {

        private int label_id;
        /**
         * The count is a String, so a value like "12" must go through Integer.parseInt before
         * anything is added to it.
         */
        private String count;
        private String label_name;
        /**
         * An int rather than a boolean. Changing it means calling setChecked with the new value,
         * since no toggle method exists.
         */
        private int checked;

        public int getLabel_id() {
            return label_id;
        }

        public void setLabel_id(int label_id) {
            this.label_id = label_id;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getLabel_name() {
            return label_name;
        }

        public void setLabel_name(String label_name) {
            this.label_name = label_name;
        }

        public int getChecked() {
            return checked;
        }

        public void setChecked(int checked) {
            this.checked = checked;
        }
    }
}
