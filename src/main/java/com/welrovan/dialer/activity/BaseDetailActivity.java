/*
 * Shared base for the contact and call detail screens. onCreate inflates one layout, finds the
 * common views, sends every action button and both block dialog buttons to this activity's
 * onClick, then hands over to the subclass through initViews and loadContent. The favourite state
 * lives in the starred flag and the header star, which setFavorite and FavoriteHelper.reset keep
 * in step. toggleFavorite writes the contacts provider first and changes the views only after a
 * successful update. Block state lives in isBlocked and skipBlockConfirm, which only showBlocked
 * sets, from the async callbacks of queryBlockStatus and toggleBlock.
 */
package com.welrovan.dialer.activity;

import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.database.FilteredNumberAsyncQueryHandler;
import com.welrovan.dialer.dialog.SmartDialog;
import com.welrovan.dialer.guide.DialerGuideController;
import com.welrovan.dialer.model.Contact;
import com.welrovan.dialer.model.ContactLoader;
import com.welrovan.dialer.util.ContactNameUtils;
import com.welrovan.dialer.util.ContactsUtils;
import com.welrovan.dialer.util.IntentUtils;
import com.welrovan.dialer.util.UiUtils;

/**
 * The detail screen shared by a contact and a call: photo, name, the number actions (call,
 * message, block, history), favourite, share, edit and delete. Subclasses set up their own views
 * in {@link #initViews()}, load their content in {@link #loadContent()} and handle the clicks.
 */
