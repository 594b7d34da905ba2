package com.vivo.unionsdk;

import com.vivo.unionsdk.utils.LOG;

/**
 * Nothing here says what it prepares; init only records that it ran.
 */
public class Wave {

    private static boolean initialized;

    /**
     * Repeat calls only set the flag and log again.
     */
    public static void init() {
        initialized = true;
        LOG.d("Wave", "init");
    }
}
