/*
 * Shows a list of blocked entries, reloaded on every resume. loadBlocked reads rows off the main
 * thread and turns each into a ContactItem; for a row tied to a contact it also fills in the
 * contact's name, photo id and numbers. The adapter shows the items, and its unblock listener
 * drops the unblocked item and shows the empty view once the list runs out.
 */
package com.welrovan.dialer.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrovan.dialer.R;
import com.welrovan.dialer.loader.adapter.BlockedListAdapter;
import com.welrovan.dialer.loader.entry.ContactItem;
import com.welrovan.dialer.telephony.CallLogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the blocked contacts and numbers; each can be unblocked.
 */
public class BlockedContactsActivity extends DialerThemeBaseActivity {

    private BlockedListAdapter adapter;
    private View emptyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, BlockedContactsActivity.class);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_blocked_contacts_activity);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.empty_list_view);
        RecyclerView list = (RecyclerView) findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BlockedListAdapter(this);
        adapter.setListener(new BlockedListAdapter.OnUnblockedListener() {
            @Override
            public void onUnblocked(ContactItem contactItem) {
                // removeItems takes a list, so the single item is wrapped in one.
                List<ContactItem> removed = new ArrayList<>();
                removed.add(contactItem);
                adapter.removeItems(removed);
                // Example: unblocking the only remaining item leaves a count of 0 and shows the
                // empty view.
                showEmpty(adapter.getItemCount() == 0);
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, with the query off the main thread and the result applied on it.
        new AsyncTask<Void, Void, List<ContactItem>>() {
            @Override
            protected List<ContactItem> doInBackground(Void... params) {
                return loadBlocked(getContentResolver());
            }

            @Override
            protected void onPostExecute(List<ContactItem> items) {
                // The result is dropped if the activity is finishing by the time the query
                // returns.
                if (!isFinishing()) {
                    adapter.setItems(items);
                    showEmpty(items.isEmpty());
                }
            }
        }.execute();
    }

    private void showEmpty(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * One item per blocked row: a blocked contact shows its name and numbers, a blocked number
     * itself.
     */
    static List<ContactItem> loadBlocked(ContentResolver resolver) {
        List<ContactItem> items = new ArrayList<>();
        // Rows come newest first, by id descending; the column order here fixes the indices read
        // below.
        Cursor c = resolver.query(CallLogHelper.getCallLogUri(null),
                new String[]{CallLogHelper.getNumberColumn(), CallLogHelper.getCountryIsoColumn(),
                        CallLogHelper.getContactUserIdColumn(), CallLogHelper.getIdColumn(),
                        CallLogHelper.getNormalizedNumberColumn()}, null, null, CallLogHelper.getIdColumn() + " DESC");
        if (c == null) {
            // A null cursor yields an empty list, which onPostExecute turns into the empty view.
            return items;
        }
        try {
            while (c.moveToNext()) {
                ContactItem item = new ContactItem();
                item.number = c.getString(0);
                item.countryIso = c.getString(1);
                // A null contact column becomes -1, which marks a bare number with no contact to
                // look up.
                item.contactId = c.isNull(2) ? -1 : c.getInt(2);
                item.blockId = c.getInt(3);
                item.normalizedNumber = c.getString(4);
                // The number stands in as the name until readContact finds the contact's.
                item.name = item.number;
                if (item.contactId != -1) {
                    readContact(resolver, item);
                }
                items.add(item);
            }
        } finally {
            c.close();
        }
        return items;
    }

    private static void readContact(ContentResolver resolver, ContactItem item) {
        // The query returns one row per phone number of the contact. Name and photo id are
        // overwritten on each row, so the last row's values stay.
        Cursor c = resolver.query(Phone.CONTENT_URI, new String[]{Contacts.DISPLAY_NAME, Phone.NUMBER, Contacts.PHOTO_ID},
                Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(item.contactId)}, null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                item.name = c.getString(0);
                item.photoId = c.getInt(2);
                // Each number is kept once: two rows with the same number add it a single time.
                if (!item.numbers.contains(c.getString(1))) {
                    item.numbers.add(c.getString(1));
                }
            }
        } finally {
            c.close();
        }
    }
}
