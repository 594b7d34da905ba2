package com.vivo.unionsdk;

import android.content.Context;

/**
 * Keeps the application context for code that has none at hand.
 */
public class SdkHelper {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        // Null until init has run.
        return appContext;
    }
}
