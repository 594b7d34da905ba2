package com.vivo.unionsdk.dynamic.client.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.unionsdk.dynamic.client.BaseSdkClient;
import com.vivo.unionsdk.dynamic.loader.SdkInitManager;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

/**
 * Builds the client of the SDK it is loaded from; also looked up by name through a plugin's class
 * loader, so it keeps a public no-arg constructor.
 */
public class ClientPolicyImpl implements IClientPolicy {

    /**
     * Set only by createDegradeClient; createClient returns whatever it holds.
     */
    private ISdkClient client;

    @Override
    public ISdkClient createDegradeClient(Context context) {
        client = new BaseSdkClient() {
        };
        return client;
    }

    @Override
    public ISdkClient createClient(Context context, String version, SparseArray stats, int appType) {
        // The app's own SDK_MODULE_ meta-data, forwarded as SdkLoader does for a plugin's.
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    if (!TextUtils.isEmpty(key) && key.startsWith("SDK_MODULE_")) {
                        // getString gives null for a non-string value.
                        SdkInitManager.getInstance().addParam(key, bundle.getString(key));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure only skips the forwarding; the report still goes out.
            LOG.e("ClientPolicyImpl", "read meta-data error", e);
        }

        HashMap map = new HashMap();
        // Event 379 carries the version, the app type and every stat.
        map.put("key", "379");
        map.put("version", version);
        map.put("appType", String.valueOf(appType));
        for (int i = 0; i < stats.size(); i++) {
            // Stats are keyed by their int keys as text, e.g. key 1 becomes "1".
            map.put(String.valueOf(stats.keyAt(i)), String.valueOf(stats.valueAt(i)));
        }
        ReportHelper.report(map, context);
        return client;
    }
}
