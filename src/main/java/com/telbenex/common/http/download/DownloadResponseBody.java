/*
 * Wraps an OkHttp response body so that each read reports the running byte count to a listener.
 * The content type and length come from the wrapped body, and the file name is carried alongside.
 */
package com.telbenex.common.http.download;

import com.telbenex.common.http.listener.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A downloaded body that knows the file's name and reports the bytes read.
 */
public class DownloadResponseBody extends ResponseBody {

    private final ResponseBody delegate;
    private final String fileName;
    private final ProgressListener listener;
    private BufferedSource source;

    public DownloadResponseBody(ResponseBody delegate, String fileName, ProgressListener listener) {
        this.delegate = delegate;
        this.fileName = fileName;
        this.listener = listener;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and reused, so the read counter runs across all calls of
        // source() instead of restarting.
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(delegate.source()) {
                private long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // At the end of the stream read gives -1 and nothing is counted. Each positive
                    // read reports the total so far together with contentLength, which may be -1
                    // when the length is unknown.
                    if (n > 0) {
                        read += n;
                        if (listener != null) {
                            listener.onProgress(read, contentLength());
                        }
                    }
                    return n;
                }
            });
        }
        return source;
    }
}
