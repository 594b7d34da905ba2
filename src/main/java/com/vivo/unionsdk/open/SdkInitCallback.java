/*
 * ClientInitCallback implements it: it reports each result, then forwards it.
 */
package com.vivo.unionsdk.open;

import android.content.Context;

public interface SdkInitCallback {
    void onInitResult(Context context, String code, String reason);
}
