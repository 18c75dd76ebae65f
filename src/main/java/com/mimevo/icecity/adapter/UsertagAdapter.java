/*
 * Binds the user's own evaluation tags as chips showing label and count. Every tag is drawn in the
 * selected style, with no unchecked state.
 */
package com.mimevo.icecity.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.UserCenterBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

//主界面-展示用户的标签
public class UsertagAdapter extends BaseQuickAdapter<UserCenterBean.EvaluateListBean,BaseViewHolder> {

    public UsertagAdapter(@Nullable List<UserCenterBean.EvaluateListBean> data) {
        super(R.layout.item_otherinfo_taglayout,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserCenterBean.EvaluateListBean item) {
        TextView content=helper.getView(R.id.item_tagcontent);
        TextView count=helper.getView(R.id.item_tagcount);
            //选中
            helper.setBackgroundRes(R.id.item_tagparent_layout,R.drawable.shape_othertag_check);
            content.setTextColor(mContext.getResources().getColor(R.color.white));
            count.setTextColor(mContext.getResources().getColor(R.color.white));

        content.setText(item.getLabel_name());
        // String.valueOf turns the count into text; passing the int would make setText look it up
        // as a resource id.
        count.setText(String.valueOf(item.getCount()));
    }
}
