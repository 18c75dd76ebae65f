/*
 * Binds each income record row: the record's avatar loaded through GlideHelper, its nickname, the
 * day it was created and its amount with a leading plus sign. The day formatter is built once in
 * the constructor and reused by every row.
 */
package com.mimevo.icecity.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.CircleIncomeBean;
import com.mimevo.icecity.util.GlideHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CircleIncomeItemAdapter extends BaseQuickAdapter<CircleIncomeBean.ListBean, BaseViewHolder> {

    private SimpleDateFormat simpleDateFormat;

    public CircleIncomeItemAdapter(@Nullable List<CircleIncomeBean.ListBean> data) {
        super(R.layout.item_circle_income_layout, data);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    protected void convert(BaseViewHolder helper, CircleIncomeBean.ListBean item) {
        GlideHelper.setDefaultAvatorImage(mContext, item.getHead(), (ImageView) helper.getView(R.id.item_circleincome_avator));

        helper.setText(R.id.item_circleincome_name, item.getNickname());

        // The long literal 1000l keeps the product in long arithmetic, so second counts above
        // 2,147,483 do not overflow.
        helper.setText(R.id.item_circleincome_date, simpleDateFormat.format(new Date(item.getCreate_time() * 1000l)));

        helper.setText(R.id.item_circleincome_num, "+" + item.getUpdate_value());

    }
}
