/*
 * Holds switches in a concurrent map that init fills from the private sdk_config file and
 * loadConfig updates from the server response. init must run before a download completes, since
 * the response handler writes through prefs.
 */
package com.vivo.unionsdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.unionsdk.net.HttpRequest;
import com.vivo.unionsdk.net.JsonDataParser;
import com.vivo.unionsdk.net.RequestError;
import com.vivo.unionsdk.net.Response;
import com.vivo.unionsdk.net.ResponseListener;
import com.vivo.unionsdk.utils.LOG;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server-side switches: the stored copy is loaded once, a download replaces the keys it carries.
 * When the server is unreachable the stored (or default) values stay in use.
 */
public class ConfigManager {

    private static final String TAG = "ConfigManager";
    private static final String URL_CONFIG = "https://sdk-update.example/base/config";
    private static final ConfigManager INSTANCE = new ConfigManager();

    /**
     * Concurrent so lookups and updates on different threads don't conflict.
     */
    private final Map config = new ConcurrentHashMap();
    private SharedPreferences prefs;

    public interface ModelConfigCallback {
        void onConfigLoaded();
    }

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Later calls return at once, so the file is read only on the first call.
        if (prefs != null) {
            return;
        }
        prefs = context.getApplicationContext().getSharedPreferences("sdk_config", Context.MODE_PRIVATE);
        config.putAll(prefs.getAll());
    }

    public String getString(String key, String def) {
        Object value = config.get(key);
        // toString lets a stored non-string value, e.g. a boolean true, read as "true".
        return value != null ? value.toString() : def;
    }

    public void loadConfig(String pkgName, final ModelConfigCallback callback) {
        HashMap params = new HashMap();
        params.put("pkgName", pkgName);
        HttpRequest.get(URL_CONFIG, params, new ResponseListener() {
            @Override
            public void onDataLoadSucceeded(Response response) {
                JSONObject data = response.data;
                if (data != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // Every value is stored as text, so a number 5 is kept as "5"; keys absent
                        // from the response keep their old values.
                        String value = data.optString(key);
                        config.put(key, value);
                        editor.putString(key, value);
                    }
                    editor.apply();
                }
                // Runs even when the response has no data; on failure it isn't called.
                callback.onConfigLoaded();
            }

            @Override
            public void onDataLoadFailed(RequestError error) {
                LOG.e(TAG, "loadConfig failed, keeping the stored config");
            }
        }, new JsonDataParser());
    }
}
