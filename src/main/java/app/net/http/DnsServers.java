/*
 * Collects the device's DNS server addresses from three sources in a fixed order, moving to the
 * next source only when the earlier ones produced nothing. The first is the link properties of
 * every network whose type matches the active network. The second is the Wi-Fi DHCP lease. The
 * third is the net.dns1 to net.dns4 system properties, read through a reflected hidden API. Each
 * source catches and prints its own exceptions, so a failure there still lets the next source run.
 * The nested SystemPropertyAccess caches the reflected methods in static fields, and getDnsServers
 * calls its initialize before reading getMethod. The result is handed to
 * HttpRequestHelper.joinValues.
 */
package app.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.LinkedList;

public class DnsServers {
    /**
     * Property keys for the last fallback, read in this order.
     */
    public static final String[] dnsPropertyKeys = { "net.dns1", "net.dns2", "net.dns3", "net.dns4"};
    public static String getDnsServers(Context context) {
        var dnsServers = new LinkedList<String>();
        try {
            if (context != null) {
                var connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivity != null) {
                    var activeNetworkInfo = connectivity.getActiveNetworkInfo();
                    for (var network : connectivity.getAllNetworks()) {
                        var networkInfo = connectivity.getNetworkInfo(network);
                        // If there is no active network, activeNetworkInfo is null and this call
                        // throws. The catch below prints it and the method goes on to the DHCP
                        // source.
                        if (networkInfo.getType() == activeNetworkInfo.getType()) {
                            // Every network of the same type as the active one contributes, so two
                            // networks that share a type can add the same server twice.
                            for (var linkAddress : connectivity.getLinkProperties(network).getDnsServers()) {
                                dnsServers.add(linkAddress.getHostAddress());
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (dnsServers.size() == 0) {
            dnsServers = new LinkedList<>();
            try {
                // With a null context the first block is skipped and this call throws. The catch
                // prints it and the system-property source still runs.
                var wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null && wifiManager.isWifiEnabled()) {
                    var dhcpInfo = wifiManager.getDhcpInfo();
                    if (dhcpInfo != null) {
                        // A zero field is treated as not set, so only non-zero entries are added.
                        if (dhcpInfo.dns1 != 0) {
                            dnsServers.add(intToIpString(dhcpInfo.dns1));
                        }
                        if (dhcpInfo.dns2 != 0) {
                            dnsServers.add(intToIpString(dhcpInfo.dns2));
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (dnsServers.size() == 0) {
                dnsServers = new LinkedList<>();
                try {
                    // Runs the reflection lookup at most once per process. Later calls return at
                    // once.
                    SystemPropertyAccess.initialize();
                    for (var key : dnsPropertyKeys) {
                        String dnsName = "";
                        var method = SystemPropertyAccess.getMethod;
                        // getMethod stays null when the reflected lookup failed, and every key
                        // then keeps the empty default and is skipped.
                        if (method != null) {
                            try {
                                // The static get is invoked with a null receiver, and "" is the
                                // default returned for a property that is not set.
                                dnsName = (String)method.invoke(null, key, "");
                            } catch (Throwable ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (dnsName != null && !dnsName.isEmpty()) {
                            try {
                                // Resolve the property value to a numeric address.
                                InetAddress address = InetAddress.getByName(dnsName);
                                // For a numeric literal, getByName only parses it and does no
                                // lookup. Failures are swallowed so that one bad value does not
                                // stop the remaining keys.
                                if (address != null) {
                                    dnsName = address.getHostAddress();
                                    if (dnsName != null && !dnsName.isEmpty()) {
                                        dnsServers.add(dnsName);
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return HttpRequestHelper.joinValues(dnsServers);
    }

    public static String intToIpString(int addr) {
        return (addr & 0xFF) + "." + ((addr >> 8) & 0xFF) + "." + ((addr >> 16) & 0xFF) + "." + (addr >> 24 & 0xFF);
    }

    // Reflective access to the hidden android.os.SystemProperties API.
    public static class SystemPropertyAccess {
        public static Method setMethod;
        public static Method getMethod;
        public static boolean initialized;

        /**
         * initialized is set before the lookup, so a failed lookup is not retried and both methods
         * stay null.
         */
        public static void initialize() {
            if (!initialized) {
                initialized = true;
                try {
                    Class<?> cl = Class.forName("android.os.SystemProperties");
                    setMethod = cl.getDeclaredMethod("set", String.class, String.class);
                    setMethod.setAccessible(true);
                    getMethod = cl.getDeclaredMethod("get", String.class, String.class);
                    getMethod.setAccessible(true);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
