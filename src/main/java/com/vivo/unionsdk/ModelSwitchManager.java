/*
 * Stores model switches and plugin records in one private preferences file. Reads go straight to
 * the preferences; plugin writes go through a shared editor that exists only between lock() and
 * the matching commit(), so savePlugin, deletePlugin and the two save-names methods must be called
 * inside such a pair. Each plugin is kept as a JSON string under the plugin_ prefix plus its name.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.unionsdk.dynamic.cache.PluginInfo;
import com.vivo.unionsdk.utils.LOG;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Model switches and the installed plugin records, kept in one preferences file.
 */
public class ModelSwitchManager {

    private static final String TAG = "ModelSwitchManager";
    private static final String KEY_INSTALLED = "installedNames";
    private static final String KEY_REMOVED = "removedNames";
    private static final String PLUGIN_PREFIX = "plugin_";
    private static ModelSwitchManager instance;

    private final SharedPreferences prefs;
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Null outside a lock/commit pair; nested holds share this one editor.
     */
    private SharedPreferences.Editor editor;

    private ModelSwitchManager(Context context) {
        prefs = context.getSharedPreferences("sdk_models", Context.MODE_PRIVATE);
    }

    public static synchronized ModelSwitchManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity; later calls
            // ignore their context.
            instance = new ModelSwitchManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setModelEnabled(String key, boolean enabled) {
        prefs.edit().putBoolean(key, enabled).apply();
    }

    public Set<String> getInstalledNames() {
        // Copied because the set returned by getStringSet must not be modified by the caller.
        return new HashSet<>(prefs.getStringSet(KEY_INSTALLED, new HashSet<>()));
    }

    public Set<String> getRemovedNames() {
        return new HashSet<>(prefs.getStringSet(KEY_REMOVED, new HashSet<>()));
    }

    public PluginInfo findPlugin(String name) {
        String json = prefs.getString(PLUGIN_PREFIX + name, null);
        // A missing record and an unparsable one both give null.
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            PluginInfo info = new PluginInfo();
            // Missing fields fall back: strings to null, numbers to 0, installed to false.
            info.name = object.optString("name", null);
            info.version = object.optInt("version");
            info.state = object.optInt("state");
            info.apkPath = object.optString("apkPath", null);
            info.digest = object.optString("digest", null);
            info.apiVersion = object.optInt("apiVersion");
            info.installed = object.optBoolean("installed");
            return info;
        } catch (JSONException e) {
            LOG.e(TAG, "findPlugin " + name, e);
            return null;
        }
    }

    /**
     * Takes the lock (reentrant: SdkCache.add calls delete while holding it) and opens the editor
     * that the save and delete calls write into.
     */
    public void lock() {
        lock.lock();
        // A nested lock reuses the open editor, so inner and outer writes go into the same batch.
        if (editor == null) {
            editor = prefs.edit();
        }
    }

    /**
     * Commits the editor and releases one hold; the outermost commit closes the editor.
     */
    public void commit() {
        // commit writes synchronously, so the data is stored when this returns.
        editor.commit();
        // Trace: outer lock (hold 1, editor made), inner lock (hold 2), inner commit writes and
        // keeps the editor, outer commit writes and clears it.
        if (lock.getHoldCount() == 1) {
            editor = null;
        }
        lock.unlock();
    }

    public void savePlugin(PluginInfo info) {
        try {
            JSONObject object = new JSONObject();
            // putOpt leaves out null values, so they read back as null.
            object.putOpt("name", info.name).putOpt("apkPath", info.apkPath).putOpt("digest", info.digest)
                    .put("version", info.version).put("state", info.state)
                    .put("apiVersion", info.apiVersion).put("installed", info.installed);
            // The key uses the name, so saving another record with the same name replaces it.
            editor.putString(PLUGIN_PREFIX + info.name, object.toString());
        } catch (JSONException e) {
            LOG.e(TAG, "savePlugin " + info.name, e);
        }
    }

    public void deletePlugin(String name) {
        editor.remove(PLUGIN_PREFIX + name);
    }

    public void saveInstalledNames(Set<String> names) {
        editor.putStringSet(KEY_INSTALLED, names);
    }

    public void saveRemovedNames(Set<String> names) {
        editor.putStringSet(KEY_REMOVED, names);
    }
}
