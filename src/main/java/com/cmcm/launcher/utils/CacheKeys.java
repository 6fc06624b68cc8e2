/*
 * Hashes byte arrays, strings, streams and files with MD5 and renders each digest as 32 lower-case
 * hex characters. Every public method funnels into md5() and hex().
 */
package com.cmcm.launcher.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests in lower-case hex, used as cache keys and content hashes.
 */
public class CacheKeys {
    private CacheKeys() {
    }

    /**
     * A fresh MessageDigest is made on each call, so calls share no digest state across threads.
     */
    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 surfaces as an unchecked error instead of a null key.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // The high nibble comes first, and & 0xf drops sign extension, so byte 0xA5 (-91)
            // gives 'a' then '5'.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static String encode(byte[] data) {
        return hex(md5().digest(data));
    }

    public static String key(String key) {
        // Uses the platform's default charset; a null key gives null.
        return key == null ? null : encode(key.getBytes());
    }

    /** The digest of the stream's bytes, or null when it cannot be read. */
    public static String forStream(InputStream is) {
        if (is == null) {
            return null;
        }
        // The stream is read to its end but not closed; closing belongs to the caller.
        MessageDigest digest = md5();
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = is.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } catch (IOException e) {
            // A read failure partway through returns null, never a digest of partial data.
            return null;
        }
        return hex(digest.digest());
    }

    public static String forFile(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            return forStream(is);
        } catch (IOException e) {
            return null;
        } finally {
            // forStream leaves the stream open, so it is closed here.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // closed
                }
            }
        }
    }
}
