/*
 * Listener for the purchase request that reaches the host activity through the click listener's
 * dialog.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;

import com.vivo.unionsdk.manager.AuthManager;
import com.vivo.unionsdk.net.RequestError;
import com.vivo.unionsdk.net.Response;
import com.vivo.unionsdk.net.ResponseListener;
import com.vivo.unionsdk.utils.LOG;

/**
 * Result of the purchase request: closes the host and reports 100 (paid), 103 (not paid) or 104
 * (request failed).
 */
class PurchaseCallback implements ResponseListener {
    final PurchaseClickListener listener;

    PurchaseCallback(PurchaseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDataLoadSucceeded(Response response) {
        // The host is closed before the result is reported, in both paths; its context must be an
        // Activity or the cast throws.
        finishHost();
        // A missing "paid" field reads as false and reports 103.
        AuthManager.getInstance().notifyResult(response.data.optBoolean("paid") ? 100 : 103);
    }

    @Override
    public void onDataLoadFailed(RequestError error) {
        LOG.e("PurchaseCallback", "purchase request failed");
        finishHost();
        AuthManager.getInstance().notifyResult(104);
    }

    private void finishHost() {
        ((Activity) listener.dialog.getHostContext()).finish();
    }
}
