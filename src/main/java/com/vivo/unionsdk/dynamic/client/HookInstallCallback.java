package com.vivo.unionsdk.dynamic.client;

import android.content.Context;

import com.vivo.unionsdk.dynamic.client.hook.PluginHookInstaller;
import com.vivo.unionsdk.dynamic.module.ModuleLoader;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.SdkInitCallback;

import java.util.Map;

/**
 * Ends initSdk: loads the modules named in the config once the hook is in place, then reports
 * the result to the loader's callback and to the game's.
 */
class HookInstallCallback implements PluginHookInstaller.InstallCallback {

    final BaseSdkClient owner;
    final Map config;
    final Context context;
    final SdkInitCallback callback;

    HookInstallCallback(BaseSdkClient owner, Map config, Context context, SdkInitCallback callback) {
        this.owner = owner;
        this.config = config;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onInstalled(boolean success) {
        if (success) {
            // Modules load only after a successful hook; a failure still reports, with code "1".
            ModuleLoader.loadModules(context, config);
        }
        String code = success ? "0" : "1";
        String reason = success ? "init success" : "hook install failed";
        // The loader's callback runs first, after any modules have loaded.
        callback.onInitResult(context, code, reason);
        // The game's callback is optional; without one only the loader hears the result.
        InitCallback initCallback = owner.configInfo.getInitCallback();
        if (initCallback != null) {
            initCallback.onInitResult(code, reason);
        }
    }
}
