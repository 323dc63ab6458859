/*
 * Splits a host's resolved addresses into IPv4 and IPv6 text lists and keeps the host name. It
 * also holds a mutable connectedAddress, which NetworkTimingListener fills in once a connection
 * succeeds.
 */
package app.net.http;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class HostAddresses {
    public final List<String> ipv4Addresses;
    public final List<String> ipv6Addresses;
    public final String host;
    public String connectedAddress;

    public HostAddresses(String host, List<InetAddress> addresses) {
        this.host = host;
        // A null address list leaves both lists null rather than empty, so readers must check for
        // null.
        if (addresses == null) {
            ipv4Addresses = null;
            ipv6Addresses = null;
        } else {
            ipv4Addresses = new ArrayList<>();
            ipv6Addresses = new ArrayList<>();

            // Input order is kept within each list, and addresses that are neither IPv4 nor IPv6
            // are dropped.
            for (InetAddress address : addresses) {
                if (address instanceof Inet6Address) {
                    ipv6Addresses.add(address.getHostAddress());
                } else if (address instanceof Inet4Address) {
                    ipv4Addresses.add(address.getHostAddress());
                }
            }
        }
    }
}
