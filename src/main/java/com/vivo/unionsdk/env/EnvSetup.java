package com.vivo.unionsdk.env;

/**
 * Sets up the SDK's environment: marks it as embedded in a third-party app.
 */
public class EnvSetup {

    /**
     * volatile, so a setup on one thread is seen by readers on other threads.
     */
    private static volatile boolean thirdApp;

    public static void setup() {
        thirdApp = true;
    }

    /** Read by Helpers.isThirdApp(). */
    public static boolean isThirdApp() {
        return thirdApp;
    }
}
