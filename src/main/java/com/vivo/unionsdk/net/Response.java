package com.vivo.unionsdk.net;

import org.json.JSONObject;

/**
 * A parsed answer; parsers may return a subclass carrying typed fields.
 */
public class Response {
    /**
     * Null when the body's "data" is missing or is not an object.
     */
    public JSONObject data;
}
