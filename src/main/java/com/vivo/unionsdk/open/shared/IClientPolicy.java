package com.vivo.unionsdk.open.shared;

import android.content.Context;
import android.util.SparseArray;

/**
 * Builds the clients; the implementation may come from a plugin's class loader.
 */
public interface IClientPolicy {

    ISdkClient createDegradeClient(Context context);

    ISdkClient createClient(Context context, String version, SparseArray stats, int appType);
}
