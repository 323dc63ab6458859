/*
 * Keeps each host's resolved address strings in a shared concurrent map that any class may write.
 */
package app.dns.resolver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The addresses each host last resolved to.
 */
public class IpCache {
    public static final Map<String, List<String>> ips = new ConcurrentHashMap<>();

    public static String getFirstIp(String host) {
        List<String> list = host == null ? null : ips.get(host);
        // Null for a null host, an unknown host or an empty list.
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
