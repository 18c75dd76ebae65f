/*
 * Binds each payment method row: an icon chosen by type, plus a check image and a label that
 * depend on whether the method is available and selected. Types 1, 2 and 3 each have their own
 * icon and their own unavailable message.
 */
package com.mimevo.icecity.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.VipPayTypeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

//开通会员-支付方式适配器
public class MakevipPayTypeAdapter extends BaseQuickAdapter<VipPayTypeBean,BaseViewHolder> {

    public MakevipPayTypeAdapter(@Nullable List<VipPayTypeBean> data) {
        super(R.layout.item_makevip_paytypelayout,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipPayTypeBean item) {
        //支付图标
        ImageView payIv=helper.getView(R.id.item_vippaytype_iv);
        // A type outside 1–3 keeps whatever image the recycled view last showed.
        switch (item.getType()){
            case 1:
                payIv.setImageResource(R.drawable.ic_paytype_ali);
                break;
            case 2:
                payIv.setImageResource(R.drawable.ic_paytype_wechat);
                break;
            case 3:
                payIv.setImageResource(R.drawable.ic_paytype_bala);
                break;
            default:
                break;
        }

        ImageView checkIv=helper.getView(R.id.item_vippaytype_checkiv);
        TextView typeTv=helper.getView(R.id.item_vippaytype_tv);

        // Unavailable methods get red text and the unavailable image in place of a check box,
        // whatever their checked flag; for a type outside 1–3 the label text is left as it was.
        if (!item.isIsavailable()){
            //不可用
            typeTv.setTextColor(mContext.getResources().getColor(R.color.red_ff0000));
            checkIv.setImageResource(R.drawable.ic_paytype_unva);
            if (item.getType()==1){
                typeTv.setText("支付宝暂不可用！");
            }else if (item.getType()==2){
                typeTv.setText("微信暂不可用！");
            }else if (item.getType()==3){
                typeTv.setText("账户余额不足！");
            }
        }else {
            // Available methods show their own name in white and a checked or unchecked image
            // taken from the item's flag.
            typeTv.setText(item.getPaytype());
            typeTv.setTextColor(mContext.getResources().getColor(R.color.white));
            //可用
            if (item.isIscheck()){
                checkIv.setImageResource(R.drawable.ic_paytype_check);
            }else {
                checkIv.setImageResource(R.drawable.ic_paytype_uncheck);
            }
        }
    }
}
