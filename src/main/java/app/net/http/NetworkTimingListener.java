/*
 * Times each phase of an OkHttp call in wall-clock milliseconds. Each start callback stores
 * System.currentTimeMillis, and the matching end or failed callback subtracts that stored value
 * into a duration field. The listener also keeps the latest DNS answer as a HostAddresses and
 * records the address that the connection used in it. The cached flag records whether a new
 * connection was opened. The fields hold one call's values, so overlapping calls on a shared
 * listener would overwrite each other.
 */
package app.net.http;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

public class NetworkTimingListener extends EventListener {
    /**
     * A duration stays 0 when its phase never runs. For example, dnsDuration stays 0 when a pooled
     * connection is reused.
     */
    public long dnsDuration;
    public long connectDuration;
    public long secureConnectDuration;
    public long requestHeadersDuration;
    public long requestBodyDuration;
    public long responseHeadersDuration;
    public long responseBodyDuration;
    public long callDuration;

    /**
     * Stays 1 unless connectStart or secureConnectStart runs, because both of them clear it.
     */
    public int cached = 1;
    /**
     * Null until the first dnsEnd.
     */
    public HostAddresses dnsResult;

    public long callStartTime;

    @Override
    public void callEnd(Call call) {
        // callEnd and callFailed compute the same value, so callDuration is set whether the call ends normally or
        // with an IOException.
        this.callDuration = System.currentTimeMillis() - this.callStartTime;
    }
    @Override
    public void callFailed(Call call, IOException ioe) {
        this.callDuration = System.currentTimeMillis() - this.callStartTime;
    }
    @Override
    public void callStart(Call call) {
        this.callStartTime = System.currentTimeMillis();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        // Each connect attempt overwrites the previous one. A failure from 1000 to 1300 gives 300,
        // then a retry from 1300 to 1450 leaves 150.
        this.connectDuration = System.currentTimeMillis() - this.connectStartTime;
        // dnsResult is null when this call connects on a route OkHttp already knows, without DNS.
        if (this.dnsResult != null) {
            this.dnsResult.connectedAddress = inetSocketAddress.getAddress().getHostAddress();
        }
    }
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        this.connectDuration = System.currentTimeMillis() - this.connectStartTime;
        // A failed attempt clears the address, and a later connectEnd sets it again.
        if (this.dnsResult != null) {
            this.dnsResult.connectedAddress = null;
        }
    }

    public long connectStartTime;
    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        this.connectStartTime = System.currentTimeMillis();
        // Marks that this call opened a new connection rather than reusing one.
        this.cached = 0;
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
    }
    @Override
    public void connectionReleased(Call call, Connection connection) {
    }

    @Override
    public void dnsEnd(Call call, String hostname, List<InetAddress> inetAddressList) {
        this.dnsDuration = System.currentTimeMillis() - this.dnsStartTime;
        // Replaced on every dnsEnd, so it holds only the latest lookup.
        this.dnsResult = new HostAddresses(hostname, inetAddressList);
    }
    public long dnsStartTime;
    @Override
    public void dnsStart(Call call, String hostname) {
        this.dnsStartTime = System.currentTimeMillis();
    }
    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        // Only set when a request body is written, so a call without a body keeps 0.
        this.requestBodyDuration = System.currentTimeMillis() - this.requestBodyStartTime;
    }
    public long requestBodyStartTime;
    @Override
    public void requestBodyStart(Call call) {
        this.requestBodyStartTime = System.currentTimeMillis();
    }
    @Override
    public void requestHeadersEnd(Call call, Request request) {
        this.requestHeadersDuration = System.currentTimeMillis() - this.requestHeadersStartTime;
    }

    public long requestHeadersStartTime;
    @Override
    public void requestHeadersStart(Call call) {
        this.requestHeadersStartTime = System.currentTimeMillis();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        this.responseBodyDuration = System.currentTimeMillis() - this.responseBodyStartTime;
    }
    public long responseBodyStartTime;
    @Override
    public void responseBodyStart(Call call) {
        this.responseBodyStartTime = System.currentTimeMillis();
    }
    @Override
    public void responseHeadersEnd(Call call, Response response) {
        this.responseHeadersDuration = System.currentTimeMillis() - responseHeadersStartTime;
    }

    public long responseHeadersStartTime;
    @Override
    public void responseHeadersStart(Call call) {
        this.responseHeadersStartTime = System.currentTimeMillis();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        this.secureConnectDuration = System.currentTimeMillis() - this.secureConnectStartTime;
    }

    public long secureConnectStartTime;

    @Override
    public void secureConnectStart(Call call) {
        this.secureConnectStartTime = System.currentTimeMillis();
        // A TLS connection also passes through connectStart, so both start callbacks clear the
        // flag.
        this.cached = 0;
    }
}
