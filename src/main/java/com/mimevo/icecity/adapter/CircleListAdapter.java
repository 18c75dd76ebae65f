/*
 * Shows each CircleListBean as a row with an avatar, loaded through GlideHelper from the bean's
 * head value, and its nickname. BaseQuickAdapter supplies the row layout and calls convert for
 * each bound row.
 */
package com.mimevo.icecity.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.CircleListBean;
import com.mimevo.icecity.util.GlideHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CircleListAdapter extends BaseQuickAdapter<CircleListBean, BaseViewHolder> {
    public CircleListAdapter(@Nullable List<CircleListBean> data) {
        super(R.layout.item_circle_list_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CircleListBean item) {

        GlideHelper.setDefaultAvatorImage(mContext, item.getHead(), (ImageView) helper.getView(R.id.item_circle_avatoriv));

        helper.setText(R.id.item_circle_nametv, item.getNickname());


    }
}
