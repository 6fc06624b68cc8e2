// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (obfuscated a_2; not on Maven Central): a list adapter of one item layout with an empty view and an item click listener.
package com.chad.library.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike BaseQuickAdapter, this has no header, footer or load-more rows, and convert gets the row
 * View rather than a BaseViewHolder.
 */
public abstract class a_2<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** OnItemClickListener: a(adapter, itemView, position). */
    public interface a_3 {
        void a(a_2 adapter, View view, int position);
    }

    private static final int TYPE_EMPTY = -1;

    private final int layoutResId;
    private List<T> data;
    private View emptyView;
    private a_3 listener;

    protected a_2(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** Binds item to the views of its row (convert). */
    protected abstract void convert(View itemView, T item);

    /** setOnItemClickListener */
    public void a(a_3 listener) {
        this.listener = listener;
    }

    /** setNewData */
    public void a(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /** setEmptyView: shown while there are no items. */
    public void b(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    /** getItem, null out of range. */
    public T a(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** getData */
    public List<T> f() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.isEmpty() && emptyView != null ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.isEmpty() && emptyView != null ? TYPE_EMPTY : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_EMPTY) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view = frame;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_EMPTY) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            frame.removeAllViews();
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            frame.addView(emptyView);
            return;
        }
        convert(holder.itemView, data.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The adapter position is passed as it is, since there are no header rows for
                    // BaseQuickAdapter's header-count offset to remove.
                    listener.a(a_2.this, v, holder.getAdapterPosition());
                }
            }
        });
    }
}
