/*
 * Shows named pick items in a RecyclerView and, while there is room, one extra "+" row for adding
 * another. setItems copies the given list, appends an empty placeholder item when fewer than
 * maxImgCount items are present, and records that in isAdded. Binding draws the placeholder as "+"
 * and every other row with its item's name. A click passes the bound position to the listener, or
 * -1 for the "+" row.
 */
package com.mimevo.icecity.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevo.icecity.R;
import com.mimevo.icecity.bean.LocalGeneratePickItem;

import java.util.ArrayList;
import java.util.List;

public class ItemPickerAdapter extends RecyclerView.Adapter<ItemPickerAdapter.ItemSelectViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Private copy of the shown items, with the placeholder item at the end when isAdded is true.
     */
    private List<LocalGeneratePickItem> mData;
    /**
     * True when the last entry of mData is the placeholder rather than a real item.
     */
    private boolean isAdded;
    private int maxImgCount;
    private Context mContext;
    /**
     * May be null, in which case row clicks are ignored.
     */
    private RecyclerViewClickListener listener;

    public void setItemClickListener(RecyclerViewClickListener listener){
        this.listener=listener;
    }

    public interface RecyclerViewClickListener {

        void onItemClick(View v,int clickPosition);
    }

    public ItemPickerAdapter(int maxImgCount, Context context, List<LocalGeneratePickItem> list) {
        this.maxImgCount = maxImgCount;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        setItems(list);
    }

    public void setItems(List<LocalGeneratePickItem> list){
        // Copying keeps the placeholder out of the caller's list; a null list makes the ArrayList
        // constructor throw.
        mData=new ArrayList<>(list);
        // mData must be assigned first since getItemCount reads its size; with maxImgCount 3, two
        // items give three rows ending in "+", while three items give no "+".
        if (getItemCount() < maxImgCount) {
            mData.add(new LocalGeneratePickItem());
            isAdded = true;
        } else {
            isAdded = false;
        }
        ItemPickerAdapter.this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemPickerAdapter.ItemSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= mInflater.inflate(R.layout.item_pick_item_layout,parent,false);
        return new ItemSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemPickerAdapter.ItemSelectViewHolder holder, int position) {
        holder.bind(position,holder);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ItemSelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textView;
        private int clickPosition;

        public ItemSelectViewHolder(View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.item_pickitem_content_tv);
        }

        /**
         * Runs on every bind so a recycled holder takes the new position and row kind.
         */
        public void bind(int position, ItemSelectViewHolder holder){
            itemView.setOnClickListener(this);
            LocalGeneratePickItem item=mData.get(position);
            if (isAdded && position==getItemCount()-1){
                textView.setText("+");
                // -1 lets the listener tell a tap on "+" from a tap on an item.
                clickPosition=-1;
            }else {
                textView.setText(item.getName());
                clickPosition=position;
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(view, clickPosition);
            }
        }
    }
}
