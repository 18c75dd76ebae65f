/*
 * Shows picked images with an optional trailing add button, capped by maxImgCount. setImages
 * copies the caller's list and, while there is room, appends an empty ImageItem as the add
 * placeholder; getImages hands back the list without it. Each holder loads its thumbnail through
 * Glide and remembers its bound position for click callbacks, using -1 for the placeholder.
 * Listeners are read at click time, so they can be set before or after binding.
 */
package com.mimevo.icecity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.mimevo.icecity.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class CustviewholderUserImgAdapter extends RecyclerView.Adapter<CustviewholderUserImgAdapter.CustomViewHolder> {
    private List<ImageItem> mData;
    private int maxImgCount;
    private boolean isAdded;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnRecyclerViewItemClickListener listener;
    private OnRecyclerviewLongClickListener longClickListener;

    public CustviewholderUserImgAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        this.mContext = context;
        // maxImgCount must be set before setImages runs, because setImages compares against it
        // when deciding whether to add the placeholder.
        this.maxImgCount = maxImgCount;
        mInflater = LayoutInflater.from(mContext);
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemLongClickListener(OnRecyclerviewLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * 这里把数据复制一次，是为了添加最后一个加号的占位
     */
    public void setImages(List<ImageItem> data) {
        mData = new ArrayList<>(data);

        // getItemCount reads the new copy, so the check is on the caller's image count. With
        // maxImgCount 9, three images give four items, the last being the add button, while nine
        // or more images give no button.
        if (getItemCount() < maxImgCount) {
            mData.add(new ImageItem());
            isAdded = true;
        } else {
            isAdded = false;
        }

        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        if (isAdded) {
            // Drops the placeholder from the end and returns a fresh list. When no placeholder was
            // added, the adapter's own list is returned directly.
            return new ArrayList<>(mData.subList(0, mData.size() - 1));
        } else {
            return mData;
        }
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CustomViewHolder(mInflater.inflate(R.layout.item_person_imglist, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder viewHolder, int i) {
        viewHolder.bind(i, viewHolder);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class CustomViewHolder extends BaseViewHolder implements View.OnClickListener {
        /**
         * Position captured at bind time, or -1 for the add button. Clicks report this value
         * rather than asking the adapter.
         */
        private int clickPosition;
        private ImageView iv_img;
        private final View fireredcover;
        private final View firecover;
        private final View redcover;

        public CustomViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.item_personimg_origin_img);

            fireredcover = itemView.findViewById(R.id.item_pimg_fire_redcover);
            firecover = itemView.findViewById(R.id.item_pimg_firecover);
            redcover = itemView.findViewById(R.id.item_pimg_redcover);

        }

        public void bind(int position, final CustomViewHolder holder) {

            // The three cover overlays are hidden on every bind, so none of them appears on any
            // item this adapter shows.
            fireredcover.setVisibility(View.GONE);
            redcover.setVisibility(View.GONE);
            firecover.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long clicks on the add button are ignored, but the event is still consumed
                    // by returning true.
                    if (longClickListener != null && clickPosition != -1)
                        longClickListener.onItemLongClick(v, clickPosition, holder);
                    return true;
                }
            });

            ImageItem item = mData.get(position);

            if (isAdded && position == getItemCount() - 1) {
                // 最后一个，显示加图按钮
                Glide.with(mContext).clear(iv_img);
                iv_img.setImageResource(R.drawable.image_add_sel_new);
                clickPosition = -1;
            } else {

                Glide.with(mContext).load(item.thumbsrc).into(new ViewTarget<ImageView, Drawable>(iv_img) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        try {
                            iv_img.setImageDrawable(resource);
                        } catch (ClassCastException e) {
                            Toast.makeText(mContext, "非图片无法打开", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }

                });


                clickPosition = position;

            }
        }

        @Override
        public void onClick(View v) {
            // Unlike the long click, a tap on the add button is passed on, so the listener
            // receives -1 for it.
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnRecyclerviewLongClickListener {
        void onItemLongClick(View view, int position, CustomViewHolder holder);
    }

}
