/*
 * Binds each share channel to a row showing its icon and channel name.
 */
package com.mimevo.icecity.adapter;

import android.support.annotation.Nullable;

import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.ShareBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

//分享界面
public class ShareItemAdapter extends BaseQuickAdapter<ShareBean,BaseViewHolder> {

    public ShareItemAdapter( @Nullable List<ShareBean> data) {
        super(R.layout.item_share_window_layout,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareBean item) {
        // getPicRes is used as a drawable resource id.
        helper.setImageResource(R.id.item_share_channeliv,item.getPicRes());
        helper.setText(R.id.item_share_channeltv,item.getChannel());
    }
}
