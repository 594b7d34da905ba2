package com.vivo.unionsdk.dynamic.loader;

import android.content.Context;

import com.vivo.unionsdk.open.SdkInitCallback;

/**
 * Reports the client's init result, then passes it to the callback set on the manager.
 */
class ClientInitCallback implements SdkInitCallback {

    final SdkInitManager manager;

    ClientInitCallback(SdkInitManager manager) {
        this.manager = manager;
    }

    @Override
    public void onInitResult(Context context, String code, String reason) {
        // The result is reported before the manager's callback runs, so it is recorded even when
        // no callback is set.
        manager.reportInitResult(context, code, reason);
        if (manager.initCallback != null) {
            manager.initCallback.onInitResult(context, code, reason);
        }
    }
}
