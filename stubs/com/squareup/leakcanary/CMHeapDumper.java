// Stand-in for the LeakCanary fork's CMHeapDumper: a HeapDumper that writes into a given file
// path and keeps the toast shown while dumping.
package com.squareup.leakcanary;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

public abstract class CMHeapDumper implements HeapDumper {

    protected final Context context;
    protected final String dumpFilePath;
    protected final Toast toast;

    public CMHeapDumper(Context context, String dumpFilePath, Toast toast) {
        this.context = context;
        this.dumpFilePath = dumpFilePath;
        this.toast = toast;
    }

    @Override
    public abstract File dumpHeap();

    public abstract void cleanup(boolean sync);

    public abstract boolean isLeakStorageWritable();
}
