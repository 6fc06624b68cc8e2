/*
 * RecyclerView adapter that shows one shop card per ShopItem, all built from one layout. Binding
 * fills the icon, name and description from resource names on the item. Then bindPriceInfo shows
 * one of three overlaid price layouts by price type, locks free items above the player's stored
 * level, and shows the owned count from dataSource. A buy click reports the row's current position
 * to the registered listener and then re-runs bindPriceInfo, so count, lock and button state
 * follow the purchase.
 */
package com.cmcm.game.shop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.game.R;
import com.cmcm.game.food.PriceType;
import com.cmcm.game.food.ShopItem;
import com.cmcm.game.food.view.FoodPropView;
import com.cmcm.game.preference.PlayerPreference;
import com.cmcm.game.util.ArrayUtils;
import com.cmcm.game.util.GameConfig;
import com.cmcm.game.util.ScreenUtils;

import java.util.ArrayList;

public class ShopAdapter extends RecyclerView.Adapter{

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    private OnItemClickListener listener;
    /**
     * Replaced by the constructor's list, which is held by reference; changes to it show only
     * after the adapter is notified.
     */
    private ArrayList<ShopItem> items = new ArrayList<>();
    private Context context;
    /**
     * Supplies owned counts by position, so its positions must match those of items.
     */
    private FoodPropView dataSource;

