/*
 * Binds evaluation tags as chips showing label and count, drawn in the selected style when checked
 * is 1 and in the plain style for any other value.
 */
package com.mimevo.icecity.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.EvaluateBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

//消息-评价界面
public class MsgEvaluatetagAdapter extends BaseQuickAdapter<EvaluateBean,BaseViewHolder> {

    public MsgEvaluatetagAdapter(@Nullable List<EvaluateBean> data) {
        super(R.layout.item_otherinfo_taglayout,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EvaluateBean item) {
        TextView content=helper.getView(R.id.item_tagcontent);
        TextView count=helper.getView(R.id.item_tagcount);
        // Both branches set the background and both text colors, so a recycled chip never keeps
        // the other style.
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
        // String.valueOf is needed because TextView.setText with an int looks up a string resource
        // instead of showing the number.
        count.setText(String.valueOf(item.getCount()));
    }
}
