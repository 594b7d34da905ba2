package com.vivo.unionsdk.net;

import java.io.InputStream;

/**
 * Receives a downloaded stream on the worker thread; the stream is closed after the call.
 */
public abstract class StreamDataHandler {

    public abstract void onStreamReceived(InputStream inputStream);

    /**
     * Called with the last try's error after every try failed.
     */
    public abstract void onDataLoadFailed(RequestError requestError);
}
