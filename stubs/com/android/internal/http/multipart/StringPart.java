// Stand-in for com.android.internal.http.multipart.StringPart (Android-internal, no registry serves it).
package com.android.internal.http.multipart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A text field of a multipart/form-data body.
 */
public class StringPart extends Part {
    private final String value;
    private final String charset;

    public StringPart(String name, String value, String charset) {
        super(name);
        this.value = value == null ? "" : value;
        this.charset = charset == null ? "US-ASCII" : charset;
    }

    @Override
    protected void send(OutputStream out) throws IOException {
        out.write(("Content-Disposition: form-data; name=\"" + getName() + "\"\r\n"
                + "Content-Type: text/plain; charset=" + charset + "\r\n"
                + "Content-Transfer-Encoding: 8bit\r\n\r\n").getBytes("US-ASCII"));
        out.write(value.getBytes(charset));
    }
}
