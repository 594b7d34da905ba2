/*
 * Cancel handler of the update dialog: logs an event, cancels the dialog, then reports result 101
 * to the auth manager.
 */
package com.vivo.sdkplugin.dialog;

import android.view.View;

import com.vivo.unionsdk.manager.AuthManager;

/**
 * Handles the cancel button of the update prompt.
 */
class UpdateCancelClickListener implements View.OnClickListener {
    final AuthenticDialogActivity.UpdateVersionDialog dialog;

    UpdateCancelClickListener(AuthenticDialogActivity.UpdateVersionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AuthenticDialogActivity.reportEvent(this.dialog.getContext(), "289", "1");
        this.dialog.cancel();
        AuthManager.getInstance().notifyResult(101);
    }
}
