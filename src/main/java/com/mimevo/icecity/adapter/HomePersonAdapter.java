/*
 * Renders home list cards from HomeListBean items. The gender given to the constructor decides
 * which badge a card uses. With 1, a VIP icon follows is_vip; with 2, either a certified layout or
 * a waiting label follows state; with any other value, neither is touched. Every card also gets an
 * avatar, a nickname, a two-line distance and last-online text, an album count, and a line with
 * city, age and job.
 */
package com.mimevo.icecity.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.HomeListBean;
import com.mimevo.icecity.util.GlideHelper;
import com.mimevo.icecity.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomePersonAdapter extends BaseQuickAdapter<HomeListBean, BaseViewHolder> {


    private int gender;

    public HomePersonAdapter(@Nullable List<HomeListBean> data, int gender) {
        super(R.layout.item_homelist_layout, data);

        this.gender = gender;

    }

    @Override
    protected void convert(BaseViewHolder helper, HomeListBean item) {

        GlideHelper.setDefaultAvatorImage(mContext, item.getHead(), (ImageView) helper.getView(R.id.item_home_avatoriv));

        helper.setText(R.id.item_home_nametv, item.getNickname());

        if (gender == 1) {

            if (item.getIs_vip() == 1) {
                helper.setGone(R.id.item_home_vip_iv, true);

            } else {
                helper.setGone(R.id.item_home_vip_iv, false);
            }

        } else if (gender == 2) {

            if (item.getState() == 1) {// 已认证
                helper.setGone(R.id.item_home_certlayout, true);
                helper.setGone(R.id.item_home_waitcert_tv, false);
            } else {
                helper.setGone(R.id.item_home_certlayout, false);
                helper.setGone(R.id.item_home_waitcert_tv, true);
            }

        }

        //距离30km 在线一天前

        //此处单位为米
        StringBuffer stringBuffer = new StringBuffer();

        int distance = item.getDistance();

        // Negative distances count as unknown. For example, 350 shows as 350m, while 1000 and
        // above switch to kilometres.
        if (distance < 0) {
            stringBuffer.append("未知");
        } else {
            if (distance < 1000) {// m
                stringBuffer.append(distance)
                        .append("m");
            } else {
                // Kilometres with two decimals, so 2500 m gives "2.50km".
                stringBuffer.append(Utils.twoaccuracy(distance / 1000.0))
                        .append("km");
            }
        }

        stringBuffer.append("\n");

        long currentTime = (System.currentTimeMillis() / 1000);

        // The cast applies to currentTime before the subtraction, giving the whole seconds since
        // the last operation.
        int lastOnlineDuration = (int) currentTime - item.getLast_operate_time();// 单位s

        // Up to 2 hours counts as online, then whole hours up to 24 hours, then whole days. For
        // example, 3 hours (10800 s) shows 3小时前 and 30 hours (108000 s) shows 1天前.
        if (lastOnlineDuration <= 2 * 3600) {
            stringBuffer.append("在线");
        } else if (lastOnlineDuration > 2 * 3600 && lastOnlineDuration <= 24 * 3600) {
            stringBuffer.append(lastOnlineDuration / 3600)
                    .append("小时前");
        } else {
            stringBuffer.append(lastOnlineDuration / (24 * 3600))
                    .append("天前");
        }

        helper.setText(R.id.item_home_online_tv, stringBuffer.toString());

        // Appending the count to a StringBuffer passes setText a string, so the number is
        // displayed as text.
        helper.setText(R.id.item_home_album_tv, new StringBuffer().append(item.getAlbums_count()).toString());


        StringBuffer personifo = new StringBuffer();


        String city = item.getLast_login_city();

        // A null or empty city is skipped together with its separating space, so the line then
        // starts with the age.
        if (!TextUtils.isEmpty(city)) {

            personifo.append(city).append(" ");

        }

        personifo.append(item.getAge()).append("岁 ").append(item.getJob());

        helper.setText(R.id.item_home_personinfo_tv, personifo.toString());


    }


}
