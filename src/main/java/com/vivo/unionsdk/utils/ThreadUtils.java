/*
 * Routes tasks either to the main looper, at once, delayed or cancelled, or to a single background
 * worker that runs them one at a time in submission order.
 */
package com.vivo.unionsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One Handler on the main looper for UI work, one single worker thread for background work.
 */
public class ThreadUtils {

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "sdk-worker");
        // A daemon worker does not keep the JVM alive on exit.
        thread.setDaemon(true);
        return thread;
    });

    public static void runOnUiThread(Runnable task) {
        UI_HANDLER.post(task);
    }

    public static void runOnUiThread(long delayMs, Runnable task) {
        UI_HANDLER.postDelayed(task, delayMs);
    }

    /**
     * Removes only pending posts of this exact Runnable instance.
     */
    public static void removeUiTask(Runnable task) {
        UI_HANDLER.removeCallbacks(task);
    }

    public static void runOnWorkerThread(Runnable task) {
        WORKER.execute(task);
    }
}
