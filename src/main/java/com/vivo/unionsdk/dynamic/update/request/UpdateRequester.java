/*
 * Builds the upgrade check from device details, OS version, network type and the currently active
 * plugin version, and sends it as a GET. UpgradeDataParser turns the JSON into an UpgradeInfo, and
 * UpgradeResponseHandler filters it before calling the callback.
 */
package com.vivo.unionsdk.dynamic.update.request;

import android.content.Context;
import android.os.Build;

import com.vivo.unionsdk.device.DeviceInfoFiller;
import com.vivo.unionsdk.dynamic.cache.PluginInfo;
import com.vivo.unionsdk.dynamic.cache.SdkCache;
import com.vivo.unionsdk.dynamic.update.entity.UpgradeInfo;
import com.vivo.unionsdk.net.HttpRequest;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.NetworkUnit;

import java.util.HashMap;

public class UpdateRequester {

    private static final String URL_UPGRADE_NEW = "https://sdk-update.example/base/sdkUpdateCheck";

    public interface UpdateCallback {
        void onUpdateAvailable(UpgradeInfo entity);
    }

    //请求升级信息
    public static void requestUpgrade(Context context, UpdateCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        DeviceInfoFiller.fill(params, context);
        params.put("model", Device.getProductName());

        params.put("deviceType", "phone");

        params.put("an", Build.VERSION.RELEASE);
        params.put("av", String.valueOf(Build.VERSION.SDK_INT));
        params.put("nt", NetworkUnit.getConnectionType(context));
        params.put("sdkVersion", String.valueOf(4763));
        // The same active PluginInfo feeds the version parameter and is passed to the response
        // handler for its comparison. With no active plugin, the version is sent as 0 and the
        // handler receives null.
        PluginInfo info = SdkCache.getInstance(context).getActive();
        params.put("version", String.valueOf(info != null ? info.version : 0L));

        HttpRequest.get(URL_UPGRADE_NEW, params, new UpgradeResponseHandler(info, context, callback), new UpgradeDataParser());
    }
}
