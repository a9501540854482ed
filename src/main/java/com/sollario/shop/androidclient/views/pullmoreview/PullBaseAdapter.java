package com.sollario.shop.androidclient.views.pullmoreview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

/**
 * Base adapter of the lists in PullToRefreshRecyclerView. The item count is kept apart from the
 * subclass's data list and is set with setCount; subclasses create and bind the rows.
 */
public abstract class PullBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    private int count;

    public PullBaseAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public abstract Object getItem(int position);

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
