package app.dns.resolver;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Records what the system resolver answered for a host, into IpCache.
 */
public class SystemDnsRecorder {

    public static void record(String host, List<InetAddress> addresses) {
        List<String> list = new ArrayList<>();
        for (InetAddress address : addresses) {
            list.add(address.getHostAddress());
        }
        IpCache.ips.put(host, list);
    }

    /**
     * Comma-separated, or null when the host was never resolved.
     */
    public static String getRecordedIps(String host) {
        List<String> list = host == null ? null : IpCache.ips.get(host);
        return list == null ? null : String.join(",", list);
    }
}
