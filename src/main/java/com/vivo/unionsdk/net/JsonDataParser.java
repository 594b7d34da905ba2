package com.vivo.unionsdk.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a {"code":…,"data":{…}} body; subclasses turn "data" into their own Response.
 */
public class JsonDataParser {

    public Response parse(String body) throws JSONException {
        // A missing or non-object "data" gives a Response with null data; "code" is never read.
        return parseData(new JSONObject(body).optJSONObject("data"));
    }

    protected Response parseData(JSONObject data) {
        Response response = new Response();
        response.data = data;
        return response;
    }
}
