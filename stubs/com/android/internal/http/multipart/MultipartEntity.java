// Stand-in for com.android.internal.http.multipart.MultipartEntity (Android-internal, no registry serves it).
package com.android.internal.http.multipart;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.params.HttpParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A multipart/form-data request body made of the given parts.
 */
public class MultipartEntity extends AbstractHttpEntity {
    private final Part[] parts;
    private final String boundary = "----MultipartBoundary" + Long.toHexString(System.nanoTime());

    public MultipartEntity(Part[] parts, HttpParams params) {
        this.parts = parts == null ? new Part[0] : parts;
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    private byte[] body() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Part part : parts) {
            out.write(("--" + boundary + "\r\n").getBytes("US-ASCII"));
            part.send(out);
            out.write("\r\n".getBytes("US-ASCII"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("US-ASCII"));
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
        out.write(body());
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
