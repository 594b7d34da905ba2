/*
 * Installs, loads and removes downloaded SDK plugin APKs. install verifies a plugin (API and
 * version numbers, the file's SHA-256, and the signer's SHA-256), extracts its native libraries,
 * marks it installed and adds it to SdkCache. createClassLoader copies the APK's SDK_MODULE_
 * meta-data and its path into SdkInitManager and builds an SdkClassLoader over the APK. uninstall
 * deletes the plugin's working directory and its APK. All three derive the same directory,
 * filesDir/vivounionsdk_update/<hashCode of the name>.
 */
package com.vivo.unionsdk.dynamic.loader2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.unionsdk.dynamic.cache.PluginInfo;
import com.vivo.unionsdk.dynamic.cache.SdkCache;
import com.vivo.unionsdk.dynamic.loader.SdkClassLoader;
import com.vivo.unionsdk.dynamic.loader.SdkInitManager;
import com.vivo.unionsdk.dynamic.stability.CrashReporter;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.util.Set;

public class SdkLoader {
    public static ClassLoader createClassLoader(Context pluginCtx, PluginInfo info) {
        // Read metadata from sdk apk
        PackageManager pm = pluginCtx.getPackageManager();
        PackageInfo pluginPkgInfo = pm.getPackageArchiveInfo(info.apkPath, PackageManager.GET_META_DATA);
        Bundle bundle = pluginPkgInfo.applicationInfo.metaData;
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                // Only keys with this prefix are forwarded, the same prefix
                // ModuleLoader.loadModules filters on.
                if (!TextUtils.isEmpty(key) && key.startsWith("SDK_MODULE_")) {
                    SdkInitManager.getInstance().addParam(key, bundle.getString(key));
                }
            }
        }
        SdkInitManager.getInstance().addParam("apkPath", info.apkPath);

        String baseDirName = pluginCtx.getFilesDir().getAbsolutePath() + "/" + "vivounionsdk_update/" + info.name.hashCode();
        String libsDir = baseDirName + "/lib";
        String odexDir = baseDirName + "/optimizedDir";
        // Only the optimized-code directory is created here; the lib directory is created by
        // NativeLibsInstaller during install.
        new File(odexDir).mkdirs();

        // The loader is built with the loader that loaded Context as its parent, and SdkLoader's
        // own loader is then passed to it through setParentLoader.
        SdkClassLoader clsLoader = new SdkClassLoader(info.apkPath, odexDir,
                libsDir, Context.class.getClassLoader());
        clsLoader.setParentLoader(SdkLoader.class.getClassLoader());
        return clsLoader;
    }

    public static boolean install(Context context, PluginInfo pluginInfo) {
        // Verification runs before the installed check, so the file is hashed again even for a
        // plugin already marked installed.
        if (!verifySdk(pluginInfo)) {
            return false;
        }

        try {
            if (pluginInfo.installed) {
                return true;
            }
            String baseDirName = context.getFilesDir().getAbsolutePath() + "/" + "vivounionsdk_update/" + pluginInfo.name.hashCode();
            String libsDir = baseDirName + "/lib";

            NativeLibsInstaller.install(context, pluginInfo.apkPath, libsDir);

            // The flag is set only after the libraries are extracted; an exception before this
            // point leaves it false, records the crash and returns false.
            pluginInfo.installed = true;
            // Adding to the cache may delete the lowest-version plugin once more than five are
            // held.
            SdkCache.getInstance(context).add(pluginInfo);

            return true;
        } catch (Exception ex) {
            CrashReporter.getInstance().record(ex, false);
        }
        return false;
    }

    public static void uninstall(Context context, PluginInfo pluginInfo) {
        String baseDirName = context.getFilesDir().getAbsolutePath() + "/" + "vivounionsdk_update/" + pluginInfo.name.hashCode();

        // Only files are removed here; SdkCache.evict and SdkCache.delete, which call this, update
        // the cached state themselves.
        FileUtils.delete(new File(baseDirName));

        FileUtils.delete(new File(pluginInfo.apkPath));
    }

    private static boolean verifySdk(PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            return false;
        }
        File file = new File(pluginInfo.apkPath);
        // Only plugin API version 1 with a version above 4763 is accepted.
        if (1 != pluginInfo.apiVersion || 4763 >= pluginInfo.version) {
            LOG.e("SdkInstaller", "verify version error");
            return false;
        }

        // 校验 sha256
        String digest = FileUtils.digest(file, "SHA-256");
        // Any difference between the computed digest and the one stored in pluginInfo rejects the
        // plugin.
        if (!TextUtils.equals(digest, pluginInfo.digest)) {
            LOG.e("SdkInstaller", "verify digest error" + " expect=" + pluginInfo.digest + " but actual=" + digest);
            return false;
        }

        // 验证签名
        String signature = Helpers.getSignatureSha256(pluginInfo.apkPath);
        // The APK's signature digest must equal this fixed string exactly; any other value rejects
        // the plugin.
        if (!"D18650CDE78C0CE66E1C1AF75DEE8C7772D4B8BB50239FA58A76E8F68EED2A9E".equals(signature)) {
            LOG.e("SdkInstaller", "sign verify error : " + signature);
            return false;
        }
        return true;
    }
}
