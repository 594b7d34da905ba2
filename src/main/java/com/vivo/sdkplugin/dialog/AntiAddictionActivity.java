/*
 * Shows the notice for the daily play-time limit. When the host is created, it reads the "prompt"
 * entry from its params and shows an AntiAddictionDialog with it. If that entry is empty or
 * missing, the dialog uses a built-in HTML-styled message instead. The dialog has one confirm
 * button, wired to ExitClickListener. The back key does nothing on either level: the host returns
 * true from handleBackPressed without calling super, and the dialog's back handler is empty.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.vivo.unionsdk.ui.DialogView;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

public class AntiAddictionActivity extends DialogView {
    public AntiAddictionActivity(Activity activity, Map params) {
        super(activity, params);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The cast expects a String or nothing, and a missing entry arrives as null, which
        // setupContent then replaces with the default text.
        String prompt = (String) this.params.get("prompt");
        new AntiAddictionDialog(this.activity, prompt).show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LOG.d("AntiAddictionActivity", "onRestart");
    }

    @Override
    public boolean handleBackPressed() {
        // Only logs and returns true without deferring to super, unlike AuthenticDialogActivity,
        // which passes the call on.
        LOG.d("AntiAddictionActivity", "onBackPressed");
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected int getDialogType() {
        // Shared by both dialog hosts in this package.
        return TYPE_DIALOG;
    }

    public static class AntiAddictionDialog extends BaseDialog {
        public String prompt;

        public AntiAddictionDialog(Context context, String prompt) {
            super(context);
            this.prompt = prompt;
            // Must follow the field assignment, because setupContent reads this.prompt to decide
            // whether to substitute the default text.
            setupContent();
        }

        @Override
        public void onCreate() {
            // Clears the window background so only DialogLayout's rounded white card shows, with
            // no rectangular frame behind its corners.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DialogLayout dialogLayout = new DialogLayout(this.context, DialogLayout.ButtonType.TYPE_ONE_BUTTON);
            setContentView(dialogLayout, dialogLayout.createDialogParams());
            this.dialogLayout = dialogLayout;
        }

        public void setupContent() {
            setTitle("提示");
            // TextUtils.isEmpty is true for both null and "", so either one yields the default
            // notice.
            if (TextUtils.isEmpty(this.prompt)) {
                this.prompt = "您好！您今日游戏时长已达到限额，进入<font color='#F2AD1E'><strong>未成年人保护模式</strong></font>，可在<font color='#F2AD1E'><strong>每周五，六，日及法定节假日20:00-21:00期间</strong></font>重新获得游戏服务。";
            }
            setMessage(this.prompt);
            View messageView = getMessageView();
            if (messageView instanceof TextView) {
                // Only the left edge is padded: 16dp converted to pixels, 48px at density 3.0,
                // while top, right and bottom padding are reset to 0.
                messageView.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, this.context.getResources().getDisplayMetrics()), 0, 0, 0);
            }
            getPositiveButton("确定").setOnClickListener(new ExitClickListener(this));
        }

        // The prompt cannot be dismissed with the back key.
        @Override
        public void onBackPressed() {
        }
    }
}
