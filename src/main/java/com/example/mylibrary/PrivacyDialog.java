package com.example.mylibrary;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * The privacy prompt: a title-less dialog that can't be cancelled, over R.layout.dialog_privacy.
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Activity activity) {
        super(activity);
        // Must come before setContentView; a window feature can't be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.dialog_privacy);
    }
}
