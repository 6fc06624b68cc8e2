/*
 * Connects LeakCanary's leak callbacks to an optional ICmHprofAnalyzer. leaked stores the leaking
 * class name and size, and checkIfDumpHeapFile and postService read them later.
 * checkIfDumpHeapFile refuses whitelisted classes; for any other class the analyzer may veto, and
 * the answer is true when no analyzer is set. analyze hands a non-null dump to the analyzer on the
 * main thread along with the dump time. postService instead sends the class, size, process name
 * and dump to LeakAnalyzerService.
 */
package com.telbenex.leakcanary.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.telbenex.leakcanary.leakanalyzer.LeakAnalyzerService;
import com.squareup.leakcanary.HeapDump;
import com.squareup.leakcanary.LeakCallback;

/**
 * Desc: (CM_MEM上报)
 */
public class cm_performance_mem implements LeakCallback{

    public static final String TABLE_NAME = "cm_perf_memory";

    private String mClassName;
    private int mMemSize;
    private ICmHprofAnalyzer mICmHprofAnalyzer;
    private CMHeapDumperEx mHeapDumperEx;

    private Handler mHandler;
    private Context mAppContext;

    public cm_performance_mem(Context context) {
        mAppContext = context;
        // Bound to the main looper so analyzer callbacks run on the UI thread, whatever thread
        // analyze is called from.
        mHandler = new Handler(Looper.getMainLooper());
    }
    public String getLeakActivityName() {
        return mClassName;
    }

    @Override
    public void analyze(final HeapDump  dump) {
        if (dump == null) {
            return;
        }
        postCallback(dump);
    }

    public void postService(final HeapDump  dump) {
        // 启动分析服务
        final Intent intent = new Intent(mAppContext, LeakAnalyzerService.class);
        // These extras carry whatever leaked stored last; before any leaked call they are null and
        // 0.
        intent.putExtra("leak_class", mClassName);
        intent.putExtra("leak_memsize", mMemSize);
        intent.putExtra("leak_process", CmPerformanceReporter.getProcessName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("leak_heapdump", dump);
        intent.putExtras(bundle);
        try {
            mAppContext.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    protected void postCallback(final HeapDump  dump) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mICmHprofAnalyzer != null) {
                    // The dump time falls back to 0 when no CMHeapDumperEx was set, and with no
                    // analyzer the posted task does nothing.
                    mICmHprofAnalyzer.onAnalyzer(dump, true, mHeapDumperEx != null ? mHeapDumperEx.getGenerateDumpTime() : 0);
                }
            }
        });
    }

    @Override
    public void leaked(final int memSize, String className) {
        mClassName = className;
        mMemSize = memSize;
    }

    @Override
    public void onTraceAnalyzed(final String trace) {
        Log.d("PERF", "Memery Leak onTraceAnalyzed = " + trace);
    }

    @Override
    public boolean checkIfDumpHeapFile() {
        if (CmPerformanceWhiteList.isInWhiteList(mClassName)) {
            return false;
        } else {
            boolean isEvent = true;
            if (mICmHprofAnalyzer != null) {
                // The analyzer receives true as the default, and its answer replaces that default.
                isEvent = mICmHprofAnalyzer.checkIfDumpHeapFile(isEvent);
            }
            return isEvent;
        }
    }

    public void setRealLeakCallback(ICmHprofAnalyzer callback) {
        mICmHprofAnalyzer = callback;
    }

    public void setHeapDumperEx(CMHeapDumperEx heapDumperEx) {
        mHeapDumperEx = heapDumperEx;
    }
}
