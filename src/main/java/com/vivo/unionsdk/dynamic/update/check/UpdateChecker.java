/*
 * Entry point of the plugin update flow. startUpdateCheck waits for device IDs, then
 * IdsUpdateListener requests upgrade info. After the Wi-Fi check, ServerUpdateListener calls
 * downloadUpdate, which hands the entity to PluginInstaller.
 */
package com.vivo.unionsdk.dynamic.update.check;

import android.content.Context;

import com.vivo.unionsdk.dynamic.update.entity.UpgradeInfo;
import com.vivo.unionsdk.dynamic.update.request.PluginInstaller;
import com.vivo.unionsdk.open.MiitIds;

public class UpdateChecker {

    public static void startUpdateCheck(Context context) {

        //获取设备ID后再请求升级
        MiitIds.getDeviceIdsWithCallback(context, new IdsUpdateListener(context));
    }

    static void downloadUpdate(Context context, UpgradeInfo entity) {
        PluginInstaller.downloadPlugin(context, entity);
    }
}
