package com.vivo.unionsdk.open;

/**
 * Declares no members; ISdkClient.reportRoleInfo takes it as the role.
 */
public class VivoRoleInfo {
}
