/*
 * start is a System.currentTimeMillis stamp. doTask writes now minus start into the stats shared
 * with loadCallback before sending event 383, so the report carries it. For example, start 1000
 * and now 1250 give uiDuration 250.
 */
package com.vivo.unionsdk.dynamic.loader;

import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.utils.SafetyTask;

/**
 * Records the time of the UI-thread stage and reports the init timing.
 */
class ReportTask extends SafetyTask {

    final ClientLoadCallback loadCallback;
    final long start;

    ReportTask(ClientLoadCallback loadCallback, long start) {
        this.loadCallback = loadCallback;
        this.start = start;
    }

    @Override
    public void doTask() {
        loadCallback.stats.uiDuration = System.currentTimeMillis() - start;
        StabilityReporter.reportInitStats(loadCallback.context, loadCallback.stats);
    }
}
