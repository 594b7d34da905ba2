/*
 * Module entry that maps a view type to a new dialog view for the given activity and parameters;
 * onInit only logs.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.dynamic.module.Module;
import com.vivo.unionsdk.ui.DialogView;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

/**
 * Builds the dialog views of this package; named by the SDK_MODULE_DIALOG meta-data.
 */
public class DialogModule implements Module {

    @Override
    public void onInit(Context context) {
        LOG.d("DialogModule", "onInit");
    }

    @Override
    public DialogView createView(int viewType, Activity activity, Map params) {
        switch (viewType) {
            case DialogView.VIEW_AUTHENTIC:
                return new AuthenticDialogActivity(activity, params);
            case DialogView.VIEW_ANTI_ADDICTION:
                return new AntiAddictionActivity(activity, params);
            // Any other view type yields null, so the caller gets no view.
            default:
                return null;
        }
    }
}
