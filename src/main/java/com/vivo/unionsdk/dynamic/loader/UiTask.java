package com.vivo.unionsdk.dynamic.loader;

import com.vivo.unionsdk.utils.SafetyTask;

/**
 * UI-thread stage of init: starts the dispatcher with the loaded client, then reports the timing.
 */
class UiTask extends SafetyTask {

    final ClientLoadCallback loadCallback;
    final ReportTask reportTask;

    UiTask(ClientLoadCallback loadCallback, ReportTask reportTask) {
        this.loadCallback = loadCallback;
        this.reportTask = reportTask;
    }

    @Override
    public void doTask() {
        loadCallback.manager.initWithDispatcher(loadCallback.context, loadCallback.appId, loadCallback.configInfo);
        // reportTask runs directly on this thread, so its uiDuration includes the time spent in
        // initWithDispatcher.
        reportTask.run();
    }
}
