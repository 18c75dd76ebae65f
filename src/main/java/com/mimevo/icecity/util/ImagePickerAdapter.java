/*
 * Keeps its own copy of the picked pictures, with one blank ImageItem appended as the "add" cell
 * while room remains. setImages builds that copy, getImages strips the blank off, and binding
 * shows either the picture at its path or the add icon. isAdded records whether the blank is
 * present and must change together with mData.
 */
package com.mimevo.icecity.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;
import com.mimevo.icecity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked pictures (local paths) ending with an "add" cell while fewer than maxImgCount are
 * held; the "add" cell reports position -1.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ViewHolder> {

    private final Context mContext;
    private final int maxImgCount;
    private List<ImageItem> mData;
    private boolean isAdded;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePickerAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        this.mContext = context;
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /** Copies the list, so the "add" placeholder never reaches the caller's list. */
    public void setImages(List<ImageItem> data) {
        mData = new ArrayList<>(data);
        // With maxImgCount 9, three pictures give four cells, the last being the add cell; nine
        // pictures give nine cells and no add cell.
        isAdded = mData.size() < maxImgCount;
        if (isAdded) {
            mData.add(new ImageItem());
        }
        notifyDataSetChanged();
    }

    /** The pictures without the placeholder, as a new list. */
    public List<ImageItem> getImages() {
        // subList drops the last element only when the blank is there. The result is copied, so
        // later changes to mData don't reach the caller.
        return new ArrayList<>(isAdded ? mData.subList(0, mData.size() - 1) : mData);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_image_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final int clickPosition;
        if (isAdded && position == getItemCount() - 1) {
            // A recycled holder may still have a picture load pending; clearing it stops that load
            // from replacing the add icon.
            Glide.with(mContext).clear(holder.image);
            holder.image.setImageResource(R.drawable.image_add_sel_new);
            clickPosition = -1;
        } else {
            Glide.with(mContext).load(mData.get(position).path).into(holder.image);
            clickPosition = position;
        }
        // clickPosition is fixed at bind time, but the listener field is read at click time, so a
        // listener set later still gets the clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, clickPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_imagepicker_img);
        }
    }
}
