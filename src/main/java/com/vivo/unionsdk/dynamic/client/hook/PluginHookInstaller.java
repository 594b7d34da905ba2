package com.vivo.unionsdk.dynamic.client.hook;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.io.File;

/**
 * Installs the hook a plugin client needs; the bundled client needs none.
 */
public class PluginHookInstaller {

    public interface InstallCallback {
        void onInstalled(boolean success);
    }

    public static void install(Context context, String apkPath, InstallCallback callback) {
        // No plugin: nothing to hook. A plugin: its APK must still be in place.
        boolean success = TextUtils.isEmpty(apkPath) || new File(apkPath).exists();
        LOG.d("PluginHookInstaller", "install hook, apkPath = " + apkPath + ", success = " + success);
        // The callback runs before install returns.
        callback.onInstalled(success);
    }
}
