/*
 * Maps the upgrade check JSON onto an UpgradeInfo field by field through JsonParser.
 */
package com.vivo.unionsdk.dynamic.update.request;

import com.vivo.unionsdk.dynamic.update.entity.UpgradeInfo;
import com.vivo.unionsdk.net.JsonDataParser;
import com.vivo.unionsdk.net.Response;
import com.vivo.unionsdk.utils.JsonParser;

import org.json.JSONObject;

final class UpgradeDataParser extends JsonDataParser {

    @Override
    protected Response parseData(JSONObject jsonResponse) {

        UpgradeInfo entity = new UpgradeInfo();
        // A null body yields an entity with needUpdate false and every other field at its default,
        // so UpgradeResponseHandler never reports it as an update.
        if (jsonResponse == null) {
            entity.needUpdate = false;
            return entity;
        }
        entity.needUpdate = JsonParser.getBoolean(jsonResponse, "needUpdate");
        entity.versionName = JsonParser.getString(jsonResponse, "versionName");
        entity.version = JsonParser.getInt(jsonResponse, "version");
        entity.downloadUrl = JsonParser.getString(jsonResponse, "downloadUrl");
        entity.fileSize = JsonParser.getLong(jsonResponse, "fileSize");
        entity.fileMd5 = JsonParser.getString(jsonResponse, "fileMd5");
        return entity;
    }

}
