package com.vivo.unionsdk.utils;

/**
 * Prepares the device-identifier library. No native library exists here (MiitIds reads the
 * ANDROID_ID instead), so this only marks the library ready.
 */
public class MiitHelper {

    private static boolean ready;

    /**
     * Only the first call changes state and logs; repeated calls do nothing.
     */
    public static void initMiitLibrary() {
        if (!ready) {
            ready = true;
            LOG.d("MiitHelper", "identifier library ready");
        }
    }
}
