package app.dns.resolver;

/**
 * Picks the address a request to a host goes to: the first one it resolved to.
 */
public class IpSelector {

    public static String selectIp(String host) {
        return IpCache.getFirstIp(host);
    }
}
