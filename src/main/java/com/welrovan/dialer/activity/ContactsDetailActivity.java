/*
 * Shows one contact's details: photo, name, a deduplicated list of phone numbers, and favourite
 * and block state. It also offers actions to call, message, share, edit, delete and view call
 * history. A lookup URI becomes the intent data; loadContent hands it to the inherited
 * contactLoader, and onResume starts loader 0, whose result passes through onLoadFinished into
 * onContactLoaded to fill the views. The loaded Contact is kept in a field that every click action
 * reads, so clicks that arrive before loading finishes are ignored. Loader 0 is destroyed after
 * each load, so a later onResume builds it again and reloads the contact.
 */
package com.welrovan.dialer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;

import com.cmcm.launcher.app.BaseFragmentActivity;
import com.cmcm.launcher.utils.PermissionUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.welrovan.dialer.ContactPhotoManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.dialog.DeleteContactDialog;
import com.welrovan.dialer.list.PhoneNumberAdapter;
import com.welrovan.dialer.model.Contact;
import com.welrovan.dialer.model.dataitem.ContactPhone;
import com.welrovan.dialer.util.ContactsUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsDetailActivity extends BaseDetailActivity {

    private Contact contact;

    @Override
    public void onLoadFinished(Loader<Contact> loader, Contact data) {
        onContactLoaded(loader, data);
    }

    /**
     * Builds a lookup URI from the contact id and lookup key and opens it through startWithUri, so
     * context must be a BaseFragmentActivity here too.
     */
    public static void openByLookupKey(final Context context, int contactId, String lookupKey) {
        final Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
        startWithUri(context, lookupUri);
    }

    // Opens the contact details once the contacts permission is granted.
    public static void startWithUri(final Context context, final Uri lookupUri) {
        ((BaseFragmentActivity)context).requestPermissionsWithDefaults(new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionResult(int requestCode, boolean granted, PermissionUtils.PermissionResult perms) {
                // Nothing opens if the permission is denied. The surrounding call casts context to
                // BaseFragmentActivity, so callers must pass one.
                if(granted) {
                    Intent i = new Intent(context, ContactsDetailActivity.class);
                    // The URI goes through RawContacts.getContactLookupUri with the context's
                    // resolver. The result becomes the intent data, which loadContent gives to the
                    // loader and the edit_contact action passes to editContact.
                    i.setData(ContactsContract.RawContacts.getContactLookupUri(context.getContentResolver(), lookupUri));
                    context.startActivity(i);
                }
            }
        }, 64, PermissionUtils.CONTACT_PERMISSIONS);
    }

    @Override
    void loadContent() {
        // start loader contact
        contactLoader.setUri(getIntent().getData());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initLoader reuses loader 0 while it exists. Because onContactLoaded destroys it after
        // each load, returning to this screen creates it again through onCreateLoader and reloads
        // the contact, so edits made elsewhere show up.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    void initViews() {
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View view) {
        // Every action below reads contact, so taps before the first load only write a log line
        // and return.
        if (contact == null) {
            Logger2.logFile("ContactsDetail", "contact not loaded.... try click later.");
            return;
        }

        int id = view.getId();
        if (id == R.id.favorite) {
            toggleFavorite(contact.getLookupUri());
        } else if (id == R.id.share) {
            ContactsUtils.shareContactAsVcard(this, contact.getLookupKey());
            reportClick(4);
        } else if (id == R.id.edit_contact) {
            editContact(this, getIntent().getData());
        } else if (id == R.id.delete) {
            // Deleting asks for the contact permissions under request code 64. The dialog receives
            // the loaded Contact, and code 6 is reported only once the permissions are granted.
            requestPermissionsWithDefaults(new PermissionUtils.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, boolean granted, PermissionUtils.PermissionResult perms) {
                    if(granted) {
                        new DeleteContactDialog(ContactsDetailActivity.this,  contact).show();
                        ContactsDetailActivity.this.reportClick(6);
                    }
                }
            }, 64, PermissionUtils.CONTACT_PERMISSIONS);
        } else if (id == R.id.call_button) {
            // Calling asks for the call permissions under request code 16, then calls the number
            // from getPhoneNumber.
            requestPermissionsWithDefaults(new PermissionUtils.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, boolean granted, PermissionUtils.PermissionResult perms) {
                    if(granted) {
                        ContactsDetailActivity.this.callNumber(contact.getPhoneNumber());
                    }
                }
            }, 16, PermissionUtils.CALL_PERMISSIONS);
        } else if (id == R.id.message_button) {
            sendMessage(contact.getPhoneNumber());
        } else if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.call_history) {
            // Call History Dialer
            Intent intent = new Intent(this, CallLogListActivity.class);
            // The call log screen receives the contact's numbers, with separators stripped and
            // duplicates dropped, under EXTRA_PHONE_LIST.
            ArrayList<String> contactPhoneNoList = getPhoneNumbers(contact.getPhones());
            intent.putStringArrayListExtra(
                    "EXTRA_PHONE_LIST",
                    contactPhoneNoList);
            startActivity(intent);
            reportClick(7);
        } else if (id == R.id.block) {
            reportClick(5);
            // When skipBlockConfirm is set, blocking toggles at once with the current time.
            // Otherwise blockDialog is shown, and the two branches below handle its confirm and
            // cancel buttons, each dismissing it first.
            if (!skipBlockConfirm) {
                blockDialog.show();
            } else {
                toggleBlock(contact.getPhoneNumber(),
                        defaultCountryIso, System.currentTimeMillis(),
                        contact.getLookupUri());
            }
        } else if (id == R.id.dialer_btn_confirm) {
            blockDialog.dismiss();
            toggleBlock(contact.getPhoneNumber(),
                    defaultCountryIso, System.currentTimeMillis(),
                    contact.getLookupUri());
        } else if (id == R.id.dialer_btn_cancel) {
            blockDialog.dismiss();
        }
    }

    /**
     * Strips separators from each number and keeps only the first of any equal results, in their
     * original order. For example, "555-1234" and "555 1234" both become "5551234" and appear
     * once. Unlike filterDuplicateNumbers, this method keeps empty numbers.
     */
    private ArrayList<String> getPhoneNumbers(List<ContactPhone> phones){
        ArrayList<String> contactPhoneNoList = new ArrayList<>();
        for (ContactPhone phone : phones) {
            String number = PhoneNumberUtils.stripSeparators(phone.getNumber());
            if (!contactPhoneNoList.contains(number)) {
                contactPhoneNoList.add(number);
            }
        }
        return contactPhoneNoList;
    }
    

    @Override
    public Loader<Contact> onCreateLoader(int id, Bundle args) {
        // Always returns the same contactLoader instance, whose URI loadContent sets; the id and
        // args are not used.
        return contactLoader;
    }

    public void onContactLoaded(Loader<Contact> loader, Contact data) {
        // A null result closes the screen instead of showing an empty contact.
        if (data == null) {
            Logger2.logFile("ContactsDetail", "onLoadFinished : data is null, finish!!!");
            this.finish();
            return;
        }

        try {
            contact = data;
            if (contact.getPhotoUri() != null) {
                // Refreshes the photo manager's cache and then loads from the contact's photo URI.
                // Contacts without a photo URI get the default image instead.
                ContactPhotoManager.getInstance(getBaseContext()).refreshCache();
                ContactPhotoManager.getInstance(getBaseContext()).loadPhoto(
                        photoView,
                        Uri.parse(contact.getPhotoUri()),
                        -1, false,
                        true, null);
            } else {
                photoView.setImageResource(R.drawable.dialer_ic_default_contact);
            }

            if (!TextUtils.isEmpty(contact.getDisplayName())) {
                nameView.setText(contact.getDisplayName());
            } else {
                nameView.setText(this.getText(R.string.dialer_missing_name));
            }

            // setup phone list
            setupPhoneList();

            // update favorite
            updateFavoriteState();

            // Destroying loader 0 ends this load, so the next onResume starts a fresh one.
            getLoaderManager().destroyLoader(0);

            // Call history is shown, and block status queried, only when the contact has a phone
            // number. The block query uses the contact id taken from the lookup URI.
            boolean hasPhoneNo = !TextUtils.isEmpty(data.getPhoneNumber());
            // set call history visibility
            setCallHistoryVisible(hasPhoneNo);

            if (hasPhoneNo) {
                int contactId = ContactsUtils.getContactIdFromUri(data.getLookupUri());
                queryBlockStatus(data.getPhoneNumber(),
                        defaultCountryIso, true,
                        contactId);
            }
        } catch (Exception e) {
            // Any exception while filling the views closes the screen after logging, rather than
            // leaving it partly filled.
            Logger2.logFile("ContactsDetail", "onLoadFinished ：error msg =  " + e.getMessage()
                    + ", finish!!!");
            this.finish();
            e.printStackTrace();
        }
    }

    private void setupPhoneList() {
        List<ContactPhone> phones = contact.getPhones();
        // The adapter receives the deduplicated numbers, and tapping one calls exactly that
        // number.
        PhoneNumberAdapter phoneNumberAdapter = new PhoneNumberAdapter(this, filterDuplicateNumbers(phones));
        phoneNumberAdapter.setListener(new PhoneNumberAdapter.OnNumberSelectedListener() {
            @Override
            public void onNumberSelected(String number) {
                ContactsDetailActivity.this.callNumber(number);
            }
        });
        recyclerView.setAdapter(phoneNumberAdapter);
    }

    /**
     * Returns a null or empty list unchanged. Otherwise it builds a new list that drops entries
     * with empty numbers and keeps the first ContactPhone for each separator-stripped number, with
     * its original unstripped text. For example, "+1 555-0100", "+15550100" and "" leave only the
     * first entry.
     */
    private List<ContactPhone> filterDuplicateNumbers(List<ContactPhone> phones) {
        if (phones == null || phones.isEmpty())
            return phones;

        List<ContactPhone> newPhones = new ArrayList<>();
        List<String> numList = new ArrayList<>();
        for (ContactPhone phone : phones) {
            String num = phone.getNumber();
            if (TextUtils.isEmpty(num))
                continue;

            num = PhoneNumberUtils.stripSeparators(num);
            if (numList.contains(num)) {
                continue;
            }

            numList.add(num);
            newPhones.add(phone);
        }
        return newPhones;
    }

    private void updateFavoriteState() {
        // A starred contact shows the unfavourite icon and text and sets the favourite state to
        // true; otherwise favoriteHelper.reset() is called.
        if (contact.isStarred()) {
            favoriteIcon.setImageResource(R.drawable.dialer_unfavorite_ic);
            favoriteText.setText(R.string.dialer_un_favorite);
            setFavorite(true);
        } else {
            favoriteHelper.reset();
        }
    }

    /**
     * Left empty; the loaded contact stays in its field after the loader is reset or destroyed.
     */
    @Override
    public void onLoaderReset(Loader<Contact> loader) {

    }
}
