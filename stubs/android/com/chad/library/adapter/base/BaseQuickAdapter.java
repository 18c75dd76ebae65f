// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter):
// one item layout converted per item, an empty view, a load-more footer, item and child clicks.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int TYPE_DATA = 0, TYPE_EMPTY = 0x555, TYPE_FOOTER = 0x556;

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private RecyclerView mRecyclerView;
    private FrameLayout mEmptyLayout;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable, mLoading, mLoadMoreEnd;

    public BaseQuickAdapter(int layoutResId, @Nullable List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    /**
     * Always 0 because this stub has no header views; the library counts its header layout here,
     * so click positions there are shifted by it.
     */
    public int getHeaderLayoutCount() {
        return 0;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public void setEmptyView(int layoutResId) {
        if (mRecyclerView == null) throw new RuntimeException("please bind recyclerView first!");
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(mRecyclerView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(LayoutInflater.from(mRecyclerView.getContext()).inflate(layoutResId, mRecyclerView, false));
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mLoadMoreEnable = true;
        mLoading = false;
        mLoadMoreEnd = false;
        if (mRecyclerView == null) mRecyclerView = recyclerView;
    }

    /** Keeps the given list itself (no copy) and resets load-more. */
    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (mLoadMoreListener != null) {
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreEnd = false;
        }
        notifyDataSetChanged();
    }

    public void loadMoreComplete() {
        mLoading = false;
        notifyFooter();
    }

    public void loadMoreEnd() {
        mLoading = false;
        mLoadMoreEnd = true;
        notifyFooter();
    }

    private void notifyFooter() {
        if (hasFooter()) notifyItemChanged(mData.size());
    }

    private boolean showsEmpty() {
        return mData.isEmpty() && mEmptyLayout != null;
    }

    private boolean hasFooter() {
        return mLoadMoreListener != null && mLoadMoreEnable && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (showsEmpty()) return 1;
        return mData.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmpty()) return TYPE_EMPTY;
        return position < mData.size() ? TYPE_DATA : TYPE_FOOTER;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == TYPE_EMPTY) {
            if (mEmptyLayout.getParent() != null) ((ViewGroup) mEmptyLayout.getParent()).removeView(mEmptyLayout);
            return (K) new BaseViewHolder(mEmptyLayout);
        }
        // The footer is built in code as a small spinner with a fixed text, in place of the
        // library's LoadMoreView layouts, and there is no failed-load state.
        if (viewType == TYPE_FOOTER) return (K) new BaseViewHolder(footerView(mContext));
        // Always a plain BaseViewHolder cast to K, whereas the library creates the holder class K
        // by reflection, so here K must be BaseViewHolder itself.
        final K holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_DATA:
                holder.adapter = this;
                convert(holder, mData.get(position));
                break;
            case TYPE_FOOTER:
                if (!mLoadMoreEnd && !mLoading) {
                    mLoading = true;
                    Runnable request = new Runnable() {
                        @Override
                        public void run() {
                            mLoadMoreListener.onLoadMoreRequested();
                        }
                    };
                    if (mRecyclerView != null) mRecyclerView.post(request);
                    else request.run();
                }
                ViewGroup footer = (ViewGroup) holder.itemView;
                footer.getChildAt(0).setVisibility(mLoadMoreEnd ? View.GONE : View.VISIBLE);
                ((TextView) footer.getChildAt(1)).setText(mLoadMoreEnd ? "没有更多数据" : "正在加载中...");
                break;
        }
    }

    private static View footerView(Context context) {
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footer.addView(progress);
        TextView text = new TextView(context);
        text.setTextColor(0xFF999999);
        text.setPadding(pad, 0, 0, 0);
        footer.addView(text);
        return footer;
    }
}
