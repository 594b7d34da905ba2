/*
 * Callers hold an ISdkClient without knowing whether IClientPolicy built it from the bundled code
 * or from a plugin loaded by SdkClassLoader. That loader falls back to the SDK's own loader for
 * classes its dex lacks, so these shared types can resolve to the same classes on both sides.
 * Changing a signature changes the contract every client must serve.
 */
package com.vivo.unionsdk.open.shared;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.template.SdkCall;

import java.util.Map;

/**
 * The SDK API a client serves; shared by the bundled client and plugin clients.
 */
public interface ISdkClient {

    /**
     * PostInitTask calls this on the UI thread with dispatcher's client. callback receives the
     * result with a Context, while initCallback is the game's own.
     */
    void initSdk(Context context, String appId, Map config, SdkInitCallback callback, InitCallback initCallback);

    void jumpGameCenter(Activity activity);

    void registerLoginInfo(Activity activity, String userId, String serverId, String roleId, String roleName);

    void getChannelInfo(ChannelInfoCallback callback);

    void doAuthentication(AuthenticCallback callback, Activity activity, String authCode);

    /**
     * Carries a named call with its params, so new operations need no new method here.
     */
    void doCall(SdkCall call);

    void onCrash(Throwable e);

    void onPrivacyAgreed(Context context);

    void cancelVibrate();

    void gameVibrate(int time);

    void sendCommand(Context context, String cmd, String roleId, VivoCallback callback);

    void reportRoleInfo(VivoRoleInfo roleInfo);

    void paySign(Activity activity, SignPayInfo payInfo, SignPayResultCallback callback);

    void payForGame(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback);

    void payWithhold(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback);

    void showCoolLight(int time);

    String getVersion();

    void reset();
}
