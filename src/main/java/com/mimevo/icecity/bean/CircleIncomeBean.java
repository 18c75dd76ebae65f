package com.mimevo.icecity.bean;

import java.util.List;

/**
 * One page of circle income: total_income is the numeric total of this page.
 */
public class CircleIncomeBean {

    private String total_income;
    private List<ListBean> list;

    public String getTotal_income() {
        return total_income;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One income entry; create_time is in epoch seconds.
     */
    public static class ListBean {

        private String head;
        private String nickname;
        private int create_time;
        private String update_value;

        public String getHead() {
            return head;
        }

        public String getNickname() {
            return nickname;
        }

        public int getCreate_time() {
            return create_time;
        }

        public String getUpdate_value() {
            return update_value;
        }
    }
}
