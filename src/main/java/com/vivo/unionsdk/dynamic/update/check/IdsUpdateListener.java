/*
 * Bridges the device ID lookup to the upgrade check: once IDs are available, it sends the upgrade
 * request and wires in ServerUpdateListener, which reads this object's context.
 */
package com.vivo.unionsdk.dynamic.update.check;

import android.content.Context;

import com.vivo.unionsdk.dynamic.update.request.UpdateRequester;
import com.vivo.unionsdk.open.AppIdsUpdater;
import com.vivo.unionsdk.open.IdInfo;

final class IdsUpdateListener implements AppIdsUpdater {

    final Context context;

    IdsUpdateListener(Context context) {
        this.context = context;
    }

    @Override
    public void OnIdsAvalid(IdInfo idInfo) {
        UpdateRequester.requestUpgrade(context, new ServerUpdateListener(this));
    }
}
