/*
 * Gets AuthManager's codes: 100 when the game is bought, 104 on failure.
 */
package com.vivo.unionsdk.open;

public interface AuthenticCallback {
    void onResult(int code);
}
