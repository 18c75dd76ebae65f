/*
 * Binds IM messages to rows with an avatar, the message text, its time and an optional action
 * label whose behaviour depends on the reusetype given at construction. Type 2 shows a fixed label
 * and registers the avatar as a child click target. Type 3 shows a label chosen from the message's
 * local extension, and other types hide the label. Type 1 always shows the default avatar, while
 * other types replace it with the remote extension's "thumb_head" URL when that is present.
 */
package com.mimevo.icecity.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mimevo.icecity.R;
import com.mimevo.icecity.util.GlideHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MsgEvaluateAdapter extends BaseQuickAdapter<IMMessage,BaseViewHolder> {

    /**
     * Created on the first bind and reused for every row of this adapter.
     */
    private SimpleDateFormat simpleDateFormat=null;
    /**
     * Chooses the row variant and stays fixed for the adapter's life.
     */
    private int reusetype;

     public MsgEvaluateAdapter(@Nullable List<IMMessage> data, int reusetype) {
        super(R.layout.item_msg_evaluate,data);
        this.reusetype=reusetype;
    }

    @Override
    protected void convert(BaseViewHolder helper, IMMessage item) {
        // Hidden first so types without a case, and recycled rows, end up with no label.
        helper.setGone(R.id.item_evaluate_general_layout,false);
        switch (reusetype){
            case 2:
                helper.setGone(R.id.item_evaluate_general_layout,true);
                helper.setText(R.id.item_evaluate_general_text,"查看收益");
                //查看收益
                helper.addOnClickListener(R.id.item_evaluate_object_avator);
                break;
            case 3:
                helper.setGone(R.id.item_evaluate_general_layout,true);
                //本地扩展中 is_eva 为 "1" 表示已评价
                Map<String,Object> sysmap=item.getLocalExtension();
                if (sysmap!=null){
                    // Calling equals on the literal also handles a missing key, where get returns
                    // null.
                    if ("1".equals((String) sysmap.get("is_eva"))){
                        helper.setText(R.id.item_evaluate_general_text,"评价完成");
                    }else {
                        helper.setText(R.id.item_evaluate_general_text,"马上评价");
                    }
                }else {
                    // A message with no local extension is treated as not yet evaluated.
                    helper.setText(R.id.item_evaluate_general_text,"马上评价");
                }
                break;
        }

         Map<String,Object> map=item.getRemoteExtension();
         if (reusetype==1){
             //显示默认头像
             GlideHelper.setDefaultAvatorImage(mContext,R.mipmap.ic_ice_round,(ImageView) helper.getView(R.id.item_evaluate_object_avator));
         }else {
             // The default avatar first, so a recycled row never keeps another user's avatar.
             GlideHelper.setDefaultAvatorImage(mContext,R.mipmap.ic_ice_round,(ImageView) helper.getView(R.id.item_evaluate_object_avator));
             // Without a remote extension or a non-empty "thumb_head", the default avatar set just
             // above stays.
             if (map!=null){
                 String obj_head=(String) map.get("thumb_head");
                 if (!TextUtils.isEmpty(obj_head)){
                     GlideHelper.setDefaultAvatorImage(mContext,obj_head,(ImageView) helper.getView(R.id.item_evaluate_object_avator));
                 }
             }
         }

         helper.setText(R.id.item_evaluate_text,item.getContent());
         long data = item.getTime();
         if (simpleDateFormat==null){
             simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
         }
         // Date reads the message time as epoch milliseconds, and it is shown in the "yyyy-MM-dd
         // HH:mm" pattern.
         helper.setText(R.id.item_evaluate_time,simpleDateFormat.format(new Date(data)));
     }
}
