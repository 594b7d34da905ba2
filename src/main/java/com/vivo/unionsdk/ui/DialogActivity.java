/*
 * start packs the view type and params into an Intent. onCreate asks each registered module in
 * turn for a view and keeps the first non-null one. The activity then forwards onRestart, onStop
 * and the back key to that view. If no module builds one, the activity finishes at once and the
 * later hooks skip the null view.
 */
package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.vivo.unionsdk.dynamic.module.Module;
import com.vivo.unionsdk.dynamic.module.ModuleRegistry;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the {@link DialogView} that the first registered module able to build it creates.
 */
public class DialogActivity extends Activity {

    private static final String KEY_VIEW_TYPE = "viewType";
    private static final String KEY_PARAMS = "params";

    private DialogView view;

    public static void start(Context context, int viewType, Map params) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra(KEY_VIEW_TYPE, viewType);
        // Copied into a HashMap because Intent extras need a Serializable value; every value in it
        // must be serializable too, and a null params throws here.
        intent.putExtra(KEY_PARAMS, new HashMap(params));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives type 0, which matches neither VIEW_AUTHENTIC nor
        // VIEW_ANTI_ADDICTION.
        int viewType = getIntent().getIntExtra(KEY_VIEW_TYPE, 0);
        Map params = (Map) getIntent().getSerializableExtra(KEY_PARAMS);
        for (Module module : ModuleRegistry.getInstance().getModules()) {
            view = module.createView(viewType, this, params);
            if (view != null) {
                break;
            }
        }
        if (view == null) {
            LOG.e("DialogActivity", "no module creates view type " + viewType);
            finish();
            return;
        }
        // Only TYPE_DIALOG views get a transparent window; other types keep the theme's
        // background.
        if (view.getDialogType() == DialogView.TYPE_DIALOG) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        view.onCreate();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (view != null) {
            view.onRestart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (view != null) {
            view.onStop();
        }
    }

    @Override
    public void onBackPressed() {
        // When the view returns true the key is consumed; otherwise, or without a view, the
        // default back handling runs.
        if (view == null || !view.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
