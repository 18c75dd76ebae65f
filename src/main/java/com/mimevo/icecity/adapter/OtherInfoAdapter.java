/*
 * Binds title and content rows of another user's profile, coloring the content text by the item's
 * color code.
 */
package com.mimevo.icecity.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.OtherInfoItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

//主界面-其他人界面信息
public class OtherInfoAdapter extends BaseQuickAdapter<OtherInfoItemBean,BaseViewHolder> {

    public OtherInfoAdapter(@Nullable List<OtherInfoItemBean> data) {
        super(R.layout.item_otherinfo_layout,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OtherInfoItemBean item) {
        helper.setText(R.id.item_otherinfotitle_tv,item.getTitle());
        TextView contentTv=helper.getView(R.id.item_otherinfocontent_tv);
        contentTv.setText(item.getContent());
        // Codes 1, 2 and 3 pick white, red and blue; any other code keeps the color the recycled
        // view already had, so code 0 after a code-2 row stays red.
        switch (item.getColor()){
            case 1:
                contentTv.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case 2:
                contentTv.setTextColor(mContext.getResources().getColor(R.color.red_fc5757));
                break;
            case 3:
                contentTv.setTextColor(mContext.getResources().getColor(R.color.blue_8800FF));
                break;
            default:
                break;
        }
    }
}