    /**
     * viewType is ignored: every row uses the same layout and holder class, which is why
     * onBindViewHolder can cast.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItemViewHolder((ShopItemViewHolder) holder, position);
    }

    public ShopAdapter(Context context, ArrayList<ShopItem> items,FoodPropView dataSource){
        this.context = context;
        this.items = items;
        this.dataSource = dataSource;
    }

    public ShopItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.shop_item_layout, parent, false);
        return new ShopItemViewHolder(view);
    }

    /**
     * The click listener is attached only if setOnItemClickListener ran before this bind; rows
     * bound earlier keep whatever listener their button already had.
     */
    public void bindItemViewHolder(final ShopItemViewHolder holder, int position) {
        if (this.listener != null) {
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at click time instead of the bound one, since the holder
                    // may have been rebound or moved since; the listener runs first so the rebind
                    // below shows its effect.
                    int pos = holder.getLayoutPosition();
                    listener.onItemClicked(pos);
                    bindPriceInfo(holder,pos);
                }
            });
        }
        bindItemInfo(holder, position);
        this.bindPriceInfo(holder, position);
    }

    /**
     * Ids equal positions, so they shift whenever items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Must be set before rows are bound for their buy buttons to respond.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    /**
     * Resolves the item's image name against R.drawable and its name and thumb strings against
     * R.string through ArrayUtils.getResourceId; the thumb string becomes the description text.
     */
    private void bindItemInfo(ShopItemViewHolder holder, int position) {
        ShopItem item = items.get(position);
        int resID = ArrayUtils.getResourceId(item.getImageUrl(), R.drawable.class);
        holder.iconImage.setImageResource(resID);

        resID = ArrayUtils.getResourceId(item.getName(), R.string.class);
        holder.nameText.setText(resID);

        resID = ArrayUtils.getResourceId(item.getThumbUrl(), R.string.class);
        holder.contentText.setText(resID);

        resID = ArrayUtils.getResourceId(item.getThumbUrl(), R.string.class);
    }

    /**
     * Each branch sets the visibility of all three price layouts because holders are recycled; a
     * type matching none of the three leaves them as the previous row set them.
     */
    private void bindPriceInfo(ShopItemViewHolder holder, int position){
        PriceType type = items.get(position).getPriceType();
        // Re-enabled first so a holder recycled from a locked free row does not stay disabled;
        // only the locked case below turns it off.
        holder.buyButton.setEnabled(true);
        if(type.equals(PriceType.FREE)){
            holder.normalPriceLayout.setVisibility(View.INVISIBLE);
            holder.freeLayout.setVisibility(View.VISIBLE);
            holder.saleLayout.setVisibility(View.INVISIBLE);
            holder.freeText.setText("Free");
            // The struck-through price shows popularity next to the Free label.
            holder.freePriceText.setText(String.valueOf(items.get(position).getPopularity()));
            int bonus = items.get(position).getBonus();
            // Level defaults to 1 when the key is unset. Example: bonus 3 with level 2 gives 2 <
            // 3, so the row shows lv3, the lock icon and a disabled button; at level 3 it unlocks.
            int PL_LVL = PlayerPreference.getInstance(context).getInt("PL_LVL",1);

            boolean locked = PL_LVL < bonus;

            if (locked) {
                holder.lockText.setText("lv" + bonus);
                holder.lockText.setVisibility(View.VISIBLE);
                holder.lockIcon.setVisibility(View.VISIBLE);
                holder.buyButton.setEnabled(false);
            } else {
                holder.lockText.setVisibility(View.INVISIBLE);
                holder.lockIcon.setVisibility(View.INVISIBLE);
                holder.buyButton.setEnabled(true);
            }

            // Each price type places the buy button with its own fixed numbers through
            // ScreenUtils.layoutView.
            ScreenUtils.layoutView(holder.buyButton, 123, 161, 100, 24);
        }
        if(type.equals(PriceType.DISCOUNT)){
            holder.normalPriceLayout.setVisibility(View.INVISIBLE);
            holder.freeLayout.setVisibility(View.INVISIBLE);
            holder.saleLayout.setVisibility(View.VISIBLE);
            // Discounted rows show rank as the sale price and popularity as the struck-through
            // original price.
            holder.salePriceText.setText(String.valueOf(items.get(position).getRank()));
            holder.saleNormalPriceText.setText(String.valueOf(items.get(position).getPopularity()));
            ScreenUtils.layoutView(holder.buyButton, 121, 161, 106, 24);
        }
        if(type.equals(PriceType.NONDISCOUNT)){
            holder.normalPriceLayout.setVisibility(View.VISIBLE);
            holder.freeLayout.setVisibility(View.INVISIBLE);
            holder.saleLayout.setVisibility(View.INVISIBLE);
            // Full-price rows show popularity as the price.
            holder.normalPriceText.setText(String.valueOf(items.get(position).getPopularity()));
            ScreenUtils.layoutView(holder.buyButton, 131, 161, 85, 24);
        }
        // The badge shows only when the count equals the maximum exactly. Example: with a maximum
        // of 5, a count of 5 shows it, while 4 or 6 hides it.
        holder.countText.setText(String.valueOf(dataSource.getPropCount(position)));
        if(dataSource.getPropCount(position) == GameConfig.getMaxPropCount()){
            holder.maxCountImage.setVisibility(View.VISIBLE);
        }else {
            holder.maxCountImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up every child view once per holder and places each with fixed ScreenUtils.layoutView
     * numbers, so binding only sets content and visibility.
     */
    class ShopItemViewHolder extends RecyclerView.ViewHolder {
        public View backgroundView;
        public ImageView bagImage;
        public ImageView maxCountImage;
        public TextView countText;
        public ImageView iconImage;
        public TextView nameText;
        public TextView contentText;
        public ImageButton buyButton;

        public View normalPriceLayout;
        public ImageView normalIcon;
        public TextView normalPriceText;

        public View saleLayout;
        public ImageView saleIcon;
        public TextView salePriceText;
        public TextView saleNormalPriceText;
        public ImageView saleBadge;

        public View freeLayout;
        public TextView freeText;
        public TextView freePriceText;
        public ImageView freeIcon;
        public ImageView lockIcon;
        public TextView lockText;

        public ShopItemViewHolder(View view){
            super(view);
            backgroundView = view.findViewById(R.id.view_item_background);
            bagImage = (ImageView)view.findViewById(R.id.imageView_item_bag);
            countText = (TextView)view.findViewById(R.id.textView_item_count);
            maxCountImage = (ImageView)view.findViewById(R.id.imageView_item_max_count);
            iconImage = (ImageView)view.findViewById(R.id.imageView_item_icon);
            nameText = (TextView)view.findViewById(R.id.textView_item_name);
            contentText = (TextView)view.findViewById(R.id.textView_item_content);
            buyButton = (ImageButton)view.findViewById(R.id.imageButton_button_buy);

            normalPriceLayout = view.findViewById(R.id.shop_normal_price_layout);
            normalIcon = (ImageView)view.findViewById(R.id.imageView_normal_icon);
            normalPriceText = (TextView)view.findViewById(R.id.textView_normal_price);

            saleLayout = view.findViewById(R.id.shop_sale_layout);
            saleIcon = (ImageView)view.findViewById(R.id.imageView_sale_layout_icon);
            salePriceText = (TextView)view.findViewById(R.id.textView_sale_layout_sale_price);
            saleNormalPriceText = (TextView)view.findViewById(R.id.textView_sale_layout_normal_price);
            saleBadge = (ImageView)view.findViewById(R.id.imageView_sale_layout_sale);
            // Adds the strike-through flag to the existing paint flags, so this text is drawn
            // crossed out for every row using this holder.
            saleNormalPriceText.getPaint().setFlags(saleNormalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            freeLayout = view.findViewById(R.id.shop_free_layout);
            freeText = (TextView)view.findViewById(R.id.textView_free_layout_free);
            freePriceText = (TextView)view.findViewById(R.id.textView_free_layout_price);
            // The free layout's original price gets the same strike-through treatment.
            freePriceText.getPaint().setFlags(freePriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            freeIcon = (ImageView)view.findViewById(R.id.imageView_free_layout_free);
            lockIcon = (ImageView)view.findViewById(R.id.imageView_free_layout_lock);
            lockText = (TextView)view.findViewById(R.id.textView_free_layout_lock);

            ScreenUtils.layoutView(this.backgroundView, 0, 0, 350, 197);
            ScreenUtils.layoutView(this.bagImage, 11, 11, 20, 20);
            ScreenUtils.layoutView(this.countText, 30, 15, 20, 15);
            ScreenUtils.layoutView(this.maxCountImage, 50, 16.5f, 23, 12);
            ScreenUtils.layoutView(this.iconImage, 129, 22, 89, 67);
            ScreenUtils.layoutView(this.nameText, 125, 102, 105, 20);
            ScreenUtils.layoutView(this.contentText, 80, 125, 187, 28);

            // The three price layouts get the same box as the background, so they overlap fully
            // and only visibility decides which one shows.
            ScreenUtils.layoutView(normalPriceLayout, 0, 0, 350, 197);
            ScreenUtils.layoutView(normalIcon, 155, 166, 15, 15);
            ScreenUtils.layoutView(normalPriceText, 175, 161, 30, 24);

            ScreenUtils.layoutView(saleLayout, 0, 0, 350, 197);
            ScreenUtils.layoutView(saleIcon, 145, 166, 15, 15);
            ScreenUtils.layoutView(salePriceText, 165, 161, 24, 24);
            ScreenUtils.layoutView(saleNormalPriceText, 185, 161, 24, 24);
            ScreenUtils.layoutView(saleBadge, 201, 14, 40, 16);

            ScreenUtils.layoutView(freeLayout,0,0,350,197);
            ScreenUtils.layoutView(freeText,147,161,36,24);
            ScreenUtils.layoutView(freePriceText,182,161,36,24);

            ScreenUtils.layoutView(lockIcon,130,165, 12,15);
            ScreenUtils.layoutView(lockText,130,168,12,15);
            // freeIcon gets the same placement numbers as saleBadge.
            ScreenUtils.layoutView(freeIcon,201,14,40,16);
        }
    }

}
