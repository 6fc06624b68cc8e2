/*
 * Receives the scanned process list (possibly null), then its count and memory total.
 */
package com.alterel.boost.onetap.utils;

import com.alterel.boostengine.process.ProcessModel;

import java.util.List;

public interface IProcessCleanCallback {
    void onScanFinish(List<ProcessModel> cleanList);
    void onCleanResult(int count, long memsize);
}
