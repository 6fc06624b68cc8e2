/*
 * Downloads a URL into a file on the calling thread, blocking until the download ends, and
 * optionally checks it against an MD5. It opens an HTTP connection with a 15 s connect and 30 s
 * read timeout, requires status 200, then copies the body in 8 KiB chunks and reports percent
 * progress when the length is known. After the copy it hashes the file and compares the hash with
 * the given MD5. Every return goes through notify with a result code: -1 for bad arguments or an
 * exception, the HTTP status for a non-200 reply, -2 for an MD5 mismatch.
 */
package com.cmcm.d;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Downloads a URL into a file on the calling thread and checks it against an MD5 when given.
 */
public class FileDownloader implements Downloader {

    @Override
    public boolean download(String url, String path, Callback callback, String md5) {
        // Rejected before any connection is made, so no file is created or deleted.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            notify(callback, STATUS_FAILED, -1, 0, path);
            return false;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        File file = new File(path);
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int status = conn.getResponseCode();
            // Any status other than 200, such as 206 or 404, fails with that status as the code,
            // before the file is opened.
            if (status != HttpURLConnection.HTTP_OK) {
                notify(callback, STATUS_FAILED, status, 0, path);
                return false;
            }
            // getContentLength gives -1 when the server sends no length, and then the loop reports
            // no progress at all.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    // The product is computed in long so that large files cannot overflow; for
                    // example 4096 of 8192 bytes gives 50.
                    notify(callback, STATUS_PROGRESS, 0, (int) (done * 100 / total), path);
                }
            }
            // Closing before hashing makes sure md5Of reads the complete file; the second close in
            // finally does no harm.
            out.close();
            in.close();
            // The comparison ignores case because md5Of yields lowercase hex; an empty or null md5
            // skips the check.
            if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5Of(file))) {
                file.delete();
                notify(callback, STATUS_FAILED, -2, 100, path);
                return false;
            }
            notify(callback, STATUS_SUCCESS, 0, 100, path);
            return true;
        } catch (Exception e) {
            // Any exception, including a timeout or a failure while hashing, deletes the partial
            // file.
            file.delete();
            notify(callback, STATUS_FAILED, -1, 0, path);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Lets callers pass a null callback.
     */
    private static void notify(Callback callback, int type, int code, int progress, Object data) {
        if (callback != null) {
            callback.onStatus(type, code, progress, data);
        }
    }

    /**
     * Reads the whole file again; each of the 16 digest bytes becomes two hex digits, and & 0xff
     * keeps negative bytes from sign-extending.
     */
    private static String md5Of(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        FileInputStream in = new FileInputStream(file);
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            digest.update(buffer, 0, n);
        }
        in.close();
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
