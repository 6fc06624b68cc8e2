/*
 * Shows the results of a query in a list fed by a single loader, which the subclass builds for the
 * current query. The query comes from setQuery or from the fragment's own search box, whose edits
 * call setQuery without writing back into the box. Each change restarts the loader once the view
 * exists and the fragment is added. A tapped row either opens the contact editor with a number to
 * save and then closes the search, or goes to the subclass. Closing tells the activity, when it
 * listens, and the action callback.
 */
package com.welrovan.dialer.list;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovan.dialer.ContactPhotoManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.activity.EditContactActivity;

/**
 * A list of contacts matching a query. Tapping a result calls it through the contact action
 * callback, or, when a number is to be saved (setContactNumber), opens the contact's editor with
 * that number added.
 */
public abstract class SearchFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    /**
     * The host of a search that can be closed by the user.
     */
    public interface SearchActionListener {
        /**
         * The user closed the search. Hosts that close it through the contact action callback
         * ignore this.
         */
        default void onSearchCancelled() {
        }
    }

    /**
     * Result columns: contact id, name, lookup key, photo id, photo uri and (smart dial) number.
     */
    static final String[] COLUMNS = {Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY,
            Contacts.PHOTO_ID, Contacts.PHOTO_URI, "number"};

    /**
     * May be null; close and the subclass check it before use.
     */
    private ContactActionCallback callback;
    /**
     * Never null: setQuery turns null into "".
     */
    private String query = "";
    private boolean active;
    /**
     * When set, a tap adds this number to the tapped contact instead of acting on the result.
     */
    private String contactNumber;
    private ResultAdapter adapter;
    private EditText searchView;
    private TextView emptyView;

    /**
     * The loader of the results for the query.
     */
    protected abstract Loader<Cursor> createLoader(Context context, String query);

    /**
     * Whether the fragment shows its own search box (the dialpad types for smart dial).
     */
    protected abstract boolean hasSearchBox();

    protected abstract void onResultClicked(Cursor row);

    public void setContactActionCallback(ContactActionCallback callback) {
        this.callback = callback;
    }

    protected ContactActionCallback getContactActionCallback() {
        return callback;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setContactNumber(String number) {
        this.contactNumber = number;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        setQuery(query, true);
    }

    /**
     * Searches for the query; with showInSearchBox the search box shows it too.
     */
    public void setQuery(String query, boolean showInSearchBox) {
        // A null query is treated as empty.
        this.query = query == null ? "" : query;
        // The text is compared first so rewriting the same text does not fire the box's watcher,
        // which would call setQuery again. Calls from the watcher pass false, leaving the box
        // being edited alone.
        if (showInSearchBox && searchView != null && !TextUtils.equals(searchView.getText(), this.query)) {
            searchView.setText(this.query);
        }
        // Before onCreateView there is no adapter, so only the query is kept and onActivityCreated
        // loads it.
        reload();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialer_search_fragment, container, false);
        adapter = new ResultAdapter(getActivity());
        ListView list = (ListView) view.findViewById(android.R.id.list);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        View searchBar = view.findViewById(R.id.search_bar);
        searchView = (EditText) view.findViewById(R.id.search_view);
        if (hasSearchBox()) {
            // Set before the watcher is added, so filling the box with a query set earlier
            // triggers no extra reload.
            searchView.setText(query);
            searchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // false keeps setQuery from writing back into the box the user is typing in.
                    setQuery(s.toString(), false);
                }
            });
            view.findViewById(R.id.search_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        } else {
            // Without a box the query comes only from setQuery.
            searchBar.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load, once the view exists and the fragment is added; setQuery calls before this
        // only stored the query.
        reload();
    }

    /**
     * Closes the search: the host is told through its listener and the action callback.
     */
    protected void close() {
        // Both the activity and the callback are told; either may be absent.
        if (getActivity() instanceof SearchActionListener) {
            ((SearchActionListener) getActivity()).onSearchCancelled();
        }
        if (callback != null) {
            callback.onDismiss();
        }
    }

    private void reload() {
        // Needs the adapter from onCreateView and an added fragment; otherwise the query waits for
        // onActivityCreated.
        if (adapter != null && isAdded()) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reads the field when the loader is made, so it always uses the latest query.
        return createLoader(getActivity(), query);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the old cursor; the loader owns and closes it.
        adapter.swapCursor(data);
        // The empty message shows only for a non-empty query with no results; an empty query with
        // no rows shows nothing.
        emptyView.setVisibility(adapter.getCount() == 0 && !TextUtils.isEmpty(query) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor before the loader closes it.
        adapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // CursorAdapter returns its cursor moved to the row, or null when there is no row.
        Cursor row = (Cursor) adapter.getItem(position);
        if (row == null) {
            return;
        }
        // Save-number mode: opens the editor on the tapped contact's lookup uri with the stored
        // number, then closes the search.
        if (contactNumber != null) {
            Intent intent = new Intent(getActivity(), EditContactActivity.class);
            intent.setData(Contacts.getLookupUri(row.getLong(0), row.getString(2)));
            intent.putExtra("DIALER_EXTRA_CONTACT_NUMBER", contactNumber);
            intent.putExtra("DIALER_EXTRA_OPEN_DETAIL", true);
            startActivity(intent);
            close();
        } else {
            // In normal mode the subclass decides what a tap does.
            onResultClicked(row);
        }
    }

    /**
     * One row per result: photo, name and, when the result has one, its number.
     */
    private static class ResultAdapter extends CursorAdapter {
        ResultAdapter(Context context) {
            super(context, null, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.dialer_search_result_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Columns are read by their index in COLUMNS, so every subclass projection must keep
            // that order.
            String name = cursor.getString(1);
            ((TextView) view.findViewById(R.id.name)).setText(
                    TextUtils.isEmpty(name) ? context.getString(R.string.dialer_missing_name) : name);
            String number = cursor.getString(5);
            TextView numberView = (TextView) view.findViewById(R.id.number);
            numberView.setText(number);
            // Hidden when the number is null or empty; the name search selects NULL for it, so its
            // rows show no number.
            numberView.setVisibility(TextUtils.isEmpty(number) ? View.GONE : View.VISIBLE);
            ImageView photo = (ImageView) view.findViewById(R.id.photo);
            ContactPhotoManager.PhotoRequest request = new ContactPhotoManager.PhotoRequest(name, cursor.getString(2), 1, true);
            String photoUri = cursor.getString(4);
            // The photo uri is preferred; without one the photo id is used, which reads as 0 when
            // the column is null.
            if (photoUri != null) {
                ContactPhotoManager.getInstance(context).loadPhoto(photo, Uri.parse(photoUri), -1, false, true, request);
            } else {
                ContactPhotoManager.getInstance(context).loadPhoto(photo, cursor.getLong(3), false, true, request);
            }
        }
    }
}
