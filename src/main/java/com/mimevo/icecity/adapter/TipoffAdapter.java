/*
 * Binds report reasons as rows of text with a check image showing whether the reason is selected.
 */
package com.mimevo.icecity.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.IdStringBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

//其他人界面-举报界面
public class TipoffAdapter extends BaseQuickAdapter<IdStringBean,BaseViewHolder> {
    public TipoffAdapter( @Nullable List<IdStringBean> data) {
        super(R.layout.item_tipoff_layout,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IdStringBean item) {
        helper.setText(R.id.itl_text,item.getContent());
        ImageView imageView=helper.getView(R.id.itl_checkiv);
        // Both states set the image, so a recycled row never keeps another reason's check state.
        if (item.isCheck()){
            imageView.setImageResource(R.drawable.ic_paytype_check);
        }else {
            imageView.setImageResource(R.drawable.ic_paytype_uncheck);
        }
    }
}
