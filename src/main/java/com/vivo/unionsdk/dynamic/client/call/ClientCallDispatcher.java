package com.vivo.unionsdk.dynamic.client.call;

import com.vivo.unionsdk.SdkHelper;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.ui.DialogActivity;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves a generic {@link SdkCall} by name; this base one serves no name and logs the call.
 */
public class ClientCallDispatcher {

    /**
     * Filled once in the static block and only read after, so lookups need no lock.
     */
    private static final Map<String, ClientCallDispatcher> dispatchers = new HashMap<>();
    private static final ClientCallDispatcher unsupported = new ClientCallDispatcher();

    static {
        dispatchers.put("showView", new ShowViewDispatcher());
    }

    public static ClientCallDispatcher forCall(SdkCall call) {
        ClientCallDispatcher dispatcher = dispatchers.get(call.getName());
        // Unknown names get the logging dispatcher, never null.
        return dispatcher != null ? dispatcher : unsupported;
    }

    public void dispatch(ISdkClient client, SdkCall call) {
        LOG.e("ClientCallDispatcher", "unsupported call: " + call.getName());
    }

    /**
     * Opens the host activity; the "viewType" param picks the view, all params go along.
     */
    static class ShowViewDispatcher extends ClientCallDispatcher {
        @Override
        public void dispatch(ISdkClient client, SdkCall call) {
            Map params = call.getParams();
            // String.valueOf turns a missing viewType into "null" rather than throwing; 0 is the
            // fallback.
            int viewType = Helpers.stringToInt(String.valueOf(params.get("viewType")), 0);
            // Starts from the application context, so no activity is needed.
            DialogActivity.start(SdkHelper.getContext(), viewType, params);
        }
    }
}
