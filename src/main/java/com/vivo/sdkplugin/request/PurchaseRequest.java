package com.vivo.sdkplugin.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Buys the game named by the auth info.
 */
public class PurchaseRequest {

    private static final String URL_PURCHASE = "https://pay.example/game/purchase";

    private Map authInfo = new HashMap();

    public void setAuthInfo(Map authInfo) {
        this.authInfo = authInfo;
    }

    public String getUrl() {
        return URL_PURCHASE;
    }

    /**
     * A fresh copy of the auth info, which the sender may add to.
     */
    public Map getParams() {
        // A copy, so what the sender adds never reaches the stored auth info.
        return new HashMap(authInfo);
    }
}
