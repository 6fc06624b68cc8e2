/*
 * Feeds the card page's RecyclerView. The card type of each CardItem is also its view type, and
 * onCreateViewHolder picks the holder class from it. Every holder created is kept in holders, so
 * the page's show/hide, resume/pause, page-selected and destroy calls are sent to each one. The
 * count and index getters read from the first holder of a class. Schedule and nearby cards share
 * one lazily made Cortana proactive client.
 */
package com.telbenex.launcher.extrascreen.extrapage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.proactive.ICortanaProactiveClient;
import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.NoteBookActivity;
import com.telbenex.launcher.extrascreen.extrapage.adapter.NoteBookCardAdapter;
import com.telbenex.launcher.extrascreen.extrapage.bean.NoteBookItem;
import com.telbenex.launcher.extrascreen.extrapage.db.NoteDatabaseHelper;
import com.telbenex.launcher.extrascreen.extrapage.dragsettings.CardItem;
import com.telbenex.launcher.extrascreen.extrapage.holder.CalendarCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.CardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.ContactCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.EarnCashCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.ExtraThemeCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.NearbyCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.ScheduleCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.holder.TopNewsCardHolder;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of the card page: one view type per card type. Keeps the cards it created so the
 * page's life cycle reaches each of them.
 */
public class ExtraPageAdapter extends RecyclerView.Adapter<CardHolder> {
    private final Context context;
    private final List<CardItem> cards = new ArrayList<>();
    /**
     * Only grows while the page lives and is cleared only in onDestroy. Holders that have been
     * recycled stay in it and still get lifecycle calls.
     */
    private final List<CardHolder> holders = new ArrayList<>();
    private ICortanaProactiveClient proactiveClient;
    private boolean locked;

    public ExtraPageAdapter(Context context) {
        this.context = context;
    }

    public void setCards(List<CardItem> list) {
        cards.clear();
        if (list != null) {
            cards.addAll(list);
        }
        // Any change rebinds the whole list. A null list leaves the page empty.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        return cards.get(position).getType();
    }

    private View inflate(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    private ICortanaProactiveClient getProactiveClient() {
        // Made on first use by a schedule or nearby card, then reused by both.
        if (proactiveClient == null) {
            proactiveClient = CortanaManager.getInstance().createProactiveClient();
        }
        return proactiveClient;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardHolder holder;
        switch (viewType) {
            case CardItem.TYPE_CONTACTS:
                holder = new ContactCardHolder(inflate(parent, R.layout.extra_card_contacts));
                break;
            case CardItem.TYPE_CALENDAR:
                holder = new CalendarCardHolder(inflate(parent, R.layout.extra_card_calendar));
                break;
            case CardItem.TYPE_THEME:
                holder = new ExtraThemeCardHolder(inflate(parent, R.layout.extra_card_theme));
                break;
            case CardItem.TYPE_NOTEBOOK:
                holder = new NoteCardHolder(inflate(parent, R.layout.extra_card_notebook));
                break;
            case CardItem.TYPE_SCHEDULE:
                holder = new ScheduleCardHolder(inflate(parent, R.layout.extra_card_schedule), getProactiveClient());
                break;
            case CardItem.TYPE_NEARBY:
                holder = new NearbyCardHolder(inflate(parent, R.layout.extra_card_nearby), getProactiveClient());
                break;
            case CardItem.TYPE_TOP_NEWS:
                holder = new TopNewsCardHolder(inflate(parent, R.layout.extra_card_top_news));
                break;
            case CardItem.TYPE_PET:
                holder = CheetahPetCardHolder.create(parent);
                break;
            case CardItem.TYPE_EARN_CASH:
                holder = new EarnCashCardHolder(inflate(parent, R.layout.extra_card_earn_cash));
                break;
            // Types not matched above become the Cortana bar card.
            default:
                holder = new CortanaCardHolder(inflate(parent, R.layout.extra_card_cortana));
                break;
        }
        // Recorded so the lifecycle loops and find() can reach this card.
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        // Ignores position: each holder fills itself from its own sources.
        holder.onBind();
    }

    @Override
    public void onViewRecycled(CardHolder holder) {
        // Only the pet card reacts when recycled: its running game is stopped and it is marked not
        // started, so the next refresh starts it again.
        if (holder instanceof CheetahPetCardHolder) {
            ((CheetahPetCardHolder) holder).onRemoved();
        }
    }

    /**
     * Returns the first holder of the class in creation order, or null when none has been created.
     * The getters below turn null into 0.
     */
    private <T> T find(Class<T> type) {
        for (CardHolder holder : holders) {
            if (type.isInstance(holder)) {
                return type.cast(holder);
            }
        }
        return null;
    }

    public int getContactCount() {
        ContactCardHolder holder = find(ContactCardHolder.class);
        return holder != null ? holder.getContactCount() : 0;
    }

    public int getNearbyItemCount() {
        NearbyCardHolder holder = find(NearbyCardHolder.class);
        return holder != null ? holder.getItemCount() : 0;
    }

    public int getNearbyCurrentIndex() {
        NearbyCardHolder holder = find(NearbyCardHolder.class);
        // Reports the nearby list's last visible position as the current index.
        return holder != null ? holder.getLastVisiblePosition() : 0;
    }

    public int getTopNewsItemCount() {
        TopNewsCardHolder holder = find(TopNewsCardHolder.class);
        return holder != null ? holder.getItemCount() : 0;
    }

    public int getTopNewsCurrentIndex() {
        TopNewsCardHolder holder = find(TopNewsCardHolder.class);
        return holder != null ? holder.getCurrentIndex() : 0;
    }

    public void onShow() {
        for (CardHolder holder : holders) {
            holder.onShow();
        }
    }

    public void onHide() {
        for (CardHolder holder : holders) {
            holder.onHide();
        }
    }

    public void onResume() {
        for (CardHolder holder : holders) {
            holder.onResume();
        }
    }

    public void onPause() {
        for (CardHolder holder : holders) {
            holder.onPause();
        }
    }

    /**
     * Destroys every card and forgets them, so lifecycle calls after this reach no card.
     */
    public void onDestroy() {
        for (CardHolder holder : holders) {
            holder.onDestroy();
        }
        holders.clear();
    }

    /** The page became the launcher's current page again: the cards reload. */
    public void onPageSelected(int index) {
        // Refreshes every card whatever the index is. The first refresh of a pet card is what
        // starts its game.
        for (CardHolder holder : holders) {
            holder.refresh();
        }
    }

    public void onScreenSwitchStart() {
    }

    public void setPanelTopOffset(int offset) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
    }

