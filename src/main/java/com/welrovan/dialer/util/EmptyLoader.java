package com.welrovan.dialer.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * A loader that never delivers. Holding one keeps the loader manager started, so the other
 * loaders of the screen are kept across restarts.
 */
public class EmptyLoader extends Loader<Object> {

    public EmptyLoader(Context context) {
        super(context);
    }

    public static class Callback implements LoaderManager.LoaderCallbacks<Object> {
        private final Context context;

        public Callback(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public Loader<Object> onCreateLoader(int id, Bundle args) {
            return new EmptyLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<Object> loader, Object data) {
        }

        @Override
        public void onLoaderReset(Loader<Object> loader) {
        }
    }
}
