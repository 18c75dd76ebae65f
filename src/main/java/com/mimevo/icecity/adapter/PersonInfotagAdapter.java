/*
 * Binds another user's evaluation tags as chips with label and count, using the selected style
 * when checked is 1 and the plain style otherwise.
 */
package com.mimevo.icecity.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.OtherInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PersonInfotagAdapter extends BaseQuickAdapter<OtherInfoBean.EvaluateListBean,BaseViewHolder> {

    public PersonInfotagAdapter(@Nullable List<OtherInfoBean.EvaluateListBean> data) {
        super(R.layout.item_otherinfo_taglayout,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OtherInfoBean.EvaluateListBean item) {
        TextView content=helper.getView(R.id.item_tagcontent);
        TextView count=helper.getView(R.id.item_tagcount);
        // Each branch sets the background and both text colors, so a recycled chip switches style
        // fully.
        if (item.getChecked()==1){
            //选中
            helper.setBackgroundRes(R.id.item_tagparent_layout,R.drawable.shape_othertag_check);
            content.setTextColor(mContext.getResources().getColor(R.color.white));
            count.setTextColor(mContext.getResources().getColor(R.color.white));
        }else {
            //未选中
            helper.setBackgroundRes(R.id.item_tagparent_layout,R.drawable.shape_othertag_uncheck);
            content.setTextColor(mContext.getResources().getColor(R.color.black_3c));
            count.setTextColor(mContext.getResources().getColor(R.color.black_3c));
        }
        content.setText(item.getLabel_name());
        count.setText(item.getCount());
    }
}
