package com.vivo.unionsdk.open;

import android.content.Context;
import android.provider.Settings;

import com.vivo.unionsdk.account.PrivacyConfig;

/**
 * Device identifiers. The ANDROID_ID stands in for the device's identifier service; it is read
 * and cached only once the privacy agreement holds.
 */
public class MiitIds {

    private static IdInfo cached;

    public static synchronized IdInfo getDeviceAvalidIds(Context context) {
        // Only a read made after agreement is cached. Calls before agreement return a fresh empty
        // id and try again next time.
        if (cached != null) {
            return cached;
        }
        IdInfo info = new IdInfo();
        info.oaid = "";
        if (PrivacyConfig.getInstance().isAgreed(context)) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null ANDROID_ID becomes empty, so oaid is never null.
            info.oaid = id == null ? "" : id;
            cached = info;
        }
        return info;
    }

    public static void getDeviceIdsWithCallback(Context context, AppIdsUpdater updater) {
        updater.OnIdsAvalid(getDeviceAvalidIds(context));
    }
}
