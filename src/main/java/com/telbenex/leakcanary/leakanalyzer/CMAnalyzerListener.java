/*
 * Runs the heap analyzer over a dump, using the dump's excluded references and reference key, and
 * keeps the result for getResult. The other callbacks do nothing.
 */
package com.telbenex.leakcanary.leakanalyzer;

import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.HeapAnalyzer;
import com.squareup.leakcanary.HeapDump;
import com.squareup.leakcanary.LeakCallback;

public class CMAnalyzerListener implements LeakCallback {

    protected AnalysisResult result;

    @Override
    public void analyze(HeapDump heapDump) {
        // A null dump leaves the previous result in place, which is null if there is none.
        if (heapDump != null) {
            result = new HeapAnalyzer(heapDump.excludedRefs).checkForLeak(heapDump.heapDumpFile, heapDump.referenceKey);
        }
    }

    @Override
    public boolean checkIfDumpHeapFile() {
        return false;
    }

    @Override
    public void onTraceAnalyzed(String trace) {
    }

    @Override
    public void leaked(int count, String key) {
    }

    public AnalysisResult getResult() {
        return result;
    }
}
