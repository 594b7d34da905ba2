package com.vivo.unionsdk.cmd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JumpUtils {

    /**
     * Opens the game center page at uri, with params as its query.
     */
    public static void jumpToGameCenter(Activity activity, String uri, String fromPkg, HashMap params) {
        Uri.Builder builder = Uri.parse(uri).buildUpon();
        for (Iterator it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            builder.appendQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.putExtra("fromPkg", fromPkg);
        activity.startActivity(intent);
    }
}
