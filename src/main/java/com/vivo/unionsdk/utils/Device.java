/*
 * getProductName returns Build.MODEL, the device model name.
 */
package com.vivo.unionsdk.utils;

import android.os.Build;

public class Device {

    public static String getProductName() {
        return Build.MODEL;
    }
}
