package com.vivo.unionsdk.open;

import com.vivo.unionsdk.utils.Helpers;

import java.util.Map;

/**
 * Init options set by the game. The plain values travel through a Map as Strings; the callback
 * is handed on beside it.
 */
public class VivoConfigInfo {

    private boolean passPrivacy;
    private String processName;
    /**
     * -1 means unset, and fromMap restores -1 when the value is missing.
     */
    private int appType = -1;
    private InitCallback initCallback;

    public boolean isPassPrivacy() {
        return passPrivacy;
    }

    public void setPassPrivacy(boolean passPrivacy) {
        this.passPrivacy = passPrivacy;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public void appendToMap(Map map) {
        // initCallback is not written, so a receiver of this map must get the callback separately.
        map.put("passPrivacy", String.valueOf(passPrivacy));
        // A null processName is put as null, and fromMap reads it back as null.
        map.put("processName", processName);
        map.put("appType", String.valueOf(appType));
    }

    /** Reads back what appendToMap wrote; an absent value gives the default. */
    public void fromMap(Map map) {
        Object value = map.get("passPrivacy");
        // Anything but "true", ignoring case, reads as false.
        passPrivacy = value != null && Boolean.parseBoolean(value.toString());
        value = map.get("processName");
        processName = value == null ? null : value.toString();
        value = map.get("appType");
        appType = value == null ? -1 : Helpers.stringToInt(value.toString(), -1);
    }
}
