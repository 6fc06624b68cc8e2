/*
 * Fetches a URL over HttpURLConnection and returns the reply body as UTF-8 text, or null when the
 * read fails. Timeouts are set by chained calls before body(). copy runs inside a CloseOperation,
 * which turns IOException into the unchecked WebRequestException and closes the stream, and body()
 * catches both kinds of failure.
 */
package com.telbenex.business.trendingwords.http;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A small HTTP request: set timeouts, then read the reply body as text. Subclasses may change how
 * the body stream is copied.
 */
public class WebRequest {

    /**
     * A failed read or write of the request.
     */
    public static class WebRequestException extends RuntimeException {
        public WebRequestException(IOException cause) {
            super(cause);
        }
    }

    /**
     * Runs an operation on a stream and closes the stream afterwards.
     */
    protected abstract static class CloseOperation<V> {
        private final Closeable closeable;
        private final boolean ignoreCloseExceptions;

        protected CloseOperation(Closeable closeable, boolean ignoreCloseExceptions) {
            this.closeable = closeable;
            this.ignoreCloseExceptions = ignoreCloseExceptions;
        }

        protected abstract V run() throws IOException;

        /**
         * An IOException from run becomes a WebRequestException. The finally block closes the
         * stream even after a failure, and a failure to close is thrown only when
         * ignoreCloseExceptions is false.
         */
        public V call() {
            try {
                return run();
            } catch (IOException e) {
                throw new WebRequestException(e);
            } finally {
                try {
                    closeable.close();
                } catch (IOException e) {
                    if (!ignoreCloseExceptions) {
                        throw new WebRequestException(e);
                    }
                }
            }
        }
    }

    private final String url;
    private final String method;
    /**
     * Both timeouts start at zero, which HttpURLConnection takes as no limit, until readTimeout or
     * connectTimeout sets them.
     */
    private int readTimeout;
    private int connectTimeout;

    public WebRequest(CharSequence url, String method) {
        this.url = url.toString();
        this.method = method;
    }

    public WebRequest readTimeout(int millis) {
        readTimeout = millis;
        return this;
    }

    public WebRequest connectTimeout(int millis) {
        connectTimeout = millis;
        return this;
    }

    /**
     * Copies the stream into the output; the default copies it whole.
     */
    protected WebRequest copy(final InputStream is, final OutputStream os) {
        // The input stream is closed after the copy and close failures are ignored; the output
        // stream is left open.
        return new CloseOperation<WebRequest>(is, true) {
            @Override
            protected WebRequest run() throws IOException {
                // Reads in chunks of 8192 bytes until read returns -1, writing only the n bytes
                // that each read filled.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = is.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
                return WebRequest.this;
            }
        }.call();
    }

    /**
     * The reply body, or null when the request fails.
     */
    public String body() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setReadTimeout(readTimeout);
            conn.setConnectTimeout(connectTimeout);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // getInputStream throws IOException for an error status or a failed connection, so the
            // body of an error reply is never returned.
            copy(conn.getInputStream(), out);
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            return null;
        } catch (WebRequestException e) {
            return null;
        } finally {
            // The connection is released whether the read worked or failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
