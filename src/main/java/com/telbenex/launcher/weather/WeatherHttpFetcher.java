/*
 * Supplies HttpClient2's text fetch by issuing a GET through a WebRequest subclass that can stop
 * reading the response body part way. requestText applies the read and connect timeouts and
 * returns body(). The subclass overrides copy so the stream is read in fixed chunks, and the
 * cancel signal is checked after each read, before anything is written.
 */
package com.telbenex.launcher.weather;

import android.util.Log;

import com.obsarel.weather.request.CancelSignal;
import com.obsarel.weather.request.fetch.HttpClient2;
import com.telbenex.business.trendingwords.http.WebRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WeatherHttpFetcher implements HttpClient2 {

    @Override
    public String requestText(String urlStr, int readTimeout, int connectTimeout,
                              CancelSignal cancelable) {
        // A null cancel signal is allowed; the read loop then runs to end of stream.
        return new CancelableHttpRequest(urlStr, cancelable).readTimeout(readTimeout).connectTimeout(connectTimeout).body();
    }

    private static class CancelableHttpRequest extends WebRequest {

        private CancelSignal cancelable;
        /**
         * Chunk size in bytes for each read in copy: 8 * 1024 = 8192.
         */
        private int bufferSize = 8 * 1024;

        public CancelableHttpRequest(CharSequence url, CancelSignal cancelable) {
            super(url, "GET");
            this.cancelable = cancelable;
        }

        @Override
        protected WebRequest copy(final InputStream is, final OutputStream os) {

            return (WebRequest) new WebRequest.CloseOperation(is, true) {
                @Override
                public Object run() throws IOException {
                    return readBody();
                }

                public WebRequest readBody() throws IOException {
                    byte[] buffer = new byte[bufferSize];
                    while (true) {
                        int count = is.read(buffer);
                        if (count == -1) {
                            // eof
                            break;
                        } else {
                            // The check follows a successful read, so the chunk in hand when
                            // cancellation is seen is dropped, not written; the output then holds
                            // only the earlier chunks.
                            if (cancelable != null && cancelable.isCancelled()) {
                                Log.d("weather_fetch", "CancelableHttpRequest canceled");
                                break;
                            }
                            os.write(buffer, 0, count);
                        }
                    }
                    // Returns the enclosing request rather than the anonymous operation, so copy
                    // hands back the same WebRequest.
                    return CancelableHttpRequest.this;
                }
            }.call();
        }
    }
}
