package app.sdk.device.ids;

import java.io.File;
import java.io.IOException;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * Device identifiers, read once and kept here, and the ways of reading the Wi-Fi MAC address.
 */
public class DeviceIds {
    public static String wifiMac;
    public static String androidId;
    public static String imei;

    /**
     * The MAC of the wlan0 interface as AA:BB:CC:DD:EE:FF, or "" when there is none.
     */
    public static String readMacFromInterfaces() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            // no readable interfaces
        }
        return "";
    }

    /**
     * The MAC kept by the kernel for wlan0, upper case, or "" when it cannot be read.
     */
    public static String readMacFromSysfs() {
        try {
            return readMacFile("/sys/class/net/wlan0/address").trim().toUpperCase();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The raw content of eth0's address file.
     */
    public static String readMacFromFile() throws IOException {
        return readMacFile("/sys/class/net/eth0/address");
    }

    private static String readMacFile(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
