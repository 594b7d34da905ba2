package com.vivo.unionsdk.utils;

import org.json.JSONObject;

/**
 * Reads a value by key; an absent key gives false, null or 0.
 */
public class JsonParser {

    public static boolean getBoolean(JSONObject json, String key) {
        return json.optBoolean(key);
    }

    public static String getString(JSONObject json, String key) {
        // isNull also holds for an absent key, and it keeps a JSON null from becoming the text
        // "null".
        return json.isNull(key) ? null : json.optString(key);
    }

    public static int getInt(JSONObject json, String key) {
        return json.optInt(key);
    }

    public static long getLong(JSONObject json, String key) {
        return json.optLong(key);
    }
}
