/*
 * Saves a downloaded response body to a uniquely named file in the app's cache directory and
 * returns that file. Only a body whose reflected delegate field is a DownloadResponseBody with a
 * non-empty file name is saved; every other body yields null.
 */
package com.telbenex.common.http.converter;

import android.text.TextUtils;

import okhttp3.ResponseBody;

import com.telbenex.common.http.download.DownloadResponseBody;
import com.telbenex.common.http.util.HttpUtils;
import com.telbenex.keyboard.commonutils.ContextHolder;
import com.telbenex.keyboard.commonutils.FileUtils;
import com.telbenex.keyboard.commonutils.ReflectUtils;

import retrofit2.Converter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Converter to read responses into a File object.
 *
 */
class FileResponseConverter implements Converter<ResponseBody, File> {

    @Override
    public File convert(ResponseBody value) throws IOException {
        if (value == null || value.byteStream() == null) return null;
        try {
            // Any exception in this block, from reflection, file creation or copying, is rethrown
            // below as an IOException.
            Object delegateResponseBody = ReflectUtils.getFieldValue(value, "delegate");
            if (delegateResponseBody instanceof DownloadResponseBody) {
                String fileName = ((DownloadResponseBody) delegateResponseBody).getFileName();
                if (TextUtils.isEmpty(fileName)) {
                    return null;
                }
                InputStream inputStream = value.byteStream();
                File file = null;
                // get file object
                File cacheDir = FileUtils.getCacheDir(ContextHolder.getInstance().getContext());
                // A random UUID keeps names from colliding; of the download's file name, only the
                // extension returned by getFileExtension is kept.
                String targetFileName = UUID.randomUUID().toString() + "." + HttpUtils.getFileExtension(fileName);
                // temporary file
                String tmpFileName = targetFileName + ".tmp";

                // Writing to a .tmp file and renaming after the copy means the target name appears
                // only once all bytes are written; a failed rename returns null.
                File tmpFile = new File(cacheDir, tmpFileName);

                file = new File(cacheDir, targetFileName);
                FileOutputStream fos = new FileOutputStream(tmpFile);
                HttpUtils.copy(inputStream, fos);
                boolean success = tmpFile.renameTo(file);
                return success? file : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }
        return null;
    }
}
