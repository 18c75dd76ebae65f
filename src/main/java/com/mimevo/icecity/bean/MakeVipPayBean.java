/*
 * Wraps the VIP packages a purchase screen offers. Each package carries its prices as display text
 * and one numeric total, plus a selection flag the screen sets itself.
 */
package com.mimevo.icecity.bean;

import java.util.List;

/**
 * The VIP packages on sale.
 */
public class MakeVipPayBean {

    private List<PackageListBean> package_list;

    public List<PackageListBean> getPackage_list() {
        return package_list;
    }

    /**
     * One VIP package; is_check is the screen's own selection, not sent by the server.
     */
    public static class PackageListBean {

        private int id;
        private String package_name;
        /**
         * is_recommond keeps the reply's spelling, because the field name is the key it is read
         * from; renaming it would leave the flag at 0.
         */
        private int is_recommond;
        private String original_price;
        private String discount_price;
        /**
         * total_price is the only numeric price here; original_price and discount_price stay text,
         * so any arithmetic on them needs parsing first.
         */
        private double total_price;
        private boolean is_check;

        public int getId() {
            return id;
        }

        public String getPackage_name() {
            return package_name;
        }

        public int getIs_recommond() {
            return is_recommond;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public String getDiscount_price() {
            return discount_price;
        }

        public double getTotal_price() {
            return total_price;
        }

        public boolean isIs_check() {
            return is_check;
        }

        public void setIs_check(boolean is_check) {
            this.is_check = is_check;
        }
    }
}
