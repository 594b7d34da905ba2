/*
 * Hosts the authentication dialogs and picks one from the "type" param. "1" shows
 * UpdateVersionDialog, "2" shows GameBuyDialog, and any other value finishes the host at once and
 * sends result 107 to AuthManager. Each shown choice first sends its own report code through
 * ReportHelper, then keeps the dialog in currentDialog so onRestart can forward to it. Buttons and
 * the back key pass their outcome to AuthManager.notifyResult, either here or in the click
 * listener classes. For type "1", every restart of the host also finishes it and reports 102.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.manager.AuthManager;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.ui.DialogView;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

public class AuthenticDialogActivity extends DialogView {
    /**
     * Stays null when the type was not recognised, and every later use checks for that.
     */
    private BaseDialog currentDialog;

    public AuthenticDialogActivity(Activity activity, Map params) {
        super(activity, params);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        String typeString = (String) this.params.get("type");
        LOG.d("Authentic.AuthenticDialogActivity", "onCreate type = " + typeString);
        // String.valueOf turns a missing type into the text "null", so it falls to default instead
        // of throwing inside the switch.
        switch (String.valueOf(typeString)) {
            case "1":
                ReportHelper.report(this.activity, "288");
                currentDialog = new UpdateVersionDialog(this.activity);
                break;
            case "2":
                ReportHelper.report(this.activity, "290");
                currentDialog = new GameBuyDialog(this.activity);
                break;
            default:
                // Nothing is built on this path, so currentDialog stays null and the block below
                // is skipped.
                finish();
                AuthManager.getInstance().notifyResult(107);
                break;
        }

        if (currentDialog != null) {
            // Attached before show, so a cancellation of the dialog is routed to
            // DialogCancelListener with this host.
            currentDialog.setOnCancelListener(new DialogCancelListener(this));
            currentDialog.show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LOG.d("Authentic.AuthenticDialogActivity", "onRestart");
        if (this.currentDialog != null) {
            // Lets the visible dialog react when the host comes back to the foreground.
            this.currentDialog.onRestart();
        }
        // TextUtils.equals tolerates null, so a missing type simply fails the check; for type "1"
        // this runs on every restart, whatever the dialog did.
        if (TextUtils.equals((CharSequence) this.params.get("type"), "1")) {
            finish();
            AuthManager.getInstance().notifyResult(102);
        }
    }

    /**
     * Shared report path for the dialogs and listeners here; clickType "0" is sent for a positive
     * button, "1" for the cancel button and "2" for the back key.
     */
    public static void reportEvent(Context context, String code, String clickType) {
        ReportHelper.report(context, code, clickType);
    }

    @Override
    public boolean handleBackPressed() {
        LOG.d("Authentic.AuthenticDialogActivity", "onBackPressed");
        return super.handleBackPressed();
    }

    @Override
    protected int getDialogType() {
        return TYPE_DIALOG;
    }

    public static class GameBuyDialog extends BaseDialog {
        public GameBuyDialog(Context context) {
            super(context);
            initContent();
        }

        public void initContent() {
            setTitle("购买此付费游戏");
            setMessage("此游戏为付费游戏，需要购买后才能打开");
            getPositiveButton("立即购买").setOnClickListener(new PurchaseClickListener(this));
            getNegativeButton("取消").setOnClickListener(new CancelBuyClickListener(this));
            LOG.d("Authentic.AuthenticDialogActivity", "GameBuyDialog show ");
        }

        @Override
        public void onBackPressed() {
            // Runs the base back handling first, then reports code 291 with click type 2 and
            // result 106, the same result the cancel button sends.
            super.onBackPressed();
            AuthenticDialogActivity.reportEvent(getContext(), "291", "2");
            AuthManager.getInstance().notifyResult(106);
        }
    }

    public static class UpdateVersionDialog extends BaseDialog {
        public UpdateVersionDialog(Context context) {
            super(context);
            initContent();
        }

        public void initContent() {
            setTitle("发现新版本");
            setMessage("优化游戏付费功能，提升用户体验");
            getPositiveButton("更新").setOnClickListener(new UpdateClickListener(this));
            getNegativeButton("取消").setOnClickListener(new UpdateCancelClickListener(this));
            LOG.d("Authentic.AuthenticDialogActivity", "UpdateVersionDialog show ");
        }

        @Override
        public void onBackPressed() {
            // Same back handling as GameBuyDialog, except that the result sent is 101.
            super.onBackPressed();
            AuthenticDialogActivity.reportEvent(getContext(), "291", "2");
            AuthManager.getInstance().notifyResult(101);
        }
    }
}
