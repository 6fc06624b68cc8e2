// Stand-in for the LeakCanary fork's LeakCallback: the heap-dump listener of LeakCanary 1.4 plus
// the fork's leak and trace callbacks.
package com.squareup.leakcanary;

public interface LeakCallback extends HeapDump.Listener {

    void leaked(int memSize, String className);

    void onTraceAnalyzed(String trace);

    boolean checkIfDumpHeapFile();
}
