/*
 * Records a start time in start and the elapsed milliseconds in flush, returned by getStats under
 * keys 1 and 2.
 */
package com.vivo.unionsdk.data.stat.collect;

import android.content.Context;
import android.util.SparseArray;

/**
 * Collects the init start time and the time from there to the flush.
 */
public class StatsCollector {

    private static final int KEY_START_TIME = 1;
    private static final int KEY_DURATION = 2;

    private long startTime;
    private long duration;

    public void start(Context context) {
        startTime = System.currentTimeMillis();
    }

    public void flush(Context context) {
        // If start never ran, startTime is 0 and this is the full epoch time.
        duration = System.currentTimeMillis() - startTime;
    }

    public SparseArray getStats() {
        SparseArray stats = new SparseArray();
        stats.put(KEY_START_TIME, startTime);
        stats.put(KEY_DURATION, duration);
        return stats;
    }
}
