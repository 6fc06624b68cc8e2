/*
 * Wraps one inflated row view for RecyclerView and caches child lookups by id. Adapters can then
 * set text, fetch views and attach a row click handler without calling findViewById on every bind.
 */
package com.welrovan.dialer.loader.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ItemHolder extends RecyclerView.ViewHolder {

    /**
     * Maps each view id to the child view found under rootView.
     */
    private SparseArray<View> viewCache;

    private View rootView;

    /**
     * The view is inflated against the parent to get layout params but not attached, because
     * RecyclerView attaches row views itself.
     */
    public static ItemHolder inflate(ViewGroup parent, int layoutId) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new ItemHolder(root);
    }

    public ItemHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.viewCache = new SparseArray<View>();
    }

    public View findView(int id) {
        // A null lookup result is cached too, so a missing id is searched for again on each call.
        if (viewCache.get(id) == null) {
            View v = rootView.findViewById(id);
            viewCache.put(id, v);
        }
        return viewCache.get(id);
    }

    public void setText(int id, String text) {
        // The id must name a TextView or one of its subclasses, or this cast throws.
        TextView textView = (TextView) findView(id);
        textView.setText(text);
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        rootView.setOnClickListener(clickListener);
    }

    public View getRootView() {
        return rootView;
    }

}
