/*
 * Backs a list view of Card items, asking each card to build its own view and playing an entry
 * animation the first time a card is shown. Cards are appended in batches or one at a time, and
 * report walks them to assign 1-based positions before each card reports the given status.
 */
package com.alterel.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.alterel.card.item.AdBigCard;
import com.alterel.card.item.Card;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends BaseAdapter {

    private List<Card> mCards = new ArrayList<Card>();
    private LayoutInflater mInflater;
    private Context mContext;

    public CardAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mCards.size();
    }

    @Override
    public Card getItem(int i) {
        // Indices at or past the end give null instead of throwing.
        if (i >= mCards.size()) {
            return null;
        }
        return mCards.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Card card = mCards.get(i);
        // A null entry, or a card that builds no view, still yields an empty View, since the list
        // needs a non-null row.
        if (card == null) {
            return new View(mContext);
        }
        View v = card.getView(mInflater, view);
        if (v == null) {
            v = new View(mContext);
        }
        // The played flag is stored on the card, so recycled rows or later scrolls do not replay
        // the animation.
        if (!card.hasPlayedAnimation()) {
            doAnimation(v, i, card instanceof AdBigCard);
            card.setIsPlayAnimation();
        }
        return v;
    }

    private void doAnimation(View v, int i, boolean isBigCard) {
        Animation anim = AnimationUtils.loadAnimation(LauncherApplication.getInstance(), R.anim.trans_item_anim);
        // Odd positions run longer to stagger neighbours: a big ad card at position 3 gets
        // 1*300+500 = 800 ms and at position 4 gets 500 ms; other cards get 300 or 200 ms.
        if (isBigCard) {
            anim.setDuration(i % 2 * 300 + 500);
        } else {
            anim.setDuration(i % 2 * 100 + 200);
        }
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        v.startAnimation(anim);
    }

    public void addMore(List<Card> cards) {
        if (cards == null || cards.isEmpty()) {
            return;
        }
        mCards.addAll(cards);
    }

    public void report(byte status) {
        for (int i = 0; i < mCards.size(); i++) {
            Card card = mCards.get(i);
            card.setPos(i + 1);
            card.report(status);
        }
    }

    public void clear() {
        mCards.clear();
    }

    public void addCard(Card card) {
        mCards.add(card);
    }

    public List<Card> getCards() {
        return mCards;
    }
}
