// Stand-in for com.android.internal.http.multipart.Part (Android-internal, no registry serves it).
package com.android.internal.http.multipart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One field of a multipart/form-data body.
 */
public abstract class Part {
    private final String name;

    protected Part(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Writes this part's headers and content, without the boundary lines. */
    protected abstract void send(OutputStream out) throws IOException;
}
