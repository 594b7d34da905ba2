/*
 * doTask runs loadClient for appType on its own thread and only after that returns removes
 * timeoutTask from the UI queue, so the timeout guard stays pending for the whole load and can
 * still serve the bundled client if loading is slow.
 */
package com.vivo.unionsdk.dynamic.loader;

import android.content.Context;

import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

/**
 * Loads the client on the worker thread, then drops the pending timeout guard.
 */
class LoadTask extends SafetyTask {

    final ClientLoader loader;
    final Context context;
    final int appType;
    final TimeoutTask timeoutTask;

    LoadTask(ClientLoader loader, Context context, int appType, TimeoutTask timeoutTask) {
        this.loader = loader;
        this.context = context;
        this.appType = appType;
        this.timeoutTask = timeoutTask;
    }

    @Override
    public void doTask() {
        loader.loadClient(context, appType);
        ThreadUtils.removeUiTask(timeoutTask);
    }
}
