/*
 * Receives an upgrade entity that passed the version checks and starts its download only when the
 * device is on Wi-Fi.
 */
package com.vivo.unionsdk.dynamic.update.check;

import com.vivo.unionsdk.dynamic.update.entity.UpgradeInfo;
import com.vivo.unionsdk.dynamic.update.request.UpdateRequester;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.NetworkUnit;

class ServerUpdateListener implements UpdateRequester.UpdateCallback {

    final IdsUpdateListener updater;

    ServerUpdateListener(IdsUpdateListener updater) {
        this.updater = updater;
    }

    @Override
    public void onUpdateAvailable(UpgradeInfo entity) {

        // A null entity is logged and dropped. Off Wi-Fi, the update is skipped for this call.
        if(entity == null) {
            LOG.d("ServerUpdater", "checkUpgradeAsync, entity is null!");
            return;
        }
        LOG.d("ServerUpdater", "find upgrade version " + entity.versionName);
        //只在wifi下自动下载
        boolean isWifi = NetworkUnit.isWifiConnected(updater.context);
        if (isWifi) {
            LOG.d("ServerUpdater", "wifi direct download");
            UpdateChecker.downloadUpdate(updater.context, entity);
        }
    }
}
