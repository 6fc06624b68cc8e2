/*
 * Collects string form fields as multipart parts for HttpSender, with add methods that return this
 * so calls can be chained.
 */
package com.telbenex.business.sdk.update.net;

import com.android.internal.http.multipart.Part;
import com.android.internal.http.multipart.StringPart;

import java.util.Vector;

public class MultipartParams {
    private Vector<Part> parts = new Vector<Part>();

    public MultipartParams addField(String name, String value) {
        return addFieldWithCharset(name, value, "UTF-8");
    }

    public MultipartParams addFieldWithCharset(String name, String value,
            String charset) {
        // Null values are skipped silently, so optional fields can be added without a check.
        if (value == null) {
            return this;
        }
        parts.add(new StringPart(name, value, charset));
        return this;
    }

    /**
     * Copies the parts into a new array in the order they were added.
     */
    public Part[] toParts() {
        Part[] partArray = new Part[parts.size()];
        for (int i = 0; i < parts.size(); i++) {
            partArray[i] = parts.get(i);
        }
        return partArray;
    }
}
