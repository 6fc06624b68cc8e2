// Stand-in for Android's internal com.android.internal.http.multipart.StringPart: a text field
// of a multipart/form-data body.
package com.android.internal.http.multipart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the boundary and headers in US-ASCII, then the value in its charset, which is US-ASCII
 * when null.
 */
public class StringPart extends Part {

    private final String name;
    private final String value;
    private final String charset;

    public StringPart(String name, String value, String charset) {
        this.name = name;
        this.value = value;
        this.charset = charset == null ? "US-ASCII" : charset;
    }

    @Override
    protected void send(OutputStream out, String boundary) throws IOException {
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
                + "\"\r\nContent-Type: text/plain; charset=" + charset + "\r\n\r\n";
        out.write(head.getBytes("US-ASCII"));
        out.write(value.getBytes(charset));
        out.write("\r\n".getBytes("US-ASCII"));
    }
}
