package com.vivo.sdkplugin.dialog;

import android.content.DialogInterface;

/**
 * Closes the host when its dialog is cancelled.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    final AuthenticDialogActivity host;

    DialogCancelListener(AuthenticDialogActivity host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling finishes the whole host activity, not only the dialog.
        host.finish();
    }
}
