/*
 * Binds each membership package to a row showing its name, a recommended tag, a selected look, a
 * struck-through original price and the discounted price. Both branches of each flag set the view,
 * so a recycled row never keeps the previous package's state.
 */
package com.mimevo.icecity.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.MakeVipPayBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MakeVipPayAdapter extends BaseQuickAdapter<MakeVipPayBean.PackageListBean, BaseViewHolder> {

    public MakeVipPayAdapter(@Nullable List<MakeVipPayBean.PackageListBean> data) {
        super(R.layout.item_makevip_paylayout,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MakeVipPayBean.PackageListBean item) {

        helper.setText(R.id.item_period_tv,item.getPackage_name());

        //推荐
        if (item.getIs_recommond()==1){
            // setGone with true shows the view and false hides it, so only a recommend value of 1
            // shows the tag.
            helper.setGone(R.id.item_withreco_tv,true);
        }else {
            helper.setGone(R.id.item_withreco_tv,false);
        }

        //是否选中
        if (item.isIs_check()){
            helper.setGone(R.id.item_ischeck_iv,true);
            helper.setBackgroundRes(R.id.item_makevip_paylayout,R.drawable.shape_makevip_paycheck);
        }else {
            helper.setGone(R.id.item_ischeck_iv,false);
            helper.setBackgroundColor(R.id.item_makevip_paylayout,mContext.getResources().getColor(R.color.ice_item_title_status_color));
        }

        TextView oldPrice=helper.getView(R.id.item_oldprice_tv);
        // setFlags replaces the paint's flags, so strike-through and anti-aliasing are the only
        // ones left set.
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

        StringBuffer sb=new StringBuffer("￥");
        sb.append(item.getOriginal_price()).append("/月");

        oldPrice.setText(sb.toString());

        // Clearing the buffer lets it be reused for the new price; an original price of 30 and a
        // discount price of 25 give "￥30/月" and then "￥25/月".
        sb.setLength(0);
        helper.setText(R.id.item_newprice_tv,sb.append("￥").append(item.getDiscount_price()).append("/月").toString());
    }
}
