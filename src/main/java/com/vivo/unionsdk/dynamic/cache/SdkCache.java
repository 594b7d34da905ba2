/*
 * Keeps a process-wide, in-memory view of the installed SDK plugins and tracks the active one,
 * which is the highest version according to compareVersion. The view is loaded once from
 * ModelSwitchManager on the first getInstance call. Each of add, evict and delete takes
 * manager.lock(), updates installedNames, removedNames and sdkMap together, saves the changed sets
 * through the manager and ends with commit(). add keeps at most five plugins by deleting the
 * lowest version. evict keeps the name in a removed list capped at ten names, while delete drops
 * the name from both sets; both remove files through SdkLoader.uninstall.
 */
package com.vivo.unionsdk.dynamic.cache;

import android.content.Context;

import com.vivo.unionsdk.ModelSwitchManager;
import com.vivo.unionsdk.dynamic.loader2.SdkLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SdkCache {
    /**
     * Null until a plugin with a record is found. When the active plugin is evicted or deleted, it
     * is reset to null and chosen again from those left.
     */
    private PluginInfo activeSdk;
    private Map<String, PluginInfo> sdkMap;
    /**
     * Both name sets are the objects returned by the manager. They are changed in place and
     * written back with saveInstalledNames and saveRemovedNames.
     */
    private Set<String> installedNames;
    private Set<String> removedNames;
    private Context appContext;
    private ModelSwitchManager manager;

    private SdkCache() {

    }

    public static SdkCache getInstance(Context context) {
        // init runs on every call but returns at once after the first, so the context passed in
        // later calls is ignored.
        Holder.instance.init(context);
        return Holder.instance;
    }

    private void init(Context context) {
        if (appContext != null) {
            return;
        }
        // The application context is stored rather than the one passed in, so the static singleton
        // does not keep a shorter-lived context such as an Activity.
        appContext = context.getApplicationContext();
        manager = ModelSwitchManager.getInstance(appContext);
        installedNames = manager.getInstalledNames();
        removedNames = manager.getRemovedNames();
        sdkMap = new HashMap<>();

        for (String name : installedNames) {
            PluginInfo pluginInfo = manager.findPlugin(name);
            // Names whose plugin record the manager cannot find are skipped, so sdkMap can hold
            // fewer entries than installedNames.
            if (pluginInfo == null) {
                continue;
            }
            sdkMap.put(name, pluginInfo);
            if (pluginInfo.compareVersion(activeSdk) > 0) {
                activeSdk = pluginInfo;
            }
        }
    }

    public void add(PluginInfo pluginInfo) {
        manager.lock();

        // Re-adding a name that was evicted earlier takes it off the removed list.
        removedNames.remove(pluginInfo.name);
        installedNames.add(pluginInfo.name);
        sdkMap.put(pluginInfo.name, pluginInfo);
        if (pluginInfo.compareVersion(activeSdk) > 0) {
            activeSdk = pluginInfo;
        }
        // Adding a sixth plugin makes the size 6, which is above 5, so the lowest version is
        // removed through delete(), which also uninstalls its files. That plugin can be the one
        // just added if its version is the lowest.
        if (sdkMap.size() > 5) {
            PluginInfo lowest = null;
            for (PluginInfo sdk : sdkMap.values()) {
                if (lowest == null) {
                    lowest = sdk;
                } else if (lowest.compareVersion(sdk) > 0) {
                    lowest = sdk;
                }
            }
            if (lowest != null) {
                delete(lowest.name);
            }
        }

        // Not saved when the trimming above has just deleted it.
        if (installedNames.contains(pluginInfo.name)) {
            manager.savePlugin(pluginInfo);
        }
        manager.saveRemovedNames(removedNames);
        manager.saveInstalledNames(installedNames);

        manager.commit();
    }

    /**
     * Unlike delete, the name is kept in removedNames, so isRemoved reports it until the cap
     * pushes it out or add brings it back.
     */
    public void evict(String name) {
        manager.lock();

        PluginInfo pluginInfo = sdkMap.get(name);
        if (pluginInfo == null) {
            // Releases the lock taken above before returning early.
            manager.commit();
            return;
        }
        installedNames.remove(name);
        removedNames.add(name);
        sdkMap.remove(name);
        if (pluginInfo == activeSdk) {
            activeSdk = null;
            // Picks the highest version among the installed plugins, as init and add do.
            for (String sdkName : installedNames) {
                PluginInfo sdk = sdkMap.get(sdkName);
                if (sdk != null) {
                    if (sdk.compareVersion(activeSdk) > 0) {
                        activeSdk = sdk;
                    }
                }
            }
        }

        // evict lowest name
        if (removedNames.size() > 10) {
            // A set holds no duplicate names, so the loop picks the name that sorts first by
            // String.compareTo. For example, with eleven names "a" to "k", "a" is dropped.
            String lowestName = null;
            for (String removedName : removedNames) {
                if (lowestName == null) {
                    lowestName = removedName;
                    continue;
                }
                if (lowestName.compareTo(removedName) >= 0) {
                    lowestName = removedName;
                }
            }
            removedNames.remove(lowestName);
        }

        // Files are removed only after the in-memory state has been updated, and before the
        // manager's record is deleted.
        SdkLoader.uninstall(appContext, pluginInfo);

        manager.deletePlugin(name);
        manager.saveRemovedNames(removedNames);
        manager.saveInstalledNames(installedNames);

        manager.commit();
    }

    public boolean isRemoved(String name) {
        return removedNames.contains(name);
    }

    public void delete(String pluginName) {
        manager.lock();

        // Both sets and the manager record are cleared even for a name absent from sdkMap, but
        // files are uninstalled only when a record existed.
        PluginInfo pluginInfo = sdkMap.remove(pluginName);
        installedNames.remove(pluginName);
        removedNames.remove(pluginName);

        if (pluginInfo != null) {
            SdkLoader.uninstall(appContext, pluginInfo);
            // The active plugin passes to the highest version still installed.
            if (pluginInfo == activeSdk) {
                activeSdk = null;
                for (PluginInfo sdk : sdkMap.values()) {
                    if (sdk.compareVersion(activeSdk) > 0) {
                        activeSdk = sdk;
                    }
                }
            }
        }

        manager.deletePlugin(pluginName);
        manager.saveRemovedNames(removedNames);
        manager.saveInstalledNames(installedNames);

        manager.commit();
    }

    public PluginInfo getActive() {
        return activeSdk;
    }

    private static class Holder {
        private static final SdkCache instance = new SdkCache();
    }
}
