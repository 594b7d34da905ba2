/*
 * Holds ApiCalls until a client is attached, then runs them in queue order, one per UI-thread
 * task. start attaches the client, posts the init task and starts draining. enqueue also starts
 * draining, but only once a client is present.
 */
package com.vivo.unionsdk.dynamic.loader.dispatch;

import android.content.Context;

import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

public class ApiDispatcher {

    /**
     * Capacity 100: offer returns false when the queue is full, so a 101st pending call is dropped
     * without notice.
     */
    ArrayBlockingQueue<ApiCall> pendingCalls = new ArrayBlockingQueue<>(100);
    ISdkClient client;

    public void start(ISdkClient realClient, Context context, String appId, Map extraParams,
                      SdkInitCallback initCallback, InitCallback gameCallback) {
        // Until this is set, scheduleNext posts nothing and calls pile up in the queue.
        this.client = realClient;

        // The init task is posted before this call posts any DispatchTask.
        postInit(context, appId, extraParams, initCallback, gameCallback);
        scheduleNext();
    }

    private void postInit(Context context, String appId, Map extraParams,
                          SdkInitCallback initCallback, InitCallback gameCallback) {
        // Run init on the main thread
        ThreadUtils.runOnUiThread(new PostInitTask(this, context, appId, extraParams, initCallback, gameCallback));
    }

    public void enqueue(ApiCall call) {
        pendingCalls.offer(call);
        scheduleNext();
    }

    final void scheduleNext() {
        LOG.d("ApiDispatcher", "schedule next call");

        // Every enqueue after start may post its own task, so several DispatchTasks can be
        // waiting. Each runs at most one call, and any extra task finds the queue empty.
        if (!pendingCalls.isEmpty() && client != null) {
            LOG.d("ApiDispatcher", "post next call to main thread");
            ThreadUtils.runOnUiThread(new DispatchTask(this));
        }
    }
}
