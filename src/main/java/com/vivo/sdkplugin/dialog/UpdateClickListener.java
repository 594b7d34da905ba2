/*
 * Click handler for UpdateVersionDialog's update button. The first tap sets the dialog's
 * clickHandled flag, reports code 289 with click type 0, and opens a fixed page in the browser
 * from the host activity.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;
import android.view.View;

import com.vivo.unionsdk.utils.Helpers;

class UpdateClickListener implements View.OnClickListener {
    final AuthenticDialogActivity.UpdateVersionDialog dialog;

    UpdateClickListener(AuthenticDialogActivity.UpdateVersionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the first tap opens the update page.
        if (dialog.clickHandled) {
            return;
        }
        // The flag lives on the dialog, so it stays set for the life of that dialog instance.
        dialog.clickHandled = true;
        AuthenticDialogActivity.reportEvent(this.dialog.getContext(), "289", "0");
        // getHostContext is cast to Activity, so it must return the hosting Activity or this
        // throws ClassCastException.
        Helpers.openByBrowser((Activity) this.dialog.getHostContext(), "https://topic.example/joint/index.html");
    }
}
