package app.net.http;

import app.core.http.HttpClient;
import app.dns.resolver.FallbackDns;
import app.net.http.result.LoadCallback;
import e.p;
import e.q;
import e.x;
import e.y;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each client built here gets its own protocol list that holds only HTTP_1_1.
 */
public class HttpClients implements LoadCallback {
    public x client;
    public x baseClient;
    public HttpClients() {
        x.b_2 builder = new x.b_2();
        builder.s = new e.j(20, 5L, TimeUnit.MINUTES);
        var protocols = buildProtocols();
        builder.c(protocols);
        client = new x(builder);

        var baseBuilder = new x.b_2();
        baseBuilder.c(buildProtocols());
        baseClient = new x(baseBuilder);

        var builder2 = new x.b_2();
        new x(builder2);
    }
    /**
     * Copies instance and applies 15000 ms and 25000 ms values, FallbackDns and HTTP_1_1 only. The
     * listener is wrapped in q only when it is given. A null instance throws NullPointerException.
     */
    public final x cloneWithTimeout(x instance, p eventListener) {
        HttpClient.trace();
        if (instance == null) {
            throw null;
        } else {
            var builder = new x.b_2(instance);
            builder.a(15000L, TimeUnit.MILLISECONDS);
            builder.y_2 = e.i0.c_2.d("timeout", 25000L, TimeUnit.MILLISECONDS);
            var fallbackDns = FallbackDns.instance;
            builder.b(fallbackDns);
            if (eventListener != null) {
                builder.g = new q(eventListener);
            }
            var protocols = buildProtocols();
            builder.c(protocols);
            return new x(builder);
        }
    }
    /**
     * Works like cloneWithTimeout but starts from baseClient, uses 600000 ms (ten minutes) for
     * both values and attaches no listener.
     */
    public x getLongTimeoutClient() {
        HttpClient.trace();
        if (baseClient == null) {
            throw null;
        } else {
            var builder = new x.b_2(baseClient);
            builder.a(600000L, TimeUnit.MILLISECONDS);
            builder.y_2 = e.i0.c_2.d("timeout", 600000L, TimeUnit.MILLISECONDS);
            var fallbackDns = FallbackDns.instance;
            builder.b(fallbackDns);
            var protocols = buildProtocols();
            builder.c(protocols);
            return new x(builder);
        }
    }
    /**
     * Returns a new list on every call, so builders never share one.
     */
    public final List<y> buildProtocols() {
        var protocols = new ArrayList<y>();
        protocols.add(y.HTTP_1_1);
        return protocols;
    }
}
