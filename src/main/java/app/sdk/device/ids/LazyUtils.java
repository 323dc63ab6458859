package app.sdk.device.ids;

/**
 * Identifiers of the SIM, read once and kept here.
 */
public class LazyUtils {
    public static String simSerial;
    public static String subscriberId;
}
