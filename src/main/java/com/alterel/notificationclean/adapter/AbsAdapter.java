/*
 * Base for list adapters that reuse row views through holder objects. getView asks
 * onCreateViewHolder for a holder only when no recycled view is supplied, and stores it as that
 * view's tag; on reuse it reads the holder back from the tag. onBindViewHolder then fills the
 * holder for the position.
 */
package com.alterel.notificationclean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class AbsAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    public AbsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    protected LayoutInflater getInflater() {
        return mInflater;
    }

    protected Context getContext() {
        return mContext;
    }

    protected String getString(int resId) {
        return getContext().getString(resId);
    }

    public abstract AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
    public abstract void onBindViewHolder(AbsViewHolder holder, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsViewHolder holder = null;
        View convert = convertView;
        // A recycled view must have come from this adapter, because its tag is cast straight to
        // AbsViewHolder.
        if(convert == null) {
            holder = onCreateViewHolder(parent, getItemViewType(position));
            convert = holder.getConvertView();
            convert.setTag(holder);
        } else {
            holder = (AbsViewHolder) convert.getTag();
        }
        onBindViewHolder(holder, position);

        return convert;
    }
}
