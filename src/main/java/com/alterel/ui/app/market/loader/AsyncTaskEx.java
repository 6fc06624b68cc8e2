package com.alterel.ui.app.market.loader;

import android.os.AsyncTask;

/**
 * The market's background task: the platform's AsyncTask (with its Status) under the name its
 * callers use.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
