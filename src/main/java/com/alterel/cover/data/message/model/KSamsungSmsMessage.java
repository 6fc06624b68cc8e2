package com.alterel.cover.data.message.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.alterel.cover.data.message.NotificationMessageLibInterface;
import com.alterel.cover.data.message.impl.KCommons;

import java.io.InputStream;
import java.util.List;

/**
 * The system SMS app: the title is the contact (or the number) and the text is the message. The
 * contact's photo becomes the message's picture, and opening the message opens the conversation.
 */
public class KSamsungSmsMessage extends KSimpleMessage {

    private String mNumber;

    public KSamsungSmsMessage() {
        this(1);
    }

    protected KSamsungSmsMessage(int type) {
        super(type);
    }

    @Override
    protected void rebuild(List<KAbstractNotificationMessage> originalNotificationLogs) {
        super.rebuild(originalNotificationLogs);
        if (isValid()) {
            StringBuilder address = new StringBuilder();
            Bitmap photo = getContactPhoto(getTitle(), address);
            mNumber = address.length() > 0 ? address.toString() : getTitle();
            if (photo != null) {
                setBitmap(photo);
            }
        }
    }

    @Override
    protected void handleAction() {
        Context context = NotificationMessageLibInterface.getContext();
        if (mNumber == null || context == null || !goToConversation(context, getPackageName(), mNumber)) {
            super.handleAction();
        }
    }

    /**
     * Looks the sender up in the contacts by name or number. The contact's number goes into
     * outAddress; returns the contact's photo, or null when there is none or no contact matches.
     */
    public static Bitmap getContactPhoto(String nameOrNumber, StringBuilder outAddress) {
        Context context = NotificationMessageLibInterface.getContext();
        if (context == null || nameOrNumber == null || nameOrNumber.length() == 0) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=? OR "
                            + ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
                    new String[] {nameOrNumber, nameOrNumber}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            long contactId = cursor.getLong(0);
            if (outAddress != null && cursor.getString(1) != null) {
                outAddress.append(cursor.getString(1));
            }
            Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId));
            InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Opens the SMS app's conversation with the number; false when it can't be opened.
     */
    public static boolean goToConversation(Context context, String pkgName, String number) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.setPackage(pkgName);
        return KCommons.startActivity(context, intent);
    }
}
