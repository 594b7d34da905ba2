/*
 * Click handler for the only button of the play-time notice; a tap ends the current process
 * through Helpers without dismissing the dialog first.
 */
package com.vivo.sdkplugin.dialog;

import android.view.View;

import com.vivo.unionsdk.utils.Helpers;

class ExitClickListener implements View.OnClickListener {
    final AntiAddictionActivity.AntiAddictionDialog dialog;

    ExitClickListener(AntiAddictionActivity.AntiAddictionDialog dialog) {
        this.dialog = dialog;
    }

    // Confirming the anti-addiction prompt ends the game process.
    @Override
    public void onClick(View v) {
        Helpers.killCurrentProcess();
    }
}
