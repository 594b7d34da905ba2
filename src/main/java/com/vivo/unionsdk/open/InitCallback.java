package com.vivo.unionsdk.open;

/**
 * The game's init callback; code "0" is success.
 */
public interface InitCallback {
    /**
     * ISdkClient.initSdk takes this as its last parameter.
     */
    void onInitResult(String code, String reason);
}
