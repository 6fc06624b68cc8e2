/*
 * Hosts a contact list. onCreateView gets the layout from the subclass, finds the list and empty
 * view, and attaches a fresh adapter. Each onStart restarts the loader. The subclass makes the
 * loader and the adapter sets its query; each cursor the loader delivers goes to the adapter, and
 * then the empty view is updated. Without the contacts permission no loader runs and only the
 * empty view is refreshed.
 */
package com.welrovan.dialer.list;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cmcm.launcher.app.BaseFragment;
import com.welrovan.dialer.util.ContactsPermissionUtils;

/**
 * A fragment with a contact list: the subclass names its layout, adapter and loader; this class
 * runs the loader (when contacts may be read) and hands its cursor to the adapter.
 */
public abstract class ContactEntryListFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    /**
     * Single loader id; restarting it replaces the earlier query.
     */
    private static final int LOADER_ID = 0;

    private ContactEntryListAdapter adapter;
    private ListView listView;
    private View emptyView;
    private boolean sectionHeaderDisplayEnabled;
    private boolean photoLoaderEnabled;
    private boolean quickContactEnabled;
    private boolean darkTheme;
    private boolean visibleScrollbarEnabled;
    private int sortOrder = 1;

    protected abstract View inflateView(LayoutInflater inflater, ViewGroup container);

    protected abstract ContactEntryListAdapter createListAdapter();

    protected abstract void onItemClick(int position, long id);

    public abstract CursorLoader createCursorLoader(Context context);

    public void setSectionHeaderDisplayEnabled(boolean enabled) {
        sectionHeaderDisplayEnabled = enabled;
    }

    public void setPhotoLoaderEnabled(boolean enabled) {
        photoLoaderEnabled = enabled;
    }

    public void setQuickContactEnabled(boolean enabled) {
        quickContactEnabled = enabled;
    }

    public void setDarkTheme(boolean dark) {
        darkTheme = dark;
    }

    public void setVisibleScrollbarEnabled(boolean enabled) {
        visibleScrollbarEnabled = enabled;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public ListView getListView() {
        return listView;
    }

    public ContactEntryListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a ListView with id android.R.id.list; the empty view is
        // optional.
        View view = inflateView(inflater, container);
        listView = (ListView) view.findViewById(android.R.id.list);
        emptyView = view.findViewById(android.R.id.empty);
        adapter = createListAdapter();
        // The photo and scrollbar flags are read only here, so they must be set before the view is
        // made to take effect.
        adapter.setDisplayPhotos(photoLoaderEnabled);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(visibleScrollbarEnabled);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so returning to the screen picks up changed contacts or a newly
        // granted permission.
        reloadData();
    }

    /**
     * Runs the query again; without the contacts permission the list stays empty.
     */
    public void reloadData() {
        // With no activity or no permission, no query runs and the empty view shows the current
        // (possibly empty) state.
        if (getActivity() == null || !ContactsPermissionUtils.hasContactsPermission(getActivity())) {
            refreshEmptyView();
            return;
        }
        // restartLoader drops any running query with this id and builds a new loader through
        // onCreateLoader.
        getLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    /**
     * Shows the layout's own empty view when the list has no rows.
     */
    protected void refreshEmptyView() {
        if (emptyView != null) {
            // Visible when there is no adapter yet or it has no rows.
            emptyView.setVisibility(adapter == null || adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The subclass makes the loader and the adapter sets its uri, projection and sort order,
        // so the adapter decides what is queried.
        CursorLoader loader = createCursorLoader(getActivity());
        adapter.configureLoader(loader);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The adapter takes the cursor first so the empty view sees the new count.
        adapter.changeCursor(data);
        refreshEmptyView();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader is about to close the cursor, so the adapter lets go of it.
        adapter.changeCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes on the position and the row id, which the adapter takes from the contact's _ID
        // column.
        onItemClick(position, id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // Drops the cursor with the view so the adapter holds none while no view exists.
            adapter.changeCursor(null);
        }
    }
}
