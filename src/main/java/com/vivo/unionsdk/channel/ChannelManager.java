/*
 * Reads the CHANNEL_INFO meta-data once in init and hands the stored value to callers.
 */
package com.vivo.unionsdk.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.utils.LOG;

/**
 * The channel the game was published through, from its CHANNEL_INFO meta-data.
 */
public class ChannelManager {

    private static final ChannelManager INSTANCE = new ChannelManager();

    private String channelInfo = "";

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = info.metaData != null ? info.metaData.get("CHANNEL_INFO") : null;
            // toString keeps a numeric meta-data value, which the manifest may yield as an
            // Integer, as text; a missing entry becomes empty.
            channelInfo = value != null ? value.toString() : "";
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e("ChannelManager", "init", e);
        }
    }

    public void getChannelInfo(ChannelInfoCallback callback) {
        // The callback runs at once on the calling thread, with an empty string if init never ran
        // or failed.
        callback.onReadResult(channelInfo);
    }
}
