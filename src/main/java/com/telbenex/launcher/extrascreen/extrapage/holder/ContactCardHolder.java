/*
 * Loads up to eight starred phone entries, most contacted first, into a horizontal list whose rows
 * ContactCardAdapter draws. The static checks tell whether a contacts provider exists, whether the
 * cloud turns the card on and whether READ_CONTACTS is granted. refresh runs on each bind and
 * records how many entries it loaded.
 */
package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.extrapage.adapter.ContactCardAdapter;
import com.telbenex.launcher.extrascreen.extrapage.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts card: the starred contacts, most contacted first; a tap dials.
 */
public class ContactCardHolder extends CardHolder {
    /**
     * Cap on rows read from the cursor: with twelve starred rows, only the first eight are shown.
     */
    private static final int MAX_CONTACTS = 8;
    private final ContactCardAdapter adapter;
    private final Context context;
    private int contactCount;

    public ContactCardHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        RecyclerView list = (RecyclerView) itemView.findViewById(R.id.contact_list);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ContactCardAdapter(context);
        list.setAdapter(adapter);
    }

    /** The device has a contacts provider. */
    public static boolean isAvailable() {
        // resolveContentProvider returns null when no installed provider holds the contacts
        // authority.
        return LauncherApplication.getAppContext().getPackageManager()
                .resolveContentProvider(ContactsContract.AUTHORITY, 0) != null;
    }

    public static boolean isContactCardEnabled() {
        return isAvailable() && UpgradeSettings.getInstance().isKeySetNewContactCloudEnable();
    }

    public static boolean hasContactPermission() {
        return ContextCompat.checkSelfPermission(LauncherApplication.getAppContext(),
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    public int getContactCount() {
        return contactCount;
    }

    @Override
    public void refresh() {
        List<ContactInfo> contacts = new ArrayList<>();
        // Without the permission nothing is queried, so the card shows an empty list and the count
        // is 0.
        if (hasContactPermission()) {
            // The query reads phone rows, not contacts, so a starred contact with two numbers
            // takes two places in the list.
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.PHOTO_URI},
                    ContactsContract.CommonDataKinds.Phone.STARRED + "=?", new String[] {"1"},
                    ContactsContract.CommonDataKinds.Phone.TIMES_CONTACTED + " DESC");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext() && contacts.size() < MAX_CONTACTS) {
                        contacts.add(new ContactInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // The count always matches what the adapter was just given, including 0.
        contactCount = contacts.size();
        adapter.setContacts(contacts);
    }
}
