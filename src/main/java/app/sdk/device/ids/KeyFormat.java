package app.sdk.device.ids;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class KeyFormat {

    /**
     * The short form of a signing key (Base64 text): its MD5 as 32 lower-case hex digits,
     * or "" when it cannot be computed.
     */
    public static String formatKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
