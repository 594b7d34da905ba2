/*
 * sendRequest puts the caller's pkgName into the map returned by the request's getParams,
 * replacing any earlier entry. It then GETs the request's URL with that map through HttpRequest,
 * so the listener hears back on the UI thread.
 */
package com.vivo.unionsdk.manager;

import com.vivo.sdkplugin.request.PurchaseRequest;
import com.vivo.unionsdk.net.HttpRequest;
import com.vivo.unionsdk.net.JsonDataParser;
import com.vivo.unionsdk.net.ResponseListener;

import java.util.Map;

public class RequestManager {

    public static RequestManager getInstance() {
        return Holder.instance;
    }

    private RequestManager() {
    }

    public void sendRequest(PurchaseRequest request, ResponseListener listener, String pkgName) {
        Map params = request.getParams();
        params.put("pkgName", pkgName);
        HttpRequest.get(request.getUrl(), params, listener, new JsonDataParser());
    }

    private static class Holder {
        private static final RequestManager instance = new RequestManager();
    }
}
