/*
 * The constructor only stores the init arguments. doTask reads dispatcher.client when it runs, not
 * when the task is built, so whichever client the dispatcher holds at that moment receives initSdk
 * with both the SDK's result callback and the game's own.
 */
package com.vivo.unionsdk.dynamic.loader.dispatch;

import android.content.Context;

import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.utils.SafetyTask;

import java.util.Map;

/**
 * Runs the real client's initSdk on the UI thread.
 */
class PostInitTask extends SafetyTask {

    final ApiDispatcher dispatcher;
    final Context context;
    final String appId;
    final Map extraParams;
    final SdkInitCallback initCallback;
    final InitCallback gameCallback;

    PostInitTask(ApiDispatcher dispatcher, Context context, String appId, Map extraParams,
                 SdkInitCallback initCallback, InitCallback gameCallback) {
        this.dispatcher = dispatcher;
        this.context = context;
        this.appId = appId;
        this.extraParams = extraParams;
        this.initCallback = initCallback;
        this.gameCallback = gameCallback;
    }

    @Override
    public void doTask() {
        // extraParams is passed through as given, and so are both callbacks; nothing here checks
        // them for null.
        dispatcher.client.initSdk(context, appId, extraParams, initCallback, gameCallback);
    }
}
