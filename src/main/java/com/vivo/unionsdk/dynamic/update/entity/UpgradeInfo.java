/*
 * Parsed upgrade response from UpgradeDataParser, carrying the server version, download URL,
 * expected size and MD5.
 */
package com.vivo.unionsdk.dynamic.update.entity;

import com.vivo.unionsdk.net.Response;

public class UpgradeInfo extends Response {

    public boolean needUpdate = true;
    public String versionName;
    public int version;
    public String downloadUrl;
    public long fileSize;
    public String fileMd5;
}
