/*
 * Handles the cancel button of GameBuyDialog: it reports code 291 with click type 1, cancels the
 * dialog, then sends result 106 to AuthManager.
 */
package com.vivo.sdkplugin.dialog;

import android.view.View;

import com.vivo.unionsdk.manager.AuthManager;

class CancelBuyClickListener implements View.OnClickListener {
    final AuthenticDialogActivity.GameBuyDialog dialog;

    CancelBuyClickListener(AuthenticDialogActivity.GameBuyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AuthenticDialogActivity.reportEvent(this.dialog.getContext(), "291", "1");
        this.dialog.cancel();
        AuthManager.getInstance().notifyResult(106);
    }
}
