// Stand-in for Android's internal com.android.internal.http.multipart.MultipartEntity: an HTTP
// entity that writes its parts as multipart/form-data.
package com.android.internal.http.multipart;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.params.HttpParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes each part, then the closing boundary; content length and content both render the whole
 * body into memory again on every call.
 */
public class MultipartEntity extends AbstractHttpEntity {

    private final Part[] parts;
    private final String boundary = "----MultipartBoundary" + Long.toHexString(System.nanoTime());

    public MultipartEntity(Part[] parts, HttpParams params) {
        this.parts = parts;
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    private byte[] body() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return out.toByteArray();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        try {
            return body().length;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public InputStream getContent() throws IOException {
        return new ByteArrayInputStream(body());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (Part part : parts) {
            part.send(out, boundary);
        }
        out.write(("--" + boundary + "--\r\n").getBytes("US-ASCII"));
        out.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
