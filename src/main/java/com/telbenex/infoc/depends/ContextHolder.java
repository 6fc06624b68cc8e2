/*
 * Holds one process-wide Android Context in a lazily created singleton. Other classes read it
 * through getInstance().getContext(), which returns null until setContext has run.
 */
package com.telbenex.infoc.depends;

import android.content.Context;

public class ContextHolder {
    private static volatile ContextHolder instance = null;
    private Context context = null;

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        // Double-checked locking: volatile on instance makes this unlocked read see a fully built
        // object.
        if (instance != null) {
            return instance;
        }
        synchronized (ContextHolder.class) {
            if (instance == null) {
                instance = new ContextHolder();
            }
        }
        return instance;
    }

    public void setContext(Context c) {
        context = c;
    }

    public Context getContext() {
        return context;
    }
}
