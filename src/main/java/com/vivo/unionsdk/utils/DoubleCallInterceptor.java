package com.vivo.unionsdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Spots repeated calls: the same key again within 1000 ms is intercepted.
 */
public class DoubleCallInterceptor {

    private static final Map<String, Long> LAST_CALLS = new HashMap<>();

    public static synchronized boolean intercept(String key) {
        long now = System.currentTimeMillis();
        // Every call records its time, even an intercepted one. Calls at 0, 600 and 1200 ms are
        // all intercepted after the first.
        Long last = LAST_CALLS.put(key, now);
        return last != null && now - last < 1000;
    }
}
