package app.sdk.device.ids;

import app.sdk.security.net.HashUtils;

public class KeyFormat {

    /**
     * The short form of a signing key (Base64 text): its MD5 as 32 lower-case hex digits,
     * or "" when it cannot be computed.
     */
    public static String formatKey(String key) {
        try {
            return HashUtils.hash(key);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
