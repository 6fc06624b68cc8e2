/*
 * Posts multipart form data with an Apache HttpClient and reports the outcome through a
 * ResponseCallback. send runs execute either on a new thread or inline. execute builds the POST
 * and runs it, then fires success for 2xx replies followed by the raw response, or fires an error
 * if anything throws. Each notification is either posted to ThreadManager's UI thread or delivered
 * directly on the executing thread, according to the flag passed to send.
 */
package com.telbenex.business.sdk.update.net;

import com.android.internal.http.multipart.MultipartEntity;
import com.cmcm.launcher.utils.ThreadManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class HttpSender {
    private HttpClient client;
    private ResponseCallback callback;
    /**
     * Overwritten by every send call and read again each time a notification is made.
     */
    private boolean postCallbacks = true;
    /**
     * Only adds the Accept-Encoding header; the response reaches the callback as received, with no
     * decoding done here.
     */
    private boolean gzipEnabled = false;

    public HttpSender(HttpClient client, ResponseCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    public void setGzipEnabled(boolean enabled) {
        gzipEnabled = enabled;
    }

    public void send(final String url, final MultipartParams params, boolean async,
            boolean postCallbacks, final Object relatedData) {
        this.postCallbacks = postCallbacks;
        // Async mode starts a new, unpooled thread for each request, so send returns before the
        // request completes.
        if (async) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    execute(url, params, relatedData);
                }
            }).start();
        } else {
            execute(url, params, relatedData);
        }
    }

    private void execute(String url, MultipartParams params, Object relatedData) {
        try {
            HttpPost post = new HttpPost(url);
            if (gzipEnabled) {
                post.addHeader("Accept-Encoding", "gzip");
            }
            // toParts supplies the fields in the order they were added.
            post.setEntity(new MultipartEntity(params.toParts(), post.getParams()));
            HttpResponse response = client.execute(post);
            // onSuccess only once the server has taken the request (a 2xx reply).
            if (response.getStatusLine().getStatusCode() / 100 == 2) {
                notifySuccess(relatedData);
            }
            // onResponse fires for every status code, including error codes, and comes after
            // onSuccess when that fires.
            notifyResponse(relatedData, response);
        } catch (Exception e) {
            // Errors from building or executing the request arrive here, including a null params,
            // and onResponse is then not called.
            notifyError(relatedData, e);
            e.printStackTrace();
        }
    }

    private void dispatchSuccess(Object relatedData) {
        // Each dispatcher ignores a null callback, so a sender without one still performs the
        // request.
        if (callback != null) {
            callback.onSuccess(relatedData);
        }
    }

    private void dispatchResponse(Object relatedData, HttpResponse response) {
        if (callback != null) {
            callback.onResponse(relatedData, response);
        }
    }

    private void dispatchError(Object relatedData, Exception ex) {
        if (callback != null) {
            callback.onError(relatedData, ex);
        }
    }

    private void notifySuccess(final Object relatedData) {
        if (postCallbacks) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    dispatchSuccess(relatedData);
                }
            });
        } else {
            dispatchSuccess(relatedData);
        }
    }

    private void notifyResponse(final Object relatedData, final HttpResponse response) {
        if (postCallbacks) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    dispatchResponse(relatedData, response);
                }
            });
        } else {
            dispatchResponse(relatedData, response);
        }
    }

    private void notifyError(final Object relatedData, final Exception ex) {
        if (postCallbacks) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    dispatchError(relatedData, ex);
                }
            });
        } else {
            dispatchError(relatedData, ex);
        }
    }

    private void postTask(Runnable runnable) {
        ThreadManager.post(ThreadManager.THREAD_UI, runnable);
    }

    public static interface ResponseCallback {
        void onSuccess(Object relatedData);
        void onResponse(Object relatedData, HttpResponse response);
        void onError(Object relatedData, Exception ex);
    }
}
