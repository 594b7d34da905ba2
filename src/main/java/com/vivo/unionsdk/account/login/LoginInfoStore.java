package com.vivo.unionsdk.account.login;

/**
 * The login stage reached by the game (1 after init, 4 once role info is registered).
 */
public class LoginInfoStore {

    private static final LoginInfoStore INSTANCE = new LoginInfoStore();

    /**
     * 0 until setStatus is called; this class never changes it.
     */
    private int status;

    private LoginInfoStore() {
    }

    public static LoginInfoStore getInstance() {
        return INSTANCE;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
