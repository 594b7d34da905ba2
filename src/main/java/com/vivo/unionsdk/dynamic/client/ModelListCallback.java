/*
 * Applies the downloaded model whitelist: once ConfigManager has loaded the config, it reads the
 * entry under the key BaseSdkClient chose and switches that key on or off in ModelSwitchManager.
 */
package com.vivo.unionsdk.dynamic.client;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.ModelSwitchManager;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.utils.Device;

/**
 * 白名单机型请求回调
 */

class ModelListCallback implements ConfigManager.ModelConfigCallback {

    final BaseSdkClient owner;
    final String modelKey;
    final Context context;

    ModelListCallback(BaseSdkClient client, String key, Context context) {
        owner = client;
        modelKey = key;
        this.context = context;
    }

    @Override
    public void onConfigLoaded() {
        // Matching is a plain substring test, so an entry containing "all" enables any device.
        // Example: entry "A10,B20" with product name B20 enables the key, while an empty entry
        // leaves it disabled.
        String config = ConfigManager.getInstance().getString(modelKey, "");
        boolean find = false;
        if (!TextUtils.isEmpty(config)) {
            if (config.contains("all") || config.contains(Device.getProductName())) {
                find = true;
            }
        }
        ModelSwitchManager.getInstance(context).setModelEnabled(modelKey, find);
    }
}
