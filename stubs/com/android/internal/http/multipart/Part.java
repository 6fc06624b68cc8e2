// Stand-in for Android's internal com.android.internal.http.multipart.Part (not in the SDK):
// one part of a multipart/form-data body.
package com.android.internal.http.multipart;

import java.io.IOException;
import java.io.OutputStream;

public abstract class Part {

    protected abstract void send(OutputStream out, String boundary) throws IOException;
}
