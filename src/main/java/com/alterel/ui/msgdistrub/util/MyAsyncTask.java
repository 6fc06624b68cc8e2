/*
 * Runs onPreExecute on the caller's thread, doInBackground on a new thread for each execute call,
 * and onPostExecute on the main thread through a Handler on the main looper.
 */
package com.alterel.ui.msgdistrub.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class MyAsyncTask<E> {
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            final E t = (E) msg.obj;
            onPostExecute(t);
        }
    };

    protected abstract E doInBackground();

    protected abstract void onPostExecute(E result);

    protected abstract void onPreExecute();

    public void execute() {
        onPreExecute();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final E newValue = doInBackground();
                final Message message = Message.obtain();
                // A null result leaves obj null, so onPostExecute receives null.
                if (newValue != null)
                    message.obj = newValue;
                mHandler.sendMessage(message);
            }
        }).start();
    }
}
