/*
 * Displays selectable tags. Each row shows the tag's label name and switches its text colour and
 * background drawable between a checked and an unchecked style, according to isCheck.
 */
package com.mimevo.icecity.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.TagListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CompleteinfoIntroAdapter extends BaseQuickAdapter<TagListBean, BaseViewHolder> {
    public CompleteinfoIntroAdapter(@Nullable List<TagListBean> data) {
        super(R.layout.item_completeinfointro_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TagListBean item) {

        TextView textView = (TextView) helper.getView(R.id.item_userintro_content_tv);

        textView.setText(item.getLabel_name());

        // Both branches set the colour and the background, so a reused row never keeps the style
        // of the tag it showed before.
        if (item.isCheck()) {

            textView.setTextColor(mContext.getResources().getColor(R.color.purple_794aa5));
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_check_userintro_tv));


        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.purple_bd7afc));
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_default_userintro_tv));
        }


    }
}