    /** While locked (editing is not allowed), cards take no touches. */
    public void setLocked(boolean isLocked) {
        locked = isLocked;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true while locked, so the event counts as handled. Otherwise it returns false
        // and the event goes on.
        return locked;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /** The Cortana bar (and the voice-input card): a tap opens Cortana listening. */
    static class CortanaCardHolder extends CardHolder {
        CortanaCardHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtraPageView.outUse = "6";
                    // Sets the exit value "6" in ExtraPageView.outUse before Cortana starts.
                    CortanaHelper.launchCortana(v.getContext(), 5);
                }
            });
        }
    }

    /** The notes card: the latest notes of the notebook; "more" opens the notebook. */
    static class NoteCardHolder extends CardHolder {
        private final NoteBookCardAdapter adapter;
        private final Context context;

        NoteCardHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            RecyclerView list = (RecyclerView) itemView.findViewById(R.id.note_list);
            list.setLayoutManager(new LinearLayoutManager(context));
            adapter = new NoteBookCardAdapter(context);
            list.setAdapter(adapter);
            itemView.findViewById(R.id.iv_note_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NoteBookActivity.class);
                    // The item view's context may not be an activity, so the new-task flag lets
                    // startActivity work from any context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public void refresh() {
            List<NoteBookItem> notes = new ArrayList<>();
            NoteDatabaseHelper database = new NoteDatabaseHelper(context, "Diary.db", null, 1);
            // Loads the three notes with the highest ids, newest first, from the same Diary.db
            // that NoteBookEditActivity writes.
            Cursor cursor = database.getReadableDatabase().query("Diary", null, null, null, null, null, "id desc", "3");
            try {
                while (cursor.moveToNext()) {
                    notes.add(new NoteBookItem(cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("date")),
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("content")),
                            cursor.getString(cursor.getColumnIndex("tag"))));
                }
            } finally {
                // Closes the cursor and the helper even when reading a row throws. The adapter is
                // updated only after a read that succeeded.
                cursor.close();
                database.close();
            }
            adapter.setNotes(notes);
        }
    }
}
