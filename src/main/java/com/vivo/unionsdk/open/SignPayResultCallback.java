/*
 * Declares no methods; ISdkClient.paySign takes it as its result callback.
 */
package com.vivo.unionsdk.open;

public interface SignPayResultCallback {
}
