/*
 * A base PagerAdapter that recycles page views. instantiateItem takes a pooled holder for the
 * page's view type, or creates one, records its position and type, binds it and adds its view.
 * destroyItem removes the view, recovers its holder from the view tag and returns it to the pool
 * for its type. Subclasses supply getPageCount, createViewHolder and bindViewHolder, and may
 * override getItemViewType, which defaults to a single type 0.
 */
package com.telbenex.launcher.extrascreen.extrapage.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.telbenex.launcher.R;

import java.util.LinkedList;

public abstract class ReusePagerAdapter<VH extends ReusePagerAdapter.ViewHolder> extends PagerAdapter {

    /**
     * Holds one pool per view type. A type's pool is created on the first destroyItem for that
     * type.
     */
    private SparseArray<LinkedList<VH>> holderPool = new SparseArray<LinkedList<VH>>(1);

    @Override
    public int getCount() {
        return this.getPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        ReusePagerAdapter.ViewHolder holder;
        LinkedList<VH> pool = holderPool.get(viewType);
        if (pool == null) {
            holder = createViewHolder(container, viewType);
            // The tag is set only when a holder is created. destroyItem depends on it to get the
            // holder back from the view.
            holder.itemView.setTag(R.id.pager_holder_id, holder);
        } else {
            // push in destroyItem adds at the front and pollLast takes from the end, so the holder
            // pooled earliest is reused first.
            holder = pool.pollLast();
            if (holder == null) {
                holder = createViewHolder(container, viewType);
                holder.itemView.setTag(R.id.pager_holder_id, holder);
            }
        }
        holder.position = position;
        holder.viewType = viewType;

        // Reused holders are bound again, so bindViewHolder must reset every view state it sets.
        bindViewHolder((VH) holder, position);
        container.addView(holder.itemView);

        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        return holder.itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        ViewHolder holder = (ViewHolder) view.getTag(R.id.pager_holder_id);
        int viewType = holder.viewType;
        LinkedList<VH> pool = holderPool.get(viewType);
        if (pool == null) {
            pool = new LinkedList<VH>();
            holderPool.append(viewType, pool);
        }
        pool.push((VH) holder);
    }

    public abstract int getPageCount();
    public int getItemViewType(int position) {
        return 0;
    }
    public abstract VH createViewHolder(ViewGroup container, int viewType);
    public abstract void bindViewHolder(VH holder, int position);

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public static abstract class ViewHolder {
        public View itemView;
        public int position;
        public int viewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }
}
