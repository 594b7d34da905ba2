/*
 * Process-wide singleton that drives SDK startup and owns the state the loader and dispatcher
 * share. init sets up config, crash capture, stats, privacy and host blocking, then starts a
 * ClientLoader whose callback fills client and realClient. Callers get a dynamic proxy from
 * getClient, and its handler queues every call into apiDispatcher. initWithDispatcher later starts
 * the dispatcher with realClient so the queued calls run on the UI thread. It must run after
 * loading has set realClient; otherwise the dispatcher holds null and the calls stay queued.
 */
package com.vivo.unionsdk.dynamic.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.account.PrivacyConfig;
import com.vivo.unionsdk.data.stat.collect.StatsCollector;
import com.vivo.unionsdk.dynamic.loader.dispatch.ApiDispatcher;
import com.vivo.unionsdk.dynamic.stability.CrashReporter;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.env.EnvSetup;
import com.vivo.unionsdk.net.SafeHostnameVerifier;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.LOG;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class SdkInitManager {

    /**
     * Null until ClientLoadCallback runs; other code treats null as "still initializing".
     */
    ISdkClient client;
    ISdkClient realClient;
    final HostnameVerifier hostnameVerifier = new SafeHostnameVerifier(false);
    SdkInitCallback initCallback;
    /**
     * Filled from the VivoConfigInfo in init and initWithDispatcher and by addParam, then passed
     * to the dispatcher's init.
     */
    final Map extraParams = new HashMap();
    final ApiDispatcher apiDispatcher = new ApiDispatcher();
    /**
     * Method names SdkInvocationHandler checks with DoubleCallInterceptor, so a quick repeat of
     * these calls is dropped instead of queued.
     */
    static final Set throttledMethods = new HashSet();
    private ISdkClient proxyClient;
    /**
     * Set to null by drainStats once its stats have been handed out.
     */
    private StatsCollector statsCollector = new StatsCollector();
    private boolean initPending = true;

    static {
        throttledMethods.add("payV2");
        throttledMethods.add("payV2Now");
        throttledMethods.add("login");
    }

    /**
     * The holder class is loaded only on the first getInstance call, and class loading runs the
     * one-time construction.
     */
    private static class SingletonHolder {
        private static final SdkInitManager INSTANCE = new SdkInitManager();
    }

    public static SdkInitManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SdkInitManager() {
    }

    private void applyHostBlock(Context context) {
        try {
            // Blocking is off when the key is missing or set to "false"; any other value turns it
            // on.
            if (TextUtils.equals(ConfigManager.getInstance().getString("hostBlockSwitch", "false"), "false")) {
                return;
            }
            String blockingApps = ConfigManager.getInstance().getString("hostBlockPackages", "");
            // A substring check: a list "com.a.bc" also matches package "com.a.b".
            if (!blockingApps.contains(context.getPackageName())) {
                return;
            }
            String hostList = ConfigManager.getInstance().getString("hostBlackList", "");
            // Replaces the default verifier for every HttpsURLConnection in the process, not only
            // this SDK's connections.
            HttpsURLConnection.setDefaultHostnameVerifier(new BlockingHostnameVerifier(this, hostList));
        } catch (Exception e) {
            // A failure here is only logged, so init continues without host blocking.
            LOG.e("SdkInitManager", "SwitchPolicyManager", e);
        }
    }

    public void setInitCallback(SdkInitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public void init(Context context, String appId, VivoConfigInfo configInfo) {

        EnvSetup.setup();

        // Load config
        ConfigManager.getInstance().init(context);

        // Init timing stats
        StabilityReporter.InitStats stats = new StabilityReporter.InitStats();
        // Base time for both loadDuration, set in ClientLoadCallback, and totalDuration below.
        long start = System.currentTimeMillis();

        // Start the crash capture
        CrashReporter.getInstance().init(context);

        // Start collecting stats
        statsCollector.start(context);

        // Record third-party applied information for later use
        configInfo.appendToMap(extraParams);

        // Apply the privacy setting
        PrivacyConfig.getInstance().setPrivacy(configInfo.isPassPrivacy(), configInfo.getAppType());

        // Create agent client, used to enqueue API calls, etc.
        getClient();

        // Configure host blocking
        applyHostBlock(context);

        // load returns at once because loading runs on a worker thread, so totalDuration measures
        // only the synchronous setup.
        ClientLoader loader = new ClientLoader();
        loader.load(context, new ClientLoadCallback(this, loader, stats, start, context,
                appId, configInfo), configInfo.getAppType());

        // Time spent in init
        stats.totalDuration = System.currentTimeMillis() - start;
    }

    public void addParam(String key, String value) {
        extraParams.put(key, value);
    }

    /**
     * The first call flushes and returns the collected stats and drops the collector; every later
     * call returns a new empty SparseArray.
     */
    public SparseArray drainStats(Context context) {
        if (statsCollector == null) {
            return new SparseArray();
        }
        statsCollector.flush(context);
        SparseArray stats = statsCollector.getStats();
        // Release Memory
        statsCollector = null;
        return stats;
    }

    public ClassLoader getClientClassLoader() {
        // Gives the plugin's class loader once a dynamic client is loaded, and this class's own
        // loader before loading finishes.
        return client == null ? getClass().getClassLoader() : client.getClass().getClassLoader();
    }

    /**
     * The proxy is built lazily on the first call; init calls this early so the proxy exists
     * before loading starts.
     */
    public ISdkClient getClient() {
        if (proxyClient == null) {
            proxyClient = createProxyClient();
        }
        return proxyClient;
    }

    /**
     * Uses realClient as it is at call time, so calling this before ClientLoadCallback runs starts
     * the dispatcher with a null client.
     */
    public void initWithDispatcher(Context context, String appId, VivoConfigInfo configInfo) {
        configInfo.appendToMap(extraParams);
        apiDispatcher.start(realClient, context, appId, extraParams,
                new ClientInitCallback(this), configInfo.getInitCallback());
    }

    private ISdkClient createProxyClient() {
        SdkInvocationHandler handler = new SdkInvocationHandler(this);
        // The proxy implements ISdkClient alone, and every call on it goes through
        // SdkInvocationHandler.invoke.
        return (ISdkClient) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ISdkClient.class}, handler);
    }

    public void reportInitResult(Context context, String code, String reason) {
        HashMap map = new HashMap();
        map.put("key", "380");
        map.put("code", code);
        map.put("reason", reason);
        // Code "0" is reported as success ("1"), any other code as failure ("0").
        map.put("issuc", TextUtils.equals("0", code) ? "1" : "0");
        ReportHelper.report(map, context);
    }
}
