/*
 * Serves as the shared base of the client the game calls into: initSdk sets up the SDK, and most
 * other methods pass their work to singleton managers. initSdk fills configInfo from the map and
 * applies privacy settings. It then validates the call and decides whether the current process is
 * the target one. Only in that process does it bring up SdkHelper, ChannelManager, ConfigManager,
 * AuthManager and LoginInfoStore in order, and finally install the plugin hook. The model list
 * fetch runs asynchronously, and ModelListCallback applies its result. Shared state is configInfo
 * and the otherProcess flag, both written during initSdk.
 */
package com.vivo.unionsdk.dynamic.client;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.SdkHelper;
import com.vivo.unionsdk.Wave;
import com.vivo.unionsdk.manager.AuthManager;
import com.vivo.unionsdk.account.PrivacyConfig;
import com.vivo.unionsdk.account.login.LoginInfoStore;
import com.vivo.unionsdk.channel.ChannelManager;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.config.ConfigManager;
import com.vivo.unionsdk.dynamic.client.call.ClientCallDispatcher;
import com.vivo.unionsdk.dynamic.client.hook.PluginHookInstaller;
import com.vivo.unionsdk.dynamic.stability.CrashReporter;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.MiitIds;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.MiitHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态加载SDK的客户端访问类
 */

public abstract class BaseSdkClient implements ISdkClient {

    /**
     * Filled from the init map in initSdk and then adjusted by checkProcess, which supplies a
     * default app type; subclasses can read it because it is protected.
     */
    protected VivoConfigInfo configInfo = new VivoConfigInfo();
    /**
     * Set to true by checkProcess when the running process name differs from the configured one.
     * Nothing in this class clears it.
     */
    protected boolean otherProcess;

    public BaseSdkClient() {

    }

    @Override
    public void initSdk(Context context, String appId, Map config, SdkInitCallback callback, InitCallback initCallback) {

        // The map is read first because the privacy setup and checkProcess below read the privacy
        // flag, app type and process name from configInfo.
        configInfo.fromMap(config);
        configInfo.setInitCallback(initCallback);

        //设置隐私配置
        PrivacyConfig.getInstance().setPrivacy(configInfo.isPassPrivacy(), configInfo.getAppType());

        //检查下是不是在其他进程
        checkProcess(context, appId, configInfo);
        // In a non-target process initialization stops here, so none of the managers, the model
        // list fetch or the hook are set up. The SdkInitCallback is also never handed on.
        if (otherProcess) {
            return;
        }

        // Everything from here on runs only on the main thread of the target process, because
        // checkProcess throws otherwise.
        Wave.init();

        //初始化MIIT库
        MiitHelper.initMiitLibrary();

        //预取设备ID
        MiitIds.getDeviceAvalidIds(context);

        //初始化SDK
        SdkHelper.init(context);
        ChannelManager.getInstance().init(context);
        ConfigManager.getInstance().init(context);
        // Must come after ConfigManager is initialized on the line above, since it calls
        // ConfigManager.loadConfig; the result arrives later through ModelListCallback.
        loadModelList(context);
        AuthManager.getInstance().init(appId);
        // Status 1 marks a finished init, and registerLoginInfo later compares the status with 2.
        // The hook install below needs a non-null config whose apkPath entry is a String or null,
        // and it hands the SdkInitCallback to HookInstallCallback.
        LoginInfoStore.getInstance().setStatus(1);

        //安装Hook
        PluginHookInstaller.install(context, (String) config.get("apkPath"),
                new HookInstallCallback(this, config, context, callback));
    }

    /**
     * Throws IllegalArgumentException when not called on the main looper or when appId is empty.
     * An empty configured process name falls back to the package name, and an app type of -1
     * becomes 1. Example: with an empty name, package com.example.game and current process
     * com.example.game:remote, the names differ, so otherProcess becomes true and false is
     * returned.
     */
    private boolean checkProcess(Context context, String appId, VivoConfigInfo configInfo) {

        if (Looper.myLooper() != context.getMainLooper()) {
            throw new IllegalArgumentException("initSdk must in main thread!");
        }
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId must not be null!");
        }

        String process = configInfo.getProcessName();
        if (TextUtils.isEmpty(process)) {
            process = context.getPackageName();
        }

        if (configInfo.getAppType() == -1) {
            configInfo.setAppType(1);
        }

        String currProcess = Helpers.getCurrentProcessNameNew(context);
        LOG.d("BaseClient", "initSdk, process = " + process + ", currentProcessName = " + currProcess);
        if (!process.equals(currProcess)) {
            otherProcess = true;
            return false;
        }
        return true;
    }

    //下载配置文件
    private void loadModelList(Context context) {

        // Picks the config key from the device check in Helpers: H5ModelList when it passes,
        // APKModelList otherwise. The same key goes to ModelListCallback, so the result is stored
        // under it.
        final String modelKey = Helpers.isVivoMobile() ? "H5ModelList" : "APKModelList";
        ConfigManager.getInstance().loadConfig(context.getPackageName(), new ModelListCallback(this, modelKey, context));
    }

    /**
     * 跳转游戏中心
     */
    @Override
    public void jumpGameCenter(Activity activity) {

        // Sends the calling app's package name as both source and target package, together with
        // fixed jump type and origin values, to JumpUtils.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("j_type", "1");
        params.put("t_from", activity.getPackageName());
        params.put("pkgName", activity.getPackageName());
        params.put("origin", "841");
        params.put("union_origin", "118");
        JumpUtils.jumpToGameCenter(activity, "gamecenter://gamecenter.example/openjump", activity.getPackageName(), params);
    }

    @Override
    public void registerLoginInfo(Activity activity, String userId, String serverId, String roleId, String roleName) {

        // initSdk sets status 1. When the stored status is at most 2, it is moved through 3 to 4;
        // a higher status is left as is.
        if (LoginInfoStore.getInstance().getStatus() <= 2) {
            LoginInfoStore.getInstance().setStatus(3);
            LoginInfoStore.getInstance().setStatus(4);
        }
    }

    @Override
    public void getChannelInfo(ChannelInfoCallback callback) {
        ChannelManager.getInstance().getChannelInfo(callback);
    }

    @Override
    public void doAuthentication(AuthenticCallback callback, Activity activity, String authCode) {
        AuthManager.getInstance().authenticate(callback, activity, authCode);
    }

    @Override
    public void doCall(SdkCall call) {
        // ClientCallDispatcher picks a handler for the given call and runs it against this client.
        ClientCallDispatcher.forCall(call).dispatch(this, call);
    }

    @Override
    public void onCrash(Throwable e) {
        CrashReporter.getInstance().report(e, true);
    }

    @Override
    public void onPrivacyAgreed(Context context) {
        PrivacyConfig.getInstance().privacyAgreed(context);
    }

    @Override
    public void cancelVibrate() {

    }

    @Override
    public void gameVibrate(int time) {

    }


    @Override
    public void sendCommand(Context context, String cmd, String roleId, VivoCallback callback) {

    }

    @Override
    public void reportRoleInfo(VivoRoleInfo roleInfo) {

    }

    @Override
    public void paySign(Activity activity, SignPayInfo payInfo, SignPayResultCallback callback) {

    }

    @Override
    public void payForGame(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {

    }

    @Override
    public void payWithhold(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {

    }

    @Override
    public void showCoolLight(int time) {

    }

    @Override
    public String getVersion() {
        return "4.7.6.3";
    }

    @Override
    public void reset() {

    }
}
