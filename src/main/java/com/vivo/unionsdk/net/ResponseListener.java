/*
 * Receives HttpRequest.get's outcome on the UI thread, one method per request.
 */
package com.vivo.unionsdk.net;

public interface ResponseListener {

    void onDataLoadSucceeded(Response response);

    void onDataLoadFailed(RequestError error);
}
