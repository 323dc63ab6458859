/*
 * Exposes IP-stack checks backed by one shared NetworkDetector, which probes on first use and then
 * reuses its flags, plus a helper that resolves host names.
 */
package app.net.http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class NetworkStatus {

    public static final NetworkDetector detector = new NetworkDetector();

    /**
     * ipv4 ipv6双栈
     */
    public static boolean isDualStack() {
        if (!detector.initialized) {
            detector.detect();
        }
        return detector.hasIpv4Route && detector.hasIpv6Route;
    }

    /**
     * 只有 ipv6
     */
    public static boolean isIpv6Only() {
        if (!detector.initialized) {
            detector.detect();
        }
        return !detector.hasIpv4Route && detector.hasIpv6Route;
    }

    /**
     * 解析地址
     */
    public static List<InetAddress> resolveAddresses(List<String> hosts) throws UnknownHostException {
        List<InetAddress> addresses = new ArrayList<>();
        // Hosts resolve in order. The first failure throws and discards earlier results, and an
        // empty list gives an empty result.
        for (String host : hosts) {
            addresses.add(InetAddress.getByName(host));
        }
        return addresses;
    }
}
