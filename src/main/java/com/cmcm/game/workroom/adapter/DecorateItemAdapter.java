/*
 * Binds a list of DecorationItem objects into RecyclerView rows. Each row shows a title looked up
 * from the item's name, a line with the bonus and remaining life, a new dot, and one of four
 * action areas chosen by the item's state. onCreateViewHolder inflates decorate_item_layout into a
 * DecorateItemHolder, and onBindViewHolder hands the position to that holder's updateView. The
 * list is held by reference, and updateView writes back into it by moving new items' dot state to
 * PAST. Button clicks report the view and the current layout position to the
 * OnItemButtonClickListener, then redraw the row from the list.
 */
package com.cmcm.game.workroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.game.R;
import com.cmcm.game.decoration.model.bean.DecorationItem;
import com.cmcm.game.decoration.model.enums.DotState;
import com.cmcm.game.util.ArrayUtils;
import com.cmcm.game.util.ScreenUtils;
import com.cmcm.launcher.utils.logging.Logger2;

import java.util.List;

public class DecorateItemAdapter extends RecyclerView.Adapter {
    List<DecorationItem> items;
    Context context;
    private OnItemButtonClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a DecorateItemHolder.
        bindItem((DecorateItemHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    public DecorateItemAdapter(Context context, List<DecorationItem> items) {
        this.items = items;
        this.context = context;
    }

    public DecorateItemHolder createItemHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params, while leaving the RecyclerView to add the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.decorate_item_layout, parent,false);
        return new DecorateItemHolder(view);
    }

    public void bindItem(DecorateItemHolder holder, int position) {
        holder.updateView(holder,position);
        Logger2.debug("DecorateItemAdapter", "@dev onBindViewHolder: ");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data exists.
        return items == null? 0:items.size();
    }

