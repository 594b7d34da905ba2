/*
 * Builds a view intent for a game center URI, appending each param as a query parameter.
 */
package com.vivo.unionsdk.cmd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class JumpUtils {

    /**
     * Opens the game center page at uri, with params as its query.
     */
    public static void jumpToGameCenter(Activity activity, String uri, String fromPkg, HashMap<String, String> params) {
        Uri.Builder builder = Uri.parse(uri).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Values are encoded by the builder and added after any query the URI already has, in
            // the map's iteration order.
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.putExtra("fromPkg", fromPkg);
        activity.startActivity(intent);
    }
}
