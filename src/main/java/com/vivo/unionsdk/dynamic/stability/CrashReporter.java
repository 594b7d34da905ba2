package com.vivo.unionsdk.dynamic.stability;

import android.content.Context;
import android.util.Log;

import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.LOG;

/**
 * Reports crashes: uncaught ones (once init ran) and those the SDK catches itself.
 */
public class CrashReporter {

    private static final String TAG = "CrashReporter";
    private static final CrashReporter INSTANCE = new CrashReporter();

    /**
     * Set once by init. While it is null, report only logs.
     */
    private Context appContext;

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Chains a handler in front of the current one: it reports the crash as fatal, then hands it on.
     */
    public synchronized void init(Context context) {
        // Only the first call installs the handler; later calls keep the first context.
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        // Captured before replacing it, so every crash still reaches the earlier handler.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // Reported before handing on, because the previous handler may end the process.
                report(e, true);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public void report(Throwable e, boolean fatal) {
        // Before init there is no context to report with, so the crash is only logged.
        if (appContext == null) {
            record(e, fatal);
            return;
        }
        // "1" marks a fatal crash and "0" a non-fatal one; the stack trace is the last value.
        ReportHelper.report(appContext, "386", fatal ? "1" : "0", Log.getStackTraceString(e));
    }

    public void record(Throwable e, boolean fatal) {
        LOG.e(TAG, "caught " + (fatal ? "fatal" : "non-fatal") + " error", e);
    }
}
