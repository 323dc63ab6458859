/*
 * Tests whether the device has an IPv4 route and an IPv6 route. For each, it connects a UDP socket
 * toward one fixed address of that family and checks whether the system picked a nonzero local
 * source address. detect fills both flags and only then marks the object initialized, which
 * callers check so that probing runs once.
 */
package app.net.http;

import app.storage2.LogUtils;

import java.net.DatagramSocket;
import java.net.InetAddress;

public class NetworkDetector {

    public boolean initialized = false;

    public boolean hasIpv4Route = false;
    public boolean hasIpv6Route = false;

    /**
     * A 16-byte target for the IPv6 probe and a 4-byte target for the IPv4 probe.
     */
    public static final byte[] ipv6DnsAddress = new byte[]{32, 1, 72, 96, 72, 96, 0, 0, 0, 0, 0, 0, 0, 0, -120, -120};
    public static final byte[] ipv4DnsAddress = new byte[]{-76, 76, 76, 76};

    public NetworkDetector() {
    }

    public void detect() {
        hasIpv4Route = hasRoute(ipv4DnsAddress);
        hasIpv6Route = hasRoute(ipv6DnsAddress);
        initialized = true;
    }

    public static boolean hasRoute(byte[] targetAddress) {
        DatagramSocket socket = null;
        boolean hasRoute = false;
        try {
            InetAddress inetAddress = LocalServer.probeAddress(targetAddress);
            // 一个 UDP socket 不会与服务器对话,connect 方法仅仅是用来设置将要发送到的目标地址.
            socket = new DatagramSocket();
            // connect on a datagram socket sends no packet. It only makes the system choose a
            // route and a local source address for port 53 on the target.
            socket.connect(inetAddress, 53);
            // 存储在 socket 内部的本地地址.
            InetAddress localAddress = socket.getLocalAddress();
            byte[] address = localAddress.getAddress();
            LogUtils.warn("IP", "local:" + localAddress);
            // An all-zero local address (the unspecified address) leaves hasRoute false, and any
            // nonzero byte sets it. An exception from the lookup or from connect also yields
            // false.
            if (address != null && address.length != 0) {
                for (byte b : address) {
                    if (b != 0) {
                        hasRoute = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Throwable e) {
                }
            }
        }
        return hasRoute;
    }

}