public abstract class BaseDetailActivity extends DialerThemeBaseActivity
        implements LoaderManager.LoaderCallbacks<Contact>, View.OnClickListener {

    /**
     * onCreateLoader hands back this one instance for any loader id, so any loader started through
     * this activity is this loader.
     */
    protected ContactLoader contactLoader;
    protected RecyclerView recyclerView;
    protected ImageView photoView;
    protected TextView nameView;
    /**
     * The star by the name; the favourite tip points at it.
     */
    protected ImageView headerView;
    protected ImageView favoriteIcon;
    protected TextView favoriteText;
    protected FavoriteHelper favoriteHelper;
    /**
     * This activity is the click listener of the dialog's confirm and cancel buttons, so onClick
     * has to tell them apart from the screen's buttons by id.
     */
    protected SmartDialog blockDialog;
    /**
     * Read once in onCreate and passed along with numbers to the block queries.
     */
    protected String defaultCountryIso;
    /**
     * toggleBlock uses this flag to choose between deleting and inserting the block entry. It
     * stays false until a query or toggle reports a blocked number.
     */
    protected boolean isBlocked;
    /**
     * Unblocking needs no confirmation, so the dialog is skipped while the number is blocked.
     */
    protected boolean skipBlockConfirm;

    private FilteredNumberAsyncQueryHandler blockHandler;
    private TextView blockText;
    /**
     * toggleFavorite writes the opposite of this flag to the provider, so setFavorite should get
     * the loaded value before the first toggle.
     */
    private boolean starred;

    /**
     * Puts the favourite action back to "add to favourites".
     */
    protected class FavoriteHelper {
        /**
         * This also clears starred, so the next toggleFavorite stars the contact again.
         */
        public void reset() {
            favoriteIcon.setImageResource(R.drawable.dialer_favorite_ic);
            favoriteText.setText(R.string.dialer_favorite);
            headerView.setVisibility(View.GONE);
            starred = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_detail_activity);
        defaultCountryIso = ContactNameUtils.getCurrentCountryIso(this);
        blockHandler = new FilteredNumberAsyncQueryHandler(getContentResolver());
        contactLoader = new ContactLoader(this);

        // Views are found before initViews and loadContent run, so the fields are already set when
        // a subclass reads them there.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        photoView = (ImageView) findViewById(R.id.photo);
        nameView = (TextView) findViewById(R.id.name);
        headerView = (ImageView) findViewById(R.id.header_star);
        favoriteIcon = (ImageView) findViewById(R.id.favorite_icon);
        favoriteText = (TextView) findViewById(R.id.favorite_text);
        blockText = (TextView) findViewById(R.id.block_text);
        favoriteHelper = new FavoriteHelper();
        // Every id here must exist in dialer_detail_activity; for a missing one findViewById
        // returns null and setOnClickListener throws.
        int[] clickable = {R.id.favorite, R.id.share, R.id.edit_contact, R.id.delete, R.id.call_button,
                R.id.message_button, R.id.btn_back, R.id.call_history, R.id.block, R.id.btn_new_contact};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }

        blockDialog = new SmartDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialer_block_dialog, null);
        dialogView.findViewById(R.id.dialer_btn_confirm).setOnClickListener(this);
        dialogView.findViewById(R.id.dialer_btn_cancel).setOnClickListener(this);
        blockDialog.setContentView(dialogView);

        // Subclass setup runs last, once every shared field is ready, and loadContent follows
        // initViews so loaded data finds its views.
        initViews();
        loadContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The favourite tip is offered on each resume while the star is shown, that is, after
        // setFavorite(true).
        if (headerView.getVisibility() == View.VISIBLE) {
            new DialerGuideController(this).showFavoriteTip();
        }
    }

    /**
     * Sets up the views of the subclass.
     */
    abstract void initViews();

    /**
     * Starts loading what the screen shows.
     */
    abstract void loadContent();

    public View getHeaderView() {
        return headerView;
    }

    @Override
    public Loader<Contact> onCreateLoader(int id, Bundle args) {
        return contactLoader;
    }

    @Override
    public void onLoadFinished(Loader<Contact> loader, Contact data) {
    }

    @Override
    public void onLoaderReset(Loader<Contact> loader) {
    }

    void callNumber(String number) {
        UiUtils.startActivitySafely(this, new IntentUtils.CallIntentBuilder(number).build());
    }

    void sendMessage(String number) {
        UiUtils.startActivitySafely(this, IntentUtils.createSmsIntent(number));
    }

    void editContact(Context context, Uri contactUri) {
        EditContactActivity.start(context, contactUri);
    }

    void reportClick(int action) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_contacts_detail",
                "action", String.valueOf(action));
    }

    void setCallHistoryVisible(boolean visible) {
        findViewById(R.id.call_history).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Favourite belongs to known contacts; share stays for every number (an unknown one is shared as text).
     */
    void showContactActions(boolean show) {
        // The show flag controls only the favourite action; share is made visible either way.
        int visibility = show ? View.VISIBLE : View.GONE;
        findViewById(R.id.favorite).setVisibility(visibility);
        findViewById(R.id.share).setVisibility(View.VISIBLE);
    }

    void showNewContactButton(boolean show) {
        findViewById(R.id.btn_new_contact).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Call, message, block and history are switched on or off together.
     */
    void setNumberActionsEnabled(boolean enabled) {
        findViewById(R.id.call_button).setEnabled(enabled);
        findViewById(R.id.message_button).setEnabled(enabled);
        findViewById(R.id.block).setEnabled(enabled);
        findViewById(R.id.call_history).setEnabled(enabled);
    }

    boolean isFavorite(ContentResolver resolver, Uri contactUri) {
        // A null uri, a null cursor or an empty result all give false.
        if (contactUri == null) {
            return false;
        }
        Cursor c = resolver.query(contactUri, new String[]{Contacts.STARRED}, null, null, null);
        if (c == null) {
            return false;
        }
        try {
            // Example: STARRED 1 gives true and 0 gives false; the cursor is closed on every path,
            // including when getInt throws.
            return c.moveToFirst() && c.getInt(0) != 0;
        } finally {
            c.close();
        }
    }

    void setFavorite(boolean favorite) {
        if (favorite) {
            starred = true;
            favoriteIcon.setImageResource(R.drawable.dialer_unfavorite_ic);
            favoriteText.setText(R.string.dialer_un_favorite);
            headerView.setVisibility(View.VISIBLE);
        } else {
            favoriteHelper.reset();
        }
    }

    /**
     * Stars or unstars the contact in the contacts provider.
     */
    void toggleFavorite(Uri contactUri) {
        if (contactUri == null) {
            return;
        }
        // Example: with starred false, STARRED 1 is written. If update reports at least one row,
        // setFavorite(true) swaps in the unfavorite icon and shows the header star; with zero rows
        // changed, nothing on screen changes.
        boolean favorite = !starred;
        ContentValues values = new ContentValues(1);
        values.put(Contacts.STARRED, favorite ? 1 : 0);
        if (getContentResolver().update(contactUri, values, null, null) > 0) {
            setFavorite(favorite);
        }
    }

    /**
     * Looks up whether the number (or, with a contact id, the contact) is blocked and shows it.
     */
    void queryBlockStatus(String number, String countryIso, final boolean updateView, int contactId) {
        // The result arrives on a callback: onNotFound and a null filter id both show the number
        // as not blocked.
        blockHandler.queryFilteredNumber(new FilteredNumberAsyncQueryHandler.QueryCallback() {
            @Override
            public void onNotFound() {
                showBlocked(false);
            }

            @Override
            public void onFound(Integer filterId) {
                showBlocked(filterId != null);
            }
        }, number, countryIso, contactId);
    }

    /**
     * Blocks the number (the contact's, when the uri names a contact), or unblocks it when it is
     * blocked.
     */
    void toggleBlock(String number, String countryIso, long date, Uri contactUri) {
        // The contact id taken from the uri goes with the number to both the insert and the
        // delete.
        int contactId = ContactsUtils.getContactIdFromUri(contactUri);
        // Blocked means the entry is deleted; otherwise one is inserted carrying the call's date.
        if (isBlocked) {
            blockHandler.deleteFilteredNumber(new FilteredNumberAsyncQueryHandler.DeleteCallback() {
                @Override
                public void onDeleteResult(int result, ContentValues entry) {
                    // Only a positive count of deleted rows counts as unblocked; otherwise the
                    // label and flags stay as they were.
                    if (result > 0) {
                        showBlocked(false);
                        Toast.makeText(BaseDetailActivity.this, R.string.dialer_unblocked, Toast.LENGTH_SHORT).show();
                    }
                }
            }, number, countryIso, contactId);
        } else {
            blockHandler.insertFilteredNumber(new FilteredNumberAsyncQueryHandler.InsertCallback() {
                @Override
                public void onInsertResult(Uri uri) {
                    // A null uri means nothing was inserted, so the label and flags are left
                    // unchanged.
                    if (uri != null) {
                        showBlocked(true);
                        Toast.makeText(BaseDetailActivity.this, R.string.dialer_blocked, Toast.LENGTH_SHORT).show();
                    }
                }
            }, null, number, countryIso, date, contactId);
        }
    }

    /**
     * This is the only writer of both block flags, so they always match. The label flips to the
     * opposite action, showing unblock while blocked.
     */
    private void showBlocked(boolean blocked) {
        isBlocked = blocked;
        skipBlockConfirm = blocked;
        blockText.setText(blocked ? R.string.dialer_unblock : R.string.dialer_block);
    }
}
