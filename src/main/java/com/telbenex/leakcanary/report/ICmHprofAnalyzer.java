/*
 * Contract that lets a caller veto heap dumps and receive finished dumps with their dump time.
 */
package com.telbenex.leakcanary.report;

import com.squareup.leakcanary.HeapDump;

public interface ICmHprofAnalyzer {
    public boolean checkIfDumpHeapFile(boolean isEvent);
    public void onAnalyzer(HeapDump drapDump, boolean isFile, long dumpTime);
}
