/*
 * Each method turns its numbers into Strings and hands one event to ReportHelper under its own
 * key, from 381 to 385. The order of the values is the order the receiver sees, so reordering
 * arguments changes the meaning of a logged event.
 */
package com.vivo.unionsdk.dynamic.stability;

import android.content.Context;

import com.vivo.unionsdk.report.ReportHelper;

/**
 * Reports how the client was loaded and how long init took, and the plugin update results.
 */
public class StabilityReporter {

    /**
     * Its fields are filled in stages. reportLoadStats sends only totalDuration and loadDuration,
     * while reportInitStats sends all three, so uiDuration must be set before the latter;
     * ReportTask sets it as a millisecond difference just before calling it.
     */
    public static class InitStats {
        public long totalDuration;
        public long loadDuration;
        public long uiDuration;
    }

    public static void reportLoadResult(Context context, int loadWay, int version, int stage) {
        ReportHelper.report(context, "381", String.valueOf(loadWay), String.valueOf(version), String.valueOf(stage));
    }

    public static void reportLoadStats(Context context, int loadWay, InitStats stats) {
        ReportHelper.report(context, "382", String.valueOf(loadWay), String.valueOf(stats.totalDuration),
                String.valueOf(stats.loadDuration));
    }

    public static void reportInitStats(Context context, InitStats stats) {
        ReportHelper.report(context, "383", String.valueOf(stats.totalDuration), String.valueOf(stats.loadDuration),
                String.valueOf(stats.uiDuration));
    }

    public static void reportVersion(Context context, String version) {
        ReportHelper.report(context, "384", version);
    }

    public static void reportResult(Context context, int result, int code) {
        ReportHelper.report(context, "385", String.valueOf(result), String.valueOf(code));
    }
}
