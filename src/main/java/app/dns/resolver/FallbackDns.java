package app.dns.resolver;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * Resolves through the system and records the answer; when the system fails, falls back to the
 * addresses the host resolved to before.
 */
public class FallbackDns implements Dns {
    public static final FallbackDns instance = new FallbackDns();

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
            SystemDnsRecorder.record(hostname, addresses);
            return addresses;
        } catch (UnknownHostException e) {
            List<String> cached = IpCache.ips.get(hostname);
            if (cached == null || cached.isEmpty()) {
                throw e;
            }
            List<InetAddress> addresses = new ArrayList<>();
            for (String ip : cached) {
                addresses.add(InetAddress.getByName(ip));
            }
            return addresses;
        }
    }
}
