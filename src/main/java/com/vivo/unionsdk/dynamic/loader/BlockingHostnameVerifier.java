package com.vivo.unionsdk.dynamic.loader;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Refuses the hosts of a comma-separated list; any other host goes to the manager's verifier.
 */
class BlockingHostnameVerifier implements HostnameVerifier {

    final SdkInitManager manager;
    final String hostList;

    BlockingHostnameVerifier(SdkInitManager manager, String hostList) {
        this.manager = manager;
        this.hostList = hostList;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Entries are trimmed and compared ignoring case, so "a.com, B.com" refuses "b.com".
        for (String host : hostList.split(",")) {
            if (host.trim().equalsIgnoreCase(hostname)) {
                return false;
            }
        }
        // Unlisted hosts are decided by whatever verifier the manager holds at call time.
        return manager.hostnameVerifier.verify(hostname, session);
    }
}
