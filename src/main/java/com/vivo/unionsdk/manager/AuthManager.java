/*
 * init stores the appId that later requests send. authenticate sends appId, authCode and the
 * activity's package name as query params to the auth check, and the type in the answer picks the
 * outcome. One instance, built on first use through Holder, keeps the latest callback and params
 * between calls.
 */
package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.unionsdk.net.HttpRequest;
import com.vivo.unionsdk.net.JsonDataParser;
import com.vivo.unionsdk.net.RequestError;
import com.vivo.unionsdk.net.Response;
import com.vivo.unionsdk.net.ResponseListener;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.ui.DialogActivity;
import com.vivo.unionsdk.ui.DialogView;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

/**
 * Checks that the player owns the paid game; the result codes go to the game's callback.
 */
public class AuthManager {

    private static final String URL_AUTH_CHECK = "https://pay.example/game/authCheck";

    private String appId;
    private AuthenticCallback callback;
    /**
     * Rebuilt on each authenticate, so getAuthInfo always returns the params of the most recent
     * request. Before init, the appId entry is null and goes out as the text "null".
     */
    private HashMap authInfo = new HashMap();

    public static AuthManager getInstance() {
        return Holder.instance;
    }

    private AuthManager() {
    }

    public void init(String appId) {
        this.appId = appId;
    }

    public void authenticate(AuthenticCallback callback, final Activity activity, String authCode) {
        // Overwrites any earlier callback, so the answer to an older request is delivered to the
        // newest callback.
        this.callback = callback;
        authInfo = new HashMap();
        authInfo.put("appId", appId);
        authInfo.put("authCode", authCode);
        authInfo.put("pkgName", activity.getPackageName());
        // HttpRequest.get runs the request on the worker thread and calls this listener on the UI
        // thread, which is where DialogActivity.start runs.
        HttpRequest.get(URL_AUTH_CHECK, authInfo, new ResponseListener() {
            @Override
            public void onDataLoadSucceeded(Response response) {
                String type = response.data.optString("type");
                LOG.d("AuthManager", "auth check type = " + type);
                // "0": already bought; any other type is shown to the player.
                if (TextUtils.equals("0", type)) {
                    notifyResult(100);
                    return;
                }
                // Any other type, including "" when the field is absent, opens the authentic
                // dialog with that type. No code is sent here, so the result must come later
                // through notifyResult.
                HashMap params = new HashMap();
                params.put("type", type);
                DialogActivity.start(activity, DialogView.VIEW_AUTHENTIC, params);
            }

            @Override
            public void onDataLoadFailed(RequestError error) {
                LOG.e("AuthManager", "auth check failed");
                // Every failed request, whether an HTTP status outside 2xx or an I/O or parse
                // error, is reported the same way, as 104.
                notifyResult(104);
            }
        }, new JsonDataParser());
    }

    public HashMap getAuthInfo() {
        return authInfo;
    }

    public void notifyResult(int code) {
        LOG.d("AuthManager", "notifyResult " + code);
        // The callback is not cleared after a result, so repeated calls reach it again. Without
        // authenticate having run, the code is only logged.
        if (callback != null) {
            callback.onResult(code);
        }
    }

    private static class Holder {
        private static final AuthManager instance = new AuthManager();
    }
}
