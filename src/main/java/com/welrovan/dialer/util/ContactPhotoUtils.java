/*
 * Turns a content URI into a Bitmap, and a Bitmap into JPEG bytes. Both return null instead of
 * throwing when the read or the encode fails.
 */
package com.welrovan.dialer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ContactPhotoUtils {

    /**
     * Try decoding the photo URI into a Bitmap. If it fails, returns null.
     */
    public static Bitmap decodeContactPhoto(Context context, Uri photoUri) {
        InputStream insContact = null;
        Bitmap bitmapPhoto = null;
        try {
            // Any failure to open or decode is swallowed, so the result stays null. The finally
            // block closes the stream whether or not decoding worked.
            insContact = context.getContentResolver().openInputStream(photoUri);
            bitmapPhoto = BitmapFactory.decodeStream(insContact);
        } catch (Exception e) {
        } finally {
            try {
                if (insContact != null) insContact.close();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return bitmapPhoto;
    }

    public static byte[] bitmapToJpegBytes(Bitmap b) {
        // Presizes the buffer to the raw size of four bytes per pixel, so it rarely has to grow.
        // Quality 100 requests the least JPEG compression.
        int initialCapacity = b.getWidth() * b.getHeight() * 4;
        ByteArrayOutputStream boas = new ByteArrayOutputStream(initialCapacity);
        try {
            b.compress(Bitmap.CompressFormat.JPEG, 100, boas);
            boas.flush();
            boas.close();
        } catch (IOException e) {
            return null;
        }
        return boas.toByteArray();
    }
}
