/*
 * Shows the details of one or more call log entries and the actions available for them. It builds
 * call log URIs from the intent and fetches the entries asynchronously through CallLogHelper. When
 * they arrive, the first entry fills the views, sets which contact actions are visible, and
 * queries block and favorite state. Clicks are dispatched by view id, and most of them are ignored
 * until an entry has loaded. Unknown numbers can be saved as a new contact or attached to an
 * existing one through a search fragment, and a ContactUriHolder event posted on EventBus switches
 * to the contact detail screen.
 */
package com.welrovan.dialer.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmcm.launcher.utils.PermissionUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.welrovan.dialer.ContactPhotoManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.calllog.CallLogHelper;
import com.welrovan.dialer.calllog.PhoneCallDetails;
import com.welrovan.dialer.dialog.CreateContactDialog;
import com.welrovan.dialer.list.ListsFragment;
import com.welrovan.dialer.list.RegularSearchFragment;
import com.welrovan.dialer.list.SearchFragment;
import com.welrovan.dialer.loader.entry.ContactUriHolder;
import com.welrovan.dialer.model.Contact;
import com.welrovan.dialer.util.CallLogUris;
import com.welrovan.dialer.util.ContactsUtils;
import com.welrovan.dialer.util.IntentUtils;
import com.welrovan.dialer.util.UiUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CallDetailActivity extends BaseDetailActivity implements SearchFragment.SearchActionListener {

    private static final String TAG = "CallDetailActivity";

    /**
     * Every loaded entry, refilled on each load and passed as a whole to the call history screen.
     */
    private ArrayList<PhoneCallDetails> callDetailsList = new ArrayList<>();
    private TextView phoneNumberView;
    /**
     * The first loaded entry, which drives all views and actions; it stays null until
     * onDetailsLoaded runs, so handlers check it before use.
     */
    private PhoneCallDetails callDetails;
    /**
     * True when the first entry has no primary name; it decides between sharing the number as text
     * and sharing a vCard.
     */
    private boolean isUnknownContact;
    private Context appContext;
    private SearchFragment searchFragment;
    /**
     * Set by onSearchCancelled so that the next back press is consumed once instead of reaching
     * the default handling.
     */
    private boolean searchDismissed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;

        // Needed for onEvent(ContactUriHolder) to be delivered; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public Loader<Contact> onCreateLoader(int i, Bundle bundle) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Contact> loader, Contact contact) {
        onContactLoaded(loader, contact);
    }

    public void onContactLoaded(Loader<Contact> loader, Contact contactData) {

    }

    @Override
    public void onLoaderReset(Loader<Contact> loader) {

    }

    private void loadCallDetails() {
        CallLogHelper.fetchCallDetails(this, getCallLogUris(), callDetailsCallback);
    }

    /**
     * The intent's data URI takes precedence; otherwise each id in EXTRA_CALL_LOG_IDS is appended
     * to the call log content URI, so ids {12, 15} give two URIs ending in /12 and /15, and a
     * missing or empty array gives null.
     */
    @Nullable
    private Uri[] getCallLogUris() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            return new Uri[]{uri};
        }
        long[] ids = getIntent().getLongArrayExtra("EXTRA_CALL_LOG_IDS");
        if (ids == null || ids.length == 0) {
            return null;
        } else {
            Uri[] uris = new Uri[ids.length];
            Uri callUri = CallLogUris.getContentUri();
            for (int i = 0; i < uris.length; i++) {
                uris[i] = ContentUris.withAppendedId(callUri, ids[i]);
            }
            return uris;
        }
    }

    @Override
    void loadContent() {
        loadCallDetails();
    }

    private final CallLogHelper.CallDetailsCallback callDetailsCallback = new CallLogHelper.CallDetailsCallback() {

        // Once the shown entries are deleted there is nothing left to display, so the screen
        // closes.
        @Override
        public void onDeleted(int deleted) {
            finish();
        }

        @Override
        public void onDetailsLoaded(@Nullable PhoneCallDetails[] detailsList) {
            // A null or empty result closes the screen before any view is touched.
            if (detailsList == null || detailsList.length == 0) {
                Logger2.logFile("callDetail", "onGetCallDetails : data is null, finish!!!");
                finish();
                return;
            } else {
                callDetailsList.clear();
                Collections.addAll(callDetailsList, detailsList);
                callDetails = detailsList[0];
            }
            phoneNumberView.setText(callDetails.displayNumber);
            if (callDetails.photoUri != null) {
                ContactPhotoManager.getInstance(getBaseContext())
                        .loadPhoto(photoView, callDetails.photoUri, -1, false, true, null);
            }
            final CharSequence name = callDetails.namePrimary;
            // Only a null name counts as unknown; a known contact with an empty name still gets
            // contact actions but shows the number in place of the name.
            isUnknownContact = name == null;
            if (isUnknownContact) {
                showContactActions(false);
                showNewContactButton(true);
                nameView.setText(R.string.dialer_unknown);
            } else {
                // We have a contact
                showContactActions(true);
                showNewContactButton(false);
                findViewById(R.id.edit_contact).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(name)) {
                    nameView.setText(name);
                } else {
                    nameView.setText(callDetails.getNumberString());
                }
            }
            invalidateOptionsMenu();
            // Call, message and block actions depend on the entry having a non-empty number.
            boolean hasNumber = callDetails != null && !TextUtils.isEmpty(callDetails.getNumberString()) ? true : false;
            setNumberActionsEnabled(hasNumber);
            int contactId = ContactsUtils
                    .getContactIdFromUri(callDetails.contactUri);
            if (hasNumber) {
                // Entries without their own country code fall back to defaultCountryIso;
                // blockNumber applies the same rule.
                if (callDetails.countryIso == null) {
                    queryBlockStatus(callDetails.getNumberString(), defaultCountryIso, true, contactId);
                } else {
                    queryBlockStatus(callDetails.getNumberString(), callDetails.countryIso, true, contactId);
                }
            }
            // Favorite state is read from the contact URI of the first entry and reflected in the
            // favorite control.
            boolean isFavorite = isFavorite(appContext.getContentResolver(), callDetails.contactUri);
            setFavorite(isFavorite);
        }
    };

    private final CreateContactDialog.CreateContactListener contactDialogListener = new CreateContactDialog.CreateContactListener() {

        @Override
        public void onNewContact() {
            if (callDetails == null) {
                return;
            }
            Intent intent = new Intent(CallDetailActivity.this, EditContactActivity.class);
            // Opens the editor pre-filled with this number and closes the detail screen.
            intent.putExtra("DIALER_EXTRA_CONTACT_NUMBER", callDetails.getNumberString());
            startActivity(intent);
            finish();
            DialerDialogActivity.reportAction("2", "1");
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onExistingContact() {
            if (callDetails == null) {
                return;
            }
            // Opens a search with an empty query that carries this number, added under the tag
            // "search" and on the back stack so onSearchCancelled can remove it;
            // commitAllowingStateLoss lets the transaction run even after state has been saved.
            searchFragment = new RegularSearchFragment();
            searchFragment.setQuery("", false);
            searchFragment.setContactNumber(callDetails.getNumberString());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.parent, searchFragment, "search");
            transaction.addToBackStack("search");
            transaction.commitAllowingStateLoss();
            ListsFragment.reportSearchSource("3");
            DialerDialogActivity.reportAction("2", "2");
        }
    };


    @Override
    void initViews() {
        // Header, divider, delete, phone type and edit-contact views start hidden; onDetailsLoaded
        // shows edit-contact again for known contacts.
        headerView.setVisibility(View.GONE);

        View phoneContainer = findViewById(R.id.phone_item);
        View diverLine = findViewById(R.id.contacts_divider);
        diverLine.setVisibility(View.GONE);
        phoneContainer.setVisibility(View.VISIBLE);
        // The phone row is clickable and opens the dialer with the number.
        phoneContainer.setOnClickListener(this);

        View deleteCallLog = findViewById(R.id.delete);
        deleteCallLog.setVisibility(View.GONE);

        View showSubDetail = findViewById(R.id.phone_type);
        showSubDetail.setVisibility(View.GONE);

        View editContact = findViewById(R.id.edit_contact);
        editContact.setVisibility(View.GONE);

        phoneNumberView = (TextView) findViewById(R.id.phone_number);
    }

    @Subscribe
    public void onEvent(ContactUriHolder holder) {
        // Switches to the contact detail screen for the URI carried by the event and closes this
        // one.
        ContactsDetailActivity.startWithUri(this, holder.uri);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before the details load are logged and dropped.
        if (callDetails == null) {
            Logger2.logFile("callDetail", "contact not loaded.... try click later.");
            return;
        }
        int id = v.getId();
        if (id == R.id.favorite && callDetails != null) {
            toggleFavorite(callDetails.contactUri);
        } else if (id == R.id.btn_new_contact) {
            new CreateContactDialog(this, contactDialogListener).show();

        } else if (id == R.id.share && callDetails != null) {
            // Share contact.
            if (isUnknownContact) {
                ContactsUtils.shareContactAsText(this, callDetails.getNumberString());
            } else {
                ContactsUtils.shareContactAsVcard(this, callDetails.contactUri.toString());
            }
            reportClick(4);
        } else if (id == R.id.call_button && callDetails != null) {
            // The call is placed only if every requested permission is granted; the callback reads
            // callDetails when the result arrives.
            requestPermissionsWithDefaults(new PermissionUtils.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, boolean isAllGranted, PermissionUtils.PermissionResult permissionResult) {
                    if (isAllGranted) {
                        callNumber(callDetails.getNumberString());
                    }
                }
            }, 16, PermissionUtils.STORAGE_AND_PHONE);
        } else if (id == R.id.message_button && callDetails != null) {
            sendMessage(callDetails.getNumberString());
        } else if (id == R.id.phone_item && callDetails != null) {
            requestPermissionsWithDefaults(new PermissionUtils.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, boolean isAllGranted, PermissionUtils.PermissionResult permissionResult) {
                    if (isAllGranted) {
                        UiUtils.startActivitySafely(CallDetailActivity.this,
                                IntentUtils.createDialIntent(callDetails.getNumberString()));
                    }
                }
            }, 16, PermissionUtils.STORAGE_AND_PHONE);
        } else if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.call_history) {
            Intent intent = new Intent(this, CallLogListActivity.class);
            // Hands over every loaded entry, not only the first one.
            intent.putParcelableArrayListExtra("EXTRA_PHONE_CALL_lIST", callDetailsList);
            startActivity(intent);
            reportClick(7);
        } else if (id == R.id.edit_contact && callDetails != null) {
            editContact(this, callDetails.contactUri);
        } else if (id == R.id.block) {
            reportClick(5);
            // An unblocked number goes through the confirmation dialog first, while an already
            // blocked number is toggled directly.
            if (!isBlocked) {
                blockDialog.show();
            } else {
                blockNumber();
            }
        } else if (id == R.id.dialer_btn_confirm) {
            blockDialog.dismiss();
            blockNumber();
        } else if (id == R.id.dialer_btn_cancel) {
            blockDialog.dismiss();
        }
    }

    /**
     * Toggles the block state using the number, its country code or the default one, the call date
     * and the contact URI.
     */
    private void blockNumber() {
        if (callDetails == null) {
            return;
        }
        if (callDetails.countryIso == null) {
            toggleBlock(callDetails.getNumberString(), defaultCountryIso, callDetails.date, callDetails.contactUri);
        } else {
            toggleBlock(callDetails.getNumberString(), callDetails.countryIso, callDetails.date, callDetails.contactUri);
        }
    }

    @Override
    public void onSearchCancelled() {
        searchDismissed = true;
        // Removes the search fragment and pops its back stack entry, including the "search" tag
        // itself, so back no longer returns to it.
        getSupportFragmentManager().beginTransaction().remove(searchFragment).commitAllowingStateLoss();
        getSupportFragmentManager().popBackStack("search",
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onBackPressed() {
        if (searchDismissed) {
            searchDismissed = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
