/*
 * Declares no members; ISdkClient.paySign takes it as its pay info.
 */
package com.vivo.unionsdk.open;

public class SignPayInfo {
}
