package com.vivo.unionsdk.open.template;

import java.util.Map;

/**
 * A named call with its parameters, served by ISdkClient.doCall.
 */
public class SdkCall {

    private final String name;
    private final Map params;

    public SdkCall(String name, Map params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the map passed in, not a copy, so changes on either side show on the other.
     */
    public Map getParams() {
        return params;
    }
}
