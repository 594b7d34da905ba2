/*
 * MiitIds sets oaid to "" until the privacy agreement holds.
 */
package com.vivo.unionsdk.open;

public class IdInfo {
    public String oaid;
}
