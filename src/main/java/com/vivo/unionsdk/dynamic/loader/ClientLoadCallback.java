/*
 * Receives the client chosen by ClientLoader, stores it on SdkInitManager, records how long
 * loading took and reports it, then moves the remaining work to the UI thread. Every value it
 * needs is captured when SdkInitManager.init builds it, before loading starts.
 */
package com.vivo.unionsdk.dynamic.loader;

import android.content.Context;

import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

class ClientLoadCallback implements ClientLoader.LoadCallback {

    final SdkInitManager manager;
    final ClientLoader loader;
    final StabilityReporter.InitStats stats;
    final long startTime;
    final Context context;
    final String appId;
    final VivoConfigInfo configInfo;

    ClientLoadCallback(SdkInitManager manager, ClientLoader loader, StabilityReporter.InitStats stats, long startTime,
                       Context context, String appId, VivoConfigInfo configInfo) {
        this.manager = manager;
        this.loader = loader;
        this.stats = stats;
        this.startTime = startTime;
        this.context = context;
        this.appId = appId;
        this.configInfo = configInfo;
    }

    @Override
    public void onClientLoaded(ISdkClient client, int loadWay) {
        LOG.d("SdkInitManager", "client load success, loader="
                + client.getClass().getClassLoader());

        // Setting client marks loading as finished: SdkInvocationHandler logs a delay warning only
        // while it is null, and getClientClassLoader switches to this client's loader.
        manager.client = client;
        // realClient is the degrade client that the same policy created; it is the client later
        // given to the dispatcher.
        manager.realClient= loader.getClient();

        // startTime is the init start, so this covers config setup and loading together.
        stats.loadDuration = System.currentTimeMillis() - startTime;

        long start = System.currentTimeMillis();
        // After loading the client, report the load statistics
        StabilityReporter.reportLoadStats(context, loadWay, stats);

        // Continue on the UI thread
        ReportTask reportTask = new ReportTask(this, start);
        ThreadUtils.runOnUiThread(new UiTask(this, reportTask));
    }
}
