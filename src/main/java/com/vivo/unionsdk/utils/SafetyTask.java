package com.vivo.unionsdk.utils;

import com.vivo.unionsdk.dynamic.stability.CrashReporter;

/**
 * A task whose failures are reported as non-fatal instead of reaching the thread it runs on.
 */
public abstract class SafetyTask implements Runnable {

    @Override
    public void run() {
        // Throwable, so Errors are reported too. Nothing is rethrown, so the calling thread never
        // sees the failure.
        try {
            doTask();
        } catch (Throwable e) {
            CrashReporter.getInstance().report(e, false);
        }
    }

    protected abstract void doTask();
}
