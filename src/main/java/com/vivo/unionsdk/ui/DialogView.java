package com.vivo.unionsdk.ui;

import android.app.Activity;

import java.util.Map;

/**
 * A view shown by {@link DialogActivity}, which forwards its lifecycle here.
 */
public abstract class DialogView {

    /**
     * AuthManager starts this view with a "type" parameter.
     */
    public static final int VIEW_AUTHENTIC = 1;
    public static final int VIEW_ANTI_ADDICTION = 2;

    /**
     * Only the dialog shows, over a transparent window.
     */
    public static final int TYPE_DIALOG = 1;

    protected Activity activity;
    protected Map params;

    public DialogView(Activity activity, Map params) {
        this.activity = activity;
        this.params = params;
    }

    protected void onCreate() {
    }

    protected void onRestart() {
    }

    protected void onStop() {
    }

    /**
     * @return true when the back key was consumed
     */
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * Ends the hosting activity, not just this view.
     */
    public void finish() {
        activity.finish();
    }

    /**
     * DialogActivity reads this once in its onCreate, before calling onCreate here.
     */
    protected abstract int getDialogType();
}
