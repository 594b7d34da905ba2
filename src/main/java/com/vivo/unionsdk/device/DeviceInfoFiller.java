package com.vivo.unionsdk.device;

import android.content.Context;
import android.os.Build;

import com.vivo.unionsdk.open.MiitIds;

import java.util.Map;

public class DeviceInfoFiller {

    /**
     * Adds the package, brand and device identifier (empty until privacy is agreed).
     */
    public static void fill(Map params, Context context) {
        params.put("pkgName", context.getPackageName());
        params.put("brand", Build.BRAND);
        // put overwrites any pkgName, brand or oaid already in params.
        params.put("oaid", MiitIds.getDeviceAvalidIds(context).oaid);
    }
}
