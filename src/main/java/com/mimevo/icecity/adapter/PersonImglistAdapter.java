/*
 * Shows a list of local pictures: each row loads the item's thumbnail source with Glide into the
 * row's image view and hides the four cover overlays. Load results go to a custom target, which
 * sets the drawable on success and shows a short toast when loading fails.
 */
package com.mimevo.icecity.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.Toast;

import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.LocalPicBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PersonImglistAdapter extends BaseQuickAdapter<LocalPicBean, BaseViewHolder> {

    public PersonImglistAdapter( @Nullable List<LocalPicBean> data) {
        super(R.layout.item_person_imglist,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalPicBean item) {
        // final so the anonymous target below can use it; the target is bound to the view, so a
        // recycled row's earlier load is cancelled.
        final ImageView imageView = (ImageView) helper.getView(R.id.item_personimg_origin_img);
        Glide.with(mContext)
                .load(item.getThumbsrc())
                .into(new ViewTarget<ImageView, Drawable>(imageView) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // A ClassCastException while setting the drawable is caught and reported
                        // with a toast.
                        try {

                            imageView.setImageDrawable(resource);
                        } catch (ClassCastException e) {
                            Toast.makeText(mContext,"非图片无法打开",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Toast.makeText(mContext,"图片打开失败",Toast.LENGTH_SHORT).show();
                    }
                });
        // The cover overlays are hidden on every bind, so none of them shows in this list.
        helper.setGone(R.id.item_pimg_brokencover,false);
        helper.setGone(R.id.item_pimg_fire_redcover,false);
        helper.setGone(R.id.item_pimg_firecover,false);
        helper.setGone(R.id.item_pimg_redcover,false);
    }
}
