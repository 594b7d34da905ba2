/*
 * Builds the ISdkClient, either from an installed plugin version when config, app type and Android
 * version allow it, or from the bundled local policy. load posts a 5s timeout task to the UI
 * thread and a load task to a worker thread, and loadClient hands the result to the callback. The
 * callback is cleared after its first use, so a later loadClient call does not notify again. Each
 * create path also sets degradeClient as a side effect, and getClient returns it.
 */
package com.vivo.unionsdk.dynamic.loader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.dynamic.cache.PluginInfo;
import com.vivo.unionsdk.dynamic.cache.SdkCache;
import com.vivo.unionsdk.dynamic.update.check.UpdateChecker;
import com.vivo.unionsdk.dynamic.client.internal.ClientPolicyImpl;
import com.vivo.unionsdk.dynamic.loader2.SdkLoader;
import com.vivo.unionsdk.dynamic.stability.CrashReporter;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

class ClientLoader {

    LoadCallback loadCallback;
    /**
     * Written by whichever create path ran last, so after a failed plugin load it holds the local
     * degrade client.
     */
    private ISdkClient degradeClient;

    public interface LoadCallback {
        void onClientLoaded(ISdkClient client, int loadWay);
    }

    void load(final Context context, LoadCallback callback, final int appType) {
        loadCallback = callback;

        // Timeout guard, posted with a 5s delay
        TimeoutTask timeoutTask = new TimeoutTask(this, context, appType);
        ThreadUtils.runOnUiThread(5000L, timeoutTask);

        // Load on a worker thread
        ThreadUtils.runOnWorkerThread(new LoadTask(this, context, appType, timeoutTask));
    }

    public ISdkClient getClient() {
        return degradeClient;
    }

    final void loadClient(Context context, int appType) {
        ISdkClient client = null;
        // Dynamic loading stays on unless the config value is something other than exactly "1"; a
        // missing key gives "1".
        boolean useSdkLoad = TextUtils.equals(ConfigManager.getInstance().getString("useSdkLoad", "1"), "1");
        // For example, loadMinVer "26" on an API 24 device skips the plugin and uses the local
        // client; a missing key gives API 23 (M).
        int minVer = Helpers.stringToInt(ConfigManager.getInstance().getString("loadMinVer", String.valueOf(Build.VERSION_CODES.M)), Build.VERSION_CODES.M);

        // 0: dynamic client loaded, 1: no dynamic client used, 2: dynamic client not installed
        int loadWay = 1;
        // Plugin loading needs all three conditions; otherwise loadWay stays 1 and the local
        // client is built below.
        if (Helpers.isThirdApp() && useSdkLoad && Build.VERSION.SDK_INT >= minVer) {

            if (!Helpers.isVivoMobile()) {
                UpdateChecker.startUpdateCheck(context);
            }

            PluginInfo latest = SdkCache.getInstance(context).getActive();
            if (latest != null) {
                LOG.d("ClientLoader", "find new version, use version " + latest.version);
                client = loadDynamicClient(context, latest, appType);
                // A Throwable during plugin loading already yields the local client, so null here
                // means only that SdkLoader.install returned false (loadWay 2).
                loadWay = client == null ? 2 : 0;
                StabilityReporter.reportLoadResult(context, loadWay, latest.version, 1);
            }
        }

        if (client == null) {
            LOG.d("ClientLoader", "no new version, use local version");
            // Use the local SDK as the default client
            client = createLocalClient(context, appType);
        }

        // The callback is cleared after delivery, so at most one onClientLoaded comes from this
        // loader until load sets it again.
        if (loadCallback != null) {
            loadCallback.onClientLoaded(client, loadWay);
            loadCallback = null;
        }
    }

    final ISdkClient createLocalClient(Context context, int appType) {
        IClientPolicy policy = new ClientPolicyImpl();
        degradeClient = policy.createDegradeClient(context);
        // drainStats releases the collector, so only the first client created gets the collected
        // stats. Any later creation, such as a fallback after the plugin failed, gets an empty
        // SparseArray.
        return policy.createClient(context, "4.7.6.3", SdkInitManager.getInstance().drainStats(context), appType);
    }

    /**
     * Any Throwable from the plugin path is reported to CrashReporter and replaced by the local
     * client, so this never returns null because of an exception.
     */
    private ISdkClient loadDynamicClient(Context context, PluginInfo latest, int appType) {
        try {
            return createDynamicClient(context, latest, appType);
        } catch (Throwable e) {
            // Try again in local sdk
            CrashReporter.getInstance().report(e, false);
            return createLocalClient(context, appType);
        }
    }

    private ISdkClient createDynamicClient(Context context, PluginInfo latest, int appType) {
        // Class.forName with initialize false delays the class's static setup until newInstance.
        // Install must succeed first, or the class loader is never built.
        try {
            if (!SdkLoader.install(context, latest)) {
                return null;
            }

            // Load the policy implementation through the plugin's class loader
            IClientPolicy policy = (IClientPolicy) Class.forName("com.vivo.unionsdk.dynamic.client.internal.ClientPolicyImpl",
                    false, SdkLoader.createClassLoader(context, latest)).newInstance();
            degradeClient = policy.createDegradeClient(context);
            return policy.createClient(context, "4.7.6.3", SdkInitManager.getInstance().drainStats(context), appType);
        } catch (Throwable e) {
            // Checked exceptions leave unwrapped, so loadDynamicClient's catch sees the original
            // Throwable.
            throw sneakyThrow(e);
        }
    }

    // Rethrows the throwable unchanged, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The declared RuntimeException return lets callers write "throw sneakyThrow(e)" so the
        // compiler treats the path as ending; the method itself never returns.
        throw (T) thrown;
    }
}
