/*
 * Generic RecyclerView adapter over a list of models. onCreateViewHolder inflates the single
 * layout through ItemHolder.inflate and then runs the onViewHolderCreated hook. onBindViewHolder
 * casts the holder to ItemHolder, looks up the model by position and hands it to the subclass's
 * bindItem. The list is replaced by setItems or shrunk by removeItems, each followed by a full
 * refresh, and its size drives getItemCount.
 */
package com.welrovan.dialer.loader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * 基本的列表适配器
 * @param <T> 模型类型
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {

    protected Context context;

    protected int layoutResId;

    protected List<T> items = new LinkedList<T>();

    public BaseListAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes the holder came from createItemHolder; a subclass that builds another
        // holder type would fail here.
        bindItemHolder((ItemHolder) holder, position);
    }

    /**
     * 设置模型集合，设置之前的数据会被清除
     * @param items 模型集合
     */
    public void setItems(List<T> items) {
        // The caller's list is kept by reference, not copied, so later changes to it show up here;
        // a null list would make getItemCount throw.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 删除模型集合
     * @param items 待删除的模型集合
     */
    public void removeItems(List<T> items) {
        // removeAll matches by equals, so every element equal to one in the argument is dropped.
        this.items.removeAll(items);
        notifyDataSetChanged();
    }

    /**
     * 绑定数据
     * @param holder ViewHolder持有者
     * @param t 模型
     * @param position 位置
     */
    public abstract void bindItem(ItemHolder holder, T t, int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * ViewHolder创建后调用
     * @param holder ViewHolder持有者
     */
    public void onViewHolderCreated(ItemHolder holder) {
        // do nothing
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public ItemHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        ItemHolder holder = ItemHolder.inflate(viewGroup, layoutResId);
        onViewHolderCreated(holder);
        return holder;
    }

    public void bindItemHolder(ItemHolder viewHolder, int position) {
        T item = items.get(position);
        bindItem(viewHolder, item, position);
    }
}
