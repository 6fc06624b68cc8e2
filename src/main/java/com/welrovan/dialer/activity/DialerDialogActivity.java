/*
 * Uses a CreateContactDialog to ask whether the number passed in EXTRA_ADD_NUMBER should start a
 * new contact or be added to an existing one. Choosing a new contact opens EditContactActivity
 * with the number and finishes. Choosing an existing one adds a RegularSearchFragment, primed with
 * the number, to the container as a back-stack entry. Cancelling either the dialog or the search
 * finishes the activity, and each of the two choices is reported through reportAction.
 */
package com.welrovan.dialer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.dialog.CreateContactDialog;
import com.welrovan.dialer.list.ListsFragment;
import com.welrovan.dialer.list.RegularSearchFragment;
import com.welrovan.dialer.list.SearchFragment;

public class DialerDialogActivity extends FragmentActivity implements SearchFragment.SearchActionListener{

    private String phoneNumber;
    private RegularSearchFragment searchFragment;
    private final CreateContactDialog.CreateContactListener dialogListener = new CreateContactDialog.CreateContactListener() {

        @Override
        public void onNewContact() {
            Intent intent = new Intent(DialerDialogActivity.this, EditContactActivity.class);
            intent.putExtra("DIALER_EXTRA_CONTACT_NUMBER", phoneNumber);
            startActivity(intent);
            finish();
            reportAction("1", "1");
        }

        @Override
        public void onExistingContact() {
            searchFragment = new RegularSearchFragment();
            // The search starts with an empty query, with the dialpad and the create-contact entry
            // turned off.
            searchFragment.setQuery("", false);
            searchFragment.setContactNumber(phoneNumber);
            searchFragment.setShowDialpad(false);
            searchFragment.setShowCreateContact(false);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.container, searchFragment, "search");
            // The entry is added under the back-stack name "search" so that onSearchCancelled can
            // pop exactly this entry. commitAllowingStateLoss lets the commit go through even
            // after the activity state has been saved.
            ft.addToBackStack("search");
            ft.commitAllowingStateLoss();
            ListsFragment.reportSearchSource("3");
            reportAction("1", "2");
        }

        @Override
        public void onCancel() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_dialog_activity);
        phoneNumber = getIntent().getStringExtra("EXTRA_ADD_NUMBER");
        CreateContactDialog dialog = new CreateContactDialog(this, dialogListener);
        dialog.show();
    }

    @Override
    public void onSearchCancelled() {
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().remove(searchFragment).commitAllowingStateLoss();
        // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the "search" entry itself is popped along with
        // anything above it.
        getSupportFragmentManager().popBackStack("search", 1);
        finish();
    }

    /**
     * Reports an action taken from the new contact dialog.
     */
    public static void reportAction(String inlet, String action) {
        // Sent as inlet and action fields. The listener passes inlet "1" with action "1" for a new
        // contact and action "2" for an existing one.
        UserBehaviorIpcManager.getInstance().report(false, "launcher_contacts_new_dialog",
                "inlet", inlet, "action", action);
    }
}
