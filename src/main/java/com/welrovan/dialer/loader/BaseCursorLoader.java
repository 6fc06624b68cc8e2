/*
 * Keeps its own copy of each query part as it is set, while still passing each part to
 * CursorLoader. A subclass's loadInBackground can therefore read the uri, projection, selection,
 * arguments and sort order. cancelLoadInBackground cancels the subclass's cancellationSignal while
 * holding the loader's lock. A query stops early only if the subclass stores its signal in that
 * field.
 */
package com.welrovan.dialer.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.os.CancellationSignal;

/**
 * A cursor loader whose query parts, cancellation signal and observer are open to subclasses, so
 * they can run queries of their own in loadInBackground.
 */
public abstract class BaseCursorLoader extends CursorLoader {
    /**
     * Subclasses can register this observer on the cursor they return, so a content change makes
     * the loader load again.
     */
    protected final ForceLoadContentObserver observer = new ForceLoadContentObserver();
    protected Uri uri;
    protected String[] projection;
    protected String selection;
    protected String[] selectionArgs;
    protected String sortOrder;
    protected CancellationSignal cancellationSignal;

    public BaseCursorLoader(Context context) {
        super(context);
    }

    @Override
    public abstract Cursor loadInBackground();

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        // Locks on the loader, so a subclass that sets or clears cancellationSignal in
        // synchronized(this) never races this cancel.
        synchronized (this) {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
        }
    }

    @Override
    public void setUri(Uri uri) {
        // The superclass keeps its own copy as well, so its state matches these fields.
        super.setUri(uri);
        this.uri = uri;
    }

    @Override
    public void setProjection(String[] projection) {
        super.setProjection(projection);
        this.projection = projection;
    }

    @Override
    public void setSelection(String selection) {
        super.setSelection(selection);
        this.selection = selection;
    }

    @Override
    public void setSelectionArgs(String[] selectionArgs) {
        super.setSelectionArgs(selectionArgs);
        this.selectionArgs = selectionArgs;
    }

    @Override
    public void setSortOrder(String sortOrder) {
        super.setSortOrder(sortOrder);
        this.sortOrder = sortOrder;
    }
}
