/*
 * Builds two OkHttp clients, both limited to HTTP/1.1 and both routed through a LocalServer
 * interceptor. client also gets a larger connection pool. Variants are derived with newBuilder,
 * which keeps the source's interceptors. cloneWithTimeout takes any client and adds short timeouts
 * and FallbackDns. getLongTimeoutClient starts from baseClient and sets ten-minute timeouts. Every
 * derived client has its protocol list reset to HTTP/1.1 only.
 */
package app.net.http;

import app.dns.resolver.FallbackDns;
import app.net.client.HttpClient;
import app.net.http.result.LoadCallback;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HttpClients implements LoadCallback {
    public OkHttpClient client;
    public OkHttpClient baseClient;
    public HttpClients() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Keeps up to 20 idle connections, each evicted after 5 minutes unused.
        builder.connectionPool(new ConnectionPool(20, 5L, TimeUnit.MINUTES));
        builder.protocols(buildProtocols());
        builder.addInterceptor(new LocalServer());
        client = builder.build();

        var baseBuilder = new OkHttpClient.Builder();
        baseBuilder.protocols(buildProtocols());
        baseBuilder.addInterceptor(new LocalServer());
        baseClient = baseBuilder.build();

        var builder2 = new OkHttpClient.Builder();
        builder2.build();
    }
    /**
     * Copies instance and applies 15000 ms and 25000 ms values, FallbackDns and HTTP_1_1 only. The
     * listener is set only when it is given. A null instance throws NullPointerException.
     */
    public final OkHttpClient cloneWithTimeout(OkHttpClient instance, EventListener eventListener) {
        HttpClient.trace();
        if (instance == null) {
            throw null;
        } else {
            var builder = instance.newBuilder();
            builder.readTimeout(15000L, TimeUnit.MILLISECONDS);
            builder.connectTimeout(25000L, TimeUnit.MILLISECONDS);
            builder.dns(FallbackDns.instance);
            if (eventListener != null) {
                builder.eventListener(eventListener);
            }
            // Resets the protocols, so the copy is HTTP/1.1 only even when instance allowed
            // HTTP/2.
            builder.protocols(buildProtocols());
            return builder.build();
        }
    }
    public OkHttpClient getLongTimeoutClient() {
        HttpClient.trace();
        if (baseClient == null) {
            // throw null raises a NullPointerException.
            throw null;
        } else {
            var builder = baseClient.newBuilder();
            // 600000 ms is 10 minutes for both the read and connect timeouts.
            builder.readTimeout(600000L, TimeUnit.MILLISECONDS);
            builder.connectTimeout(600000L, TimeUnit.MILLISECONDS);
            builder.dns(FallbackDns.instance);
            builder.protocols(buildProtocols());
            return builder.build();
        }
    }
    public final List<Protocol> buildProtocols() {
        // A new list on each call, holding only HTTP_1_1.
        var protocols = new ArrayList<Protocol>();
        protocols.add(Protocol.HTTP_1_1);
        return protocols;
    }
}
