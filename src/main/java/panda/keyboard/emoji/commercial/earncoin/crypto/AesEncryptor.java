/*
 * Turns a plain report string into Base64 AES ciphertext under a key stored in the app's private
 * preferences.
 */
package panda.keyboard.emoji.commercial.earncoin.crypto;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import panda.keyboard.emoji.commercial.CommercialManager;

/**
 * Encrypts task reports for the rewards server: AES (ECB, PKCS5 padding) under the key the server
 * shares with the app, the "task_key" setting (16 characters), as Base64.
 */
public final class AesEncryptor {

    private AesEncryptor() {
    }

    public static String encrypt(String plain) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException {
        // The key is read again on every call, so a changed "task_key" applies to the next report.
        String key = CommercialManager.getInstance().getContext()
                .getSharedPreferences(CommercialManager.PREFS, Context.MODE_PRIVATE).getString("task_key", null);
        // A missing key throws an unchecked exception that the method signature does not list.
        if (key == null) {
            throw new IllegalStateException("no key shared with the rewards server");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 byte length selects AES-128, AES-192 or AES-256 for 16, 24 or 32
            // bytes. Any other length fails with InvalidKeyException, which the catch below
            // rethrows as NoSuchAlgorithmException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            // NO_WRAP keeps the Base64 output on one line with no line breaks.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (NoSuchPaddingException | InvalidKeyException e) {
            throw new NoSuchAlgorithmException(e);
        }
    }
}
