package com.vivo.unionsdk.dynamic.loader;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;

/**
 * Runs on the UI thread when loading takes too long: the callback, if not yet served, gets the
 * bundled client with loadWay 1.
 */
class TimeoutTask extends SafetyTask {

    final ClientLoader loader;
    final Context context;
    final int appType;

    TimeoutTask(ClientLoader loader, Context context, int appType) {
        this.loader = loader;
        this.context = context;
        this.appType = appType;
    }

    @Override
    public void doTask() {
        ClientLoader.LoadCallback callback = loader.loadCallback;
        if (callback != null) {
            LOG.w("ClientLoader", "load client timeout, use local version");
            // The field is cleared before the callback runs, so this task serves a given callback
            // at most once.
            loader.loadCallback = null;
            // loadWay 1 marks that the bundled client was used.
            callback.onClientLoaded(loader.createLocalClient(context, appType), 1);
        }
    }
}
