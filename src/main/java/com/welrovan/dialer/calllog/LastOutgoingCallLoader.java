/*
 * Fetches the number of the most recent outgoing call off the main thread and delivers it to a
 * callback. loadLastOutgoingCall must be called on the main thread and starts a
 * LastOutgoingCallTask carrying the request's callback. The task queries the platform call log in
 * the background. onPostExecute then passes the number, or an empty string if the query threw, to
 * that callback.
 */
package com.welrovan.dialer.calllog;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.CallLog;

public class LastOutgoingCallLoader {
    public AsyncTask loadLastOutgoingCall(LookupRequest request) {
        // Throws RuntimeException when called off the main thread, before any task starts.
        this.assertMainThread();
        return (new LastOutgoingCallTask(request.callback)).execute(new LookupRequest[]{request});
    }

    private String queryLastOutgoingCall(Context context) {
        String number = "";

        try {
            number = CallLog.Calls.getLastOutgoingCall(context);
        } catch (Exception e) {
            // Falls back to an empty number.
        }

        return number;
    }

    private void assertMainThread() {
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new RuntimeException("Not on the UI thread!");
        }
    }

    public static class LookupRequest {
        public final Context context;
        public final LastOutgoingCallLoader.LastOutgoingCallCallback callback;

        public LookupRequest(Context context, LastOutgoingCallLoader.LastOutgoingCallCallback callback) {
            this.context = context;
            this.callback = callback;
        }
    }

    public interface LastOutgoingCallCallback {
        void onResult(String number);
    }

    private class LastOutgoingCallTask extends AsyncTask<LookupRequest, Void, String> {
        private final LastOutgoingCallLoader.LastOutgoingCallCallback callback;

        public LastOutgoingCallTask(LastOutgoingCallLoader.LastOutgoingCallCallback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(LookupRequest... requests) {
            String number = "";

            // With several requests, each one overwrites number, so the last result is returned;
            // the callback used is the one given to the constructor.
            for (LookupRequest request : requests) {
                number = LastOutgoingCallLoader.this.queryLastOutgoingCall(request.context);
            }

            return number;
        }

        @Override
        protected void onPostExecute(String result) {
            LastOutgoingCallLoader.this.assertMainThread();
            this.callback.onResult(result);
        }
    }
}