    /**
     * Must be called before a row first shows the use, lock or unown state. Each holder attaches a
     * button listener only once, when that state's layout is first looked up, and skips it while
     * clickListener is null.
     */
    public void setClickListener(OnItemButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * position is the holder's layout position at the moment of the click.
     */
    public interface OnItemButtonClickListener {
        void onItemButtonClick(View view, int position);
    }

    /**
     * Holds one row's views. The four action layouts are looked up lazily, the first time the row
     * shows that state, and are kept for every later bind of this recycled holder.
     */
    class DecorateItemHolder extends RecyclerView.ViewHolder {
        ImageView statusDot;
        TextView titleText;
        TextView infoText;
        View itemView;

        RelativeLayout cancelLayout;
        ImageButton cancelButton;

        RelativeLayout useLayout;
        ImageButton useButton;

        RelativeLayout lockLayout;
        ImageButton lockButton;
        ImageView lockIcon;
        TextView lockText;

        RelativeLayout unownLayout;
        ImageButton unownButton;
        ImageView unownIcon;
        TextView unownText;

        public DecorateItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            LinearLayout infoLayout = (LinearLayout) itemView.findViewWithTag("infolayout");
            ScreenUtils.layoutView(infoLayout, 0f, 8f, 350f, -1f);

            titleText = (TextView) itemView.findViewById(R.id.decorate_item_text_title);
            infoText = (TextView) itemView.findViewById(R.id.decorate_item_text_info);
            statusDot = (ImageView) itemView.findViewWithTag("img");
        }

        public void updateView(DecorateItemHolder holder, int position) {
            Logger2.debug("DecorateItemAdapter", "@dev updateView: position:"+position);
            DecorationItem item = items.get(position);

            // The dot is shown for this bind, and the item's dot state in the shared list is set
            // to PAST right away.
            if (item.isNewOpen()) {
                statusDot.setVisibility(View.VISIBLE);
                items.get(position).setDotState(DotState.PAST);
                Logger2.debug("DecorateItemAdapter", "@dev updateView: set "+items.get(position).getDecorationId()+" is DecorationDotState.PAST");
            } else {
                statusDot.setVisibility(View.GONE);
            }

            // The title comes from the R.string resource that ArrayUtils.findResourceId finds for
            // the item's name.
            int id = ArrayUtils.findResourceId(item.getName(),R.string.class);
            titleText.setText(String.valueOf(context.getResources().getString(id)));

            String info = context.getString(R.string.deco_bouns) + ":";
            // The bonus is scaled by 100 and cast to int, which truncates, so a bonus of 0.25
            // shows as 25%.
            info += String.valueOf((int)(item.getBonus() * 100)) + "%";
            info += "  " + context.getString(R.string.deco_useful_life) + ":";
            // A negative buy time shows the full useful life. A negative useful life shows the
            // forever text in both branches.
            if (item.getBuyTime() < 0) {
                if (item.getUsefulLife() < 0) {
                    info += context.getString(R.string.deco_forever);
                } else {
                    info += String.format(context.getString(R.string.deco_days), item.getUsefulLife());
                }
            } else {
                if (item.getUsefulLife() < 0) {
                    info += context.getString(R.string.deco_forever);
                } else {
                    long time = System.currentTimeMillis();
                    // Elapsed whole days come from long division, which truncates before
                    // Math.round sees the value. A buy time later than now counts as 0 days.
                    long days = Math.round(Math.max(0, time - item.getBuyTime()) / (1000 * 60 * 60 * 24));
                    // The remaining days never drop below 1. With a useful life of 5 and 2.7 days
                    // elapsed, days is 2 and the row shows 3. With 7 days elapsed the difference
                    // is -2 and the row shows 1.
                    int restDays = Math.max(item.getUsefulLife() - (int)days, 1);
                    info += String.format(context.getString(R.string.deco_days), restDays);
                }
            }

            infoText.setText(info);

            // Each show method makes its own layout visible and hides the other three that this
            // holder has already looked up. A state outside these four leaves the previous bind's
            // layout as it was.
            switch (item.getState()) {
                case USE:
                    showCancelState(holder);
                    break;
                case UNUSE:
                    showUseState(holder);
                    break;
                case LOCK:
                    showLockState(holder);
                    break;
                case UNOWN:
                    showUnownState(holder);
                    break;
                default:
                    break;
            }
        }

        private void showUseState(final DecorateItemHolder holder) {
            // Lookup, sizing and listener setup run only once per holder. This still works across
            // recycling because the listener reads the position at click time.
            if (useLayout == null) {
                useLayout = (RelativeLayout) itemView.findViewById(R.id.decorate_use_layout);
                useButton = (ImageButton) useLayout.findViewWithTag("btn");
                ScreenUtils.layoutView(useLayout, 232f, 10f, 72f, 28f);

                if (clickListener != null) {
                    useButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("DecorateItemAdapter", "onClick: btnCancel");
                            // getLayoutPosition gives the row this holder shows now, not the one
                            // it showed when the listener was made. After the callback, the row is
                            // redrawn from the list, which the callback may have changed.
                            int position = holder.getLayoutPosition();
                            clickListener.onItemButtonClick(useButton, position);
                            updateView(holder, position);
                        }
                    });
                }
            }

            useLayout.setVisibility(View.VISIBLE);

            // A null layout has not been looked up in this holder yet, so there is nothing of it
            // to hide.
            if (cancelLayout != null) cancelLayout.setVisibility(View.GONE);
            if (lockLayout != null) lockLayout.setVisibility(View.GONE);
            if (unownLayout != null) unownLayout.setVisibility(View.GONE);
        }

        private void showCancelState(final DecorateItemHolder holder) {
            if (cancelLayout == null) {
                cancelLayout = (RelativeLayout) itemView.findViewById(R.id.decorate_cancel_layout);
                cancelButton = (ImageButton) cancelLayout.findViewWithTag("btn");
                ScreenUtils.layoutView(cancelLayout, 232f, 10f, 72f, 28f);
                ScreenUtils.layoutView(cancelButton, 0f, 0f, 72f, 28f);
            }

            cancelLayout.setVisibility(View.VISIBLE);

            if (useLayout != null) useLayout.setVisibility(View.GONE);
            if (lockLayout != null) lockLayout.setVisibility(View.GONE);
            if (unownLayout != null) unownLayout.setVisibility(View.GONE);
        }

        private void showLockState(final DecorateItemHolder holder) {
            if (lockLayout == null) {
                lockLayout = (RelativeLayout) itemView.findViewById(R.id.decorate_lock_layout);
                lockButton = (ImageButton) lockLayout.findViewWithTag("btn");
                lockIcon = (ImageView) lockLayout.findViewWithTag("img");
                lockText = (TextView) lockLayout.findViewWithTag("text");
                ScreenUtils.layoutView(lockLayout, 232f, 10f, 72f, 28f);
                ScreenUtils.layoutView(lockButton, 0f, 0f, 72f, 28f);
                ScreenUtils.layoutView(lockIcon, 11f, 6f, 12f, 15f);
                ScreenUtils.layoutView(lockText, 28f, 0f, -1f, 28f);
                if (clickListener != null) {
                    lockButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("DecorateItemAdapter", "onClick: btnLock");
                            int position = holder.getLayoutPosition();
                            clickListener.onItemButtonClick(lockButton, position);
                            updateView(holder, position);
                        }
                    });
                }
            }

            // The level text is set on every bind, outside the one-time block, because the
            // recycled holder may now show a different item.
            lockText.setText("Lv." + items.get(holder.getLayoutPosition()).getOpenLevel());

            lockLayout.setVisibility(View.VISIBLE);

            if (useLayout != null) useLayout.setVisibility(View.GONE);
            if (cancelLayout != null) cancelLayout.setVisibility(View.GONE);
            if (unownLayout != null) unownLayout.setVisibility(View.GONE);
        }

        private void showUnownState(final DecorateItemHolder holder) {
            if (unownLayout == null) {
                unownLayout = (RelativeLayout) itemView.findViewById(R.id.decorate_unown_layout);
                unownButton = (ImageButton) unownLayout.findViewWithTag("btn");
                unownIcon = (ImageView) unownLayout.findViewWithTag("img");
                unownText = (TextView) unownLayout.findViewWithTag("text");
                ScreenUtils.layoutView(unownLayout, 232f, 10f, 72f, 28f);
                ScreenUtils.layoutView(unownButton, 0f, 0f, 72f, 28f);
                ScreenUtils.layoutView(unownIcon, 9f, 4f, 21f, 21f);
                ScreenUtils.layoutView(unownText, 30f, 0f, -1f, -1f);
                if (clickListener != null) {
                    unownButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("DecorateItemAdapter", "onClick: btnUnOwn");
                            int position = holder.getLayoutPosition();
                            clickListener.onItemButtonClick(unownButton, position);
                            updateView(holder, position);
                        }
                    });
                }
            }

            // The price is likewise refreshed on every bind, read from the item at the holder's
            // current layout position.
            unownText.setText(String.valueOf(items.get(holder.getLayoutPosition()).getPrice()));

            unownLayout.setVisibility(View.VISIBLE);

            if (useLayout != null) useLayout.setVisibility(View.GONE);
            if (cancelLayout != null) cancelLayout.setVisibility(View.GONE);
            if (lockLayout != null) lockLayout.setVisibility(View.GONE);
        }
    }
}
