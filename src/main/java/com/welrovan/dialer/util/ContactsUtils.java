/*
 * Contact helpers. They decide whether a contact counts as enterprise, delete a contact together
 * with its call-log rows and its local database copy, share a contact as a vCard or as text, read
 * the provider's maximum photo size, and pull a numeric id out of a lookup URI. deleteContact
 * depends on getContactIdFromUri, which in turn depends on isLookupUri, so deleting through a URI
 * that is not a lookup URI skips the related cleanup. The maximum photo dimension is cached in a
 * static field after the first successful query.
 */
package com.welrovan.dialer.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.DisplayPhoto;
import android.widget.Toast;

import com.cmcm.launcher.utils.LauncherUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.welrovan.dialer.R;
import com.welrovan.dialer.database.ContactsDatabase;
import com.welrovan.dialer.telephony.CallLogHelper;
import com.welrovan.dialer.telephony.ContactUris;
import com.welrovan.dialer.telephony.DirectoryHelper;

import java.util.List;

public class ContactsUtils {

    /**
     * -1 means the value has not yet been read from the provider.
     */
    private static int cachedPhotoMaxDimension = -1;

    /**
     * A non-null contactId decides alone, even when contactFlag is also set. Only when contactId
     * is null is a non-zero contactFlag checked. The result is 1 for enterprise and 0 otherwise,
     * including when both are null or the flag is 0.
     */
    public static long resolveContactFlag(Long contactId, Long contactFlag) {
        if(contactId != null) {
	        if(DirectoryHelper.isEnterpriseId(contactId)) {
	        	return 1;
	        }
	        else {
	        	return 0;
	        }
        }
        else if (contactFlag != null && contactFlag != 0) {
            return ContactUris.isEnterpriseContactId(contactFlag) ? 1 : 0;
        }
        else {
		    return 0;
		}
    }

    public static boolean deleteContact(Context context, Uri contactUri) {
        final boolean invalidArgs = null == contactUri || null == context;
        boolean result = false;

        if (invalidArgs) {
            Logger2.logFile("ContactsUtils", "Invalid arguments for deleteContact request");
            return false;
        } else {
            ContentResolver resolver = context.getContentResolver();
            result = resolver.delete(contactUri, null, null) > -1;
        }
        Logger2.logFile("ContactsUtils", "delete contact : result = " + result
                + ", contact uri = " + contactUri);
        // Related data is cleaned up only after the provider delete reports success. It also needs
        // an id parsed from the URI; getContactIdFromUri returns -1 when there is none.
        if (result) {
            final long contactUserId = getContactIdFromUri(contactUri);

            if (contactUserId != -1) {
                // delete call log of the contact from calllog db after contact deleted
                ContentResolver resolver = context.getContentResolver();
                // Call-log rows are matched on the contact user id column through a bound
                // argument. getCallLogUri is passed null here.
                final String where = CallLogHelper.getContactUserIdColumn() + " = ?";
                final String[] args = new String[]{String.valueOf(contactUserId)};
                final Uri logcontacturi = CallLogHelper.getCallLogUri(null);
                resolver.delete(logcontacturi, where, args);
                // The copy in the local contacts database is removed only when that database is
                // enabled.
                if(LauncherUtils.isContactDatabaseEnabled()) {
                    // delete contact from contact db after contact deleted
                    ContactsDatabase.getInstance(context).deleteContact(contactUserId);
                }
            }
        }
        return result;
    }

    public static void shareContactAsVcard(Context context, String lookupKey) {
        try {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(Contacts.CONTENT_VCARD_TYPE);
            // When multi-vCard is supported, the lookup key is appended to the multi-vCard URI;
            // otherwise it goes on the single one. The receiving app reads the vCard from
            // EXTRA_STREAM.
            final Uri shareUri = Uri.withAppendedPath((VersionChecks.isMultiVcardSupported()
                    ? Contacts.CONTENT_MULTI_VCARD_URI : Contacts.CONTENT_VCARD_URI), lookupKey);
            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, shareUri);
            UiUtils.startActivitySafely(context, shareIntent);
        } catch (Exception e) {
            Logger2.logFile("ContactsUtils", "Sharing contacts failed. msg = " + e.getMessage());
            Toast.makeText(context, R.string.share_contacts_failure, Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareContactAsText(Context context, String number) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, number);
            // Wraps the intent in a chooser titled with the dialer_share string, so the user picks
            // the target app each time.
            UiUtils.startActivitySafely(context, Intent.createChooser(intent,
                    context.getResources().getString(R.string.dialer_share)));
        } catch (Exception e) {
            Logger2.logFile("ContactsUtils", "Sharing contacts failed. msg = " + e.getMessage());
            Toast.makeText(context, R.string.share_contacts_failure, Toast.LENGTH_SHORT).show();
        }
    }

    public static int getMaxPhotoDimension(Context context) {
        // Queries the provider and caches the answer. If the cursor is null or empty, the cache
        // stays at -1, so the next call queries again and 256 is returned until then.
        if (cachedPhotoMaxDimension == -1) {
            Cursor c = context.getContentResolver().query(DisplayPhoto.CONTENT_MAX_DIMENSIONS_URI,
                    new String[]{DisplayPhoto.DISPLAY_MAX_DIM}, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        cachedPhotoMaxDimension = c.getInt(0);
                    }
                } finally {
                    c.close();
                }
            }
        }
        return cachedPhotoMaxDimension != -1 ? cachedPhotoMaxDimension : 256;
    }

    /**
     * Returns the last path segment of a lookup URI as an int. It returns -1 when the URI is not a
     * lookup URI or that segment is not a number, because the parse failure lands in the catch.
     */
    public static int getContactIdFromUri(Uri uri) {
        try {
            if (isLookupUri(uri)) {
                final String lastSegment = uri.getLastPathSegment();
                return Integer.valueOf(lastSegment);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return -1;
    }

    /**
     * True when any path segment is exactly "lookup" and the last segment is not "encoded". A null
     * URI gives false.
     */
    public static boolean isLookupUri(Uri uri) {
        if (null == uri ||
                uri.getLastPathSegment().equals("encoded")) return false;

        final List<String> segments = uri.getPathSegments();

        for (String segment : segments) {
            if (segment.equals("lookup")) return true;
        }
        return false;
    }
}
