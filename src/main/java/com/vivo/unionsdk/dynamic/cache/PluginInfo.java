package com.vivo.unionsdk.dynamic.cache;

/**
 * An installed (or downloaded) plugin; name is its version name.
 */
public class PluginInfo {

    public String name;
    public int version;
    public int state;
    public String apkPath;
    public String digest;
    public int apiVersion;
    public boolean installed;

    /**
     * Compares by version; a null other counts lower, so the result is positive.
     */
    public int compareVersion(PluginInfo other) {
        if (other == null) {
            return 1;
        }
        // Only version counts; equal versions give 0 whatever the other fields hold.
        return Integer.compare(version, other.version);
    }
}
