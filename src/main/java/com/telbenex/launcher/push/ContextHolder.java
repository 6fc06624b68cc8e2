/*
 * Base holder that keeps the given context for subclasses in this package.
 */
package com.telbenex.launcher.push;

import android.content.Context;

class ContextHolder {

    protected Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
