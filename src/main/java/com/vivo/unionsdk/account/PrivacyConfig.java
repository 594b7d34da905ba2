/*
 * Keeps a game-set pass flag in memory and the user's agreement in the private sdk_privacy file;
 * isAgreed is true if either is set.
 */
package com.vivo.unionsdk.account;

import android.content.Context;

/**
 * Whether the user agreed to the privacy terms, or the game passes the prompt.
 */
public class PrivacyConfig {

    private static final PrivacyConfig INSTANCE = new PrivacyConfig();
    private static final String KEY_AGREED = "privacyAgreed";

    private boolean passPrivacy;

    private PrivacyConfig() {
    }

    public static PrivacyConfig getInstance() {
        return INSTANCE;
    }

    public void setPrivacy(boolean passPrivacy, int appType) {
        this.passPrivacy = passPrivacy;
    }

    public void privacyAgreed(Context context) {
        context.getSharedPreferences("sdk_privacy", Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply();
    }

    public boolean isAgreed(Context context) {
        // A set pass flag short-circuits, so the file is not read.
        return passPrivacy || context.getSharedPreferences("sdk_privacy", Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }
}
