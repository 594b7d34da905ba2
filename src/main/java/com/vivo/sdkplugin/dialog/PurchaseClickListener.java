/*
 * Click handler for GameBuyDialog's buy button. It reports code 291 with click type 0 and
 * dismisses the dialog. Then it sends a PurchaseRequest through RequestManager, with
 * PurchaseCallback receiving the reply.
 */
package com.vivo.sdkplugin.dialog;

import android.view.View;

import com.vivo.sdkplugin.request.PurchaseRequest;
import com.vivo.unionsdk.manager.AuthManager;
import com.vivo.unionsdk.manager.RequestManager;

class PurchaseClickListener implements View.OnClickListener {
    final AuthenticDialogActivity.GameBuyDialog dialog;

    PurchaseClickListener(AuthenticDialogActivity.GameBuyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AuthenticDialogActivity.reportEvent(this.dialog.getContext(), "291", "0");
        // dismiss, unlike cancel in CancelBuyClickListener, does not fire the cancel listener, so
        // the host's DialogCancelListener is not called on this path.
        this.dialog.dismiss();
        PurchaseRequest request = new PurchaseRequest();
        // The request carries the auth info AuthManager holds at the time of the click, and the
        // dialog context's package name goes with the send.
        request.setAuthInfo(AuthManager.getInstance().getAuthInfo());
        RequestManager.getInstance().sendRequest(request, new PurchaseCallback(this), this.dialog.getContext().getPackageName());
    }
}
