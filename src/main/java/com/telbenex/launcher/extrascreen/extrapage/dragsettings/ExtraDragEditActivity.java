/*
 * Builds the card editor: one check box for each card that the cloud offers and that the user may
 * switch off. Every toggle writes the whole card list back through CardDataProvider, marks it as
 * needing a refresh and notifies listeners through NotificationCenter, so the page can pick up the
 * change.
 */
package com.telbenex.launcher.extrascreen.extrapage.dragsettings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.extrapage.utils.CardDataProvider;
import com.telbenex.launcher.util.NotificationCenter;

import java.util.List;

/**
 * The card editor: the cards the cloud offers, each with a switch; the page shows the checked
 * ones the next time it opens.
 */
public class ExtraDragEditActivity extends Activity {
    private List<CardItem> cards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_drag_edit);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout list = (LinearLayout) findViewById(R.id.card_switch_list);
        // This list is both the source of the switches and the list that is saved, so cards that
        // have no switch are written back unchanged.
        cards = CardDataProvider.getAllCards();
        for (final CardItem item : cards) {
            // Unsupported cards are skipped, and so are fixed cards (status 2 or 6), which stay on
            // the page whatever their checked flag.
            if (!item.isSupported() || item.isFixed()) {
                continue;
            }
            CheckBox box = new CheckBox(this);
            box.setText(cardName(item.getType()));
            box.setChecked(item.isChecked());
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setChecked(isChecked);
                    // The full list is saved on every change, so closing the screen needs no
                    // separate save step.
                    CardDataProvider.saveCards(ExtraDragEditActivity.this, cards);
                    CardDataProvider.setNeedRefresh(true);
                    // NotificationCenter.typeThree is sent with no extra data, telling listeners
                    // that the card list changed.
                    NotificationCenter.getInstance().notifyListeners(NotificationCenter.typeThree, null, null);
                }
            });
            list.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private String cardName(int type) {
        switch (type) {
            case CardItem.TYPE_CONTACTS:
                return getString(R.string.extra_card_contacts);
            case CardItem.TYPE_CALENDAR:
                return getString(R.string.extra_card_calendar);
            case CardItem.TYPE_THEME:
                return getString(R.string.extra_card_theme);
            case CardItem.TYPE_NOTEBOOK:
                return getString(R.string.extra_card_notebook);
            case CardItem.TYPE_SCHEDULE:
                return getString(R.string.extra_card_schedule);
            case CardItem.TYPE_NEARBY:
                return getString(R.string.extra_card_nearby);
            case CardItem.TYPE_TOP_NEWS:
                return getString(R.string.extra_card_top_news);
            case CardItem.TYPE_PET:
                return getString(R.string.extra_card_pet);
            case CardItem.TYPE_EARN_CASH:
                return getString(R.string.extra_card_earn_cash);
            default:
                // Any type without its own case falls here. For example, TYPE_VOICE_INPUT (12) is
                // labelled with the Cortana card's name.
                return getString(R.string.extra_card_cortana);
        }
    }
}
