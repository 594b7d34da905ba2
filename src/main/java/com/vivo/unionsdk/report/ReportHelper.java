package com.vivo.unionsdk.report;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Stands in for the report server: each event is written, with the app's pkgName, to the log
 * under the tag "ReportHelper" instead of being sent.
 */
public class ReportHelper {

    private static final String TAG = "ReportHelper";

    public static void report(Context context, String key, String... values) {
        // getPackageName runs on every event, so a null context throws here.
        LOG.d(TAG, "event key=" + key + ", values=" + Arrays.toString(values)
                + ", pkgName=" + context.getPackageName());
    }

    public static void report(HashMap map, Context context) {
        // The map is printed with its own toString, so the key order is the HashMap's.
        LOG.d(TAG, "event " + map + ", pkgName=" + context.getPackageName());
    }
}
