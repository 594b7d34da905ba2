package com.vivo.unionsdk.net;

/**
 * A failed request: the HTTP status, or -1 when the request did not complete.
 */
public class RequestError {

    /**
     * Never 2xx when built by HttpRequest.
     */
    public final int code;
    public final String message;

    public RequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
