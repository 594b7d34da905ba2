/*
 * Filters the parsed upgrade response before it reaches the update callback. A server version that
 * is not newer than the local active plugin is dropped, and so is one whose version name SdkCache
 * lists as removed. Otherwise the callback fires only when needUpdate is true, and request
 * failures are only logged.
 */
package com.vivo.unionsdk.dynamic.update.request;

import android.content.Context;

import com.vivo.unionsdk.dynamic.cache.PluginInfo;
import com.vivo.unionsdk.dynamic.cache.SdkCache;
import com.vivo.unionsdk.dynamic.update.entity.UpgradeInfo;
import com.vivo.unionsdk.net.RequestError;
import com.vivo.unionsdk.net.Response;
import com.vivo.unionsdk.net.ResponseListener;
import com.vivo.unionsdk.utils.LOG;

//请求升级结果回调
final class UpgradeResponseHandler implements ResponseListener {

    /**
     * Null when no plugin is active, in which case the version comparison below is skipped.
     */
    final PluginInfo localVersion;
    final Context context;
    final UpdateRequester.UpdateCallback callback;

    UpgradeResponseHandler(PluginInfo localVersion, Context context, UpdateRequester.UpdateCallback callback) {
        this.localVersion = localVersion;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onDataLoadFailed(RequestError error) {
        LOG.e("CheckUpgradeRequest", "check upgrade failed");
    }

    @Override
    public void onDataLoadSucceeded(Response response) {

        UpgradeInfo entity = (UpgradeInfo) response;
        // Example: local version 12 with server version 12 stops here, while server version 13
        // goes on to the removal check.
        if (localVersion != null && localVersion.version >= entity.version) {
            LOG.d("CheckUpgradeRequest", "request, now version bigger than server!");
            return;
        }

        //检查版本是否在之前某个已经被禁用了
        if (SdkCache.getInstance(context).isRemoved(entity.versionName)) {
            LOG.d("CheckUpgradeRequest", "request, now version is revoked! version = " + entity.versionName);
            return;
        }

        if (entity.needUpdate) {
            callback.onUpdateAvailable(entity);
        } else {
            LOG.d("CheckUpgradeRequest", "request, no update version!");
        }
    }
}
