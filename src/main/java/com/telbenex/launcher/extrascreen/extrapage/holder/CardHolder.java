package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A card of the card page. The page's adapter binds it and hands on the page's life cycle; each
 * card overrides what it uses.
 */
public abstract class CardHolder extends RecyclerView.ViewHolder {

    public CardHolder(View itemView) {
        super(itemView);
    }

    /** Called each time the adapter binds the card. */
    public void onBind() {
        refresh();
    }

    /** Reloads the card's content. */
    public void refresh() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
