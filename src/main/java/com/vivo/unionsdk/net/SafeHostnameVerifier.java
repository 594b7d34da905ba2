package com.vivo.unionsdk.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Checks hosts with the default verifier found at creation, or accepts every host when trustAll.
 */
public class SafeHostnameVerifier implements HostnameVerifier {

    private final boolean trustAll;
    /**
     * Read once at construction; a default verifier set later does not affect this instance.
     */
    private final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public SafeHostnameVerifier(boolean trustAll) {
        this.trustAll = trustAll;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return trustAll || defaultVerifier.verify(hostname, session);
    }
}
