/*
 * Shows album images, each with a check mark showing whether it is set as paid, and lets the host
 * react to taps on that mark.
 */
package com.mimevo.icecity.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.mimevo.icecity.R;
import com.mimevo.icecity.util.GlideHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

public class SetFeeAlbumAdapter extends BaseQuickAdapter<ImageItem,BaseViewHolder> {

    public SetFeeAlbumAdapter( @Nullable List<ImageItem> data) {
        super(R.layout.item_setfee_layout,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ImageItem item) {
        ImageView imageView=helper.getView(R.id.item_setfee_iv);
        GlideHelper.setDefaultImg(mContext,item.path,imageView);
        ImageView checkIv=helper.getView(R.id.item_setfee_checkiv);
        // isFee picks the red checked or unchecked image for this row.
        if (item.isFee){
            checkIv.setImageResource(R.drawable.ic_redcheck);
        }else {
            checkIv.setImageResource(R.drawable.ic_reduncheck);
        }

        // Registers the check image as a child click, so taps on it reach the adapter's child
        // click listener with this row's position.
        helper.addOnClickListener(R.id.item_setfee_checkiv);
    }
}
