package app.net.http;

import e.a0;
import e.d0;
import e.p;
import e.s;
import e.y;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

/**
 * Every duration is the wall-clock gap in milliseconds between its start hook and its end hook. If
 * an end hook runs without its start hook, the start field is still 0, so the result is the time
 * since the epoch.
 */
public class NetworkTimingListener extends p {
    public long dnsDuration;
    public long connectDuration;
    public long secureConnectDuration;
    public long requestHeadersDuration;
    public long requestBodyDuration;
    public long responseHeadersDuration;
    public long responseBodyDuration;
    public long callDuration;

    /**
     * Stays 1 unless f or t runs, because both of them clear it.
     */
    public int cached = 1;
    public HostAddresses dnsResult;

    public long callStartTime;

    @Override
    public void a(e.e_2 call) {
        // a and b compute the same value, so callDuration is set whether the call ends normally or
        // with an IOException.
        this.callDuration = System.currentTimeMillis() - this.callStartTime;
    }
    @Override
    public void b(e.e_2 call, IOException ioe) {
        this.callDuration = System.currentTimeMillis() - this.callStartTime;
    }
    @Override
    public void c(e.e_2 call) {
        this.callStartTime = System.currentTimeMillis();
    }

    @Override
    public void d(e.e_2 call, InetSocketAddress inetSocketAddress, Proxy proxy, y protocol) {
        this.connectDuration = System.currentTimeMillis() - this.connectStartTime;
        // Relies on i having already run and set dnsResult.
        this.dnsResult.connectedAddress = inetSocketAddress.getAddress().getHostAddress();
    }
    @Override
    public void e(e.e_2 call, InetSocketAddress inetSocketAddress, Proxy proxy, y protocol, IOException ioe) {
        this.connectDuration = System.currentTimeMillis() - this.connectStartTime;
        // A failed attempt clears the address, and a later d sets it again.
        this.dnsResult.connectedAddress = null;
    }

    public long connectStartTime;
    @Override
    public void f(e.e_2 call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        this.connectStartTime = System.currentTimeMillis();
        this.cached = 0;
    }

    @Override
    public void g(e.e_2 call, e.i connection) {
    }
    @Override
    public void h(e.e_2 call, e.i connection) {
    }

    @Override
    public void i(e.e_2 call, String hostname, List<InetAddress> inetAddressList) {
        this.dnsDuration = System.currentTimeMillis() - this.dnsStartTime;
        // Replaced on every i, so it holds only the latest lookup.
        this.dnsResult = new HostAddresses(hostname, inetAddressList);
    }
    public long dnsStartTime;
    @Override
    public void j(e.e_2 call, String hostname) {
        this.dnsStartTime = System.currentTimeMillis();
    }
    @Override
    public void k(e.e_2 call, long byteCount) {
        this.requestBodyDuration = System.currentTimeMillis() - this.requestBodyStartTime;
    }
    public long requestBodyStartTime;
    @Override
    public void l(e.e_2 call) {
        this.requestBodyStartTime = System.currentTimeMillis();
    }
    @Override
    public void m(e.e_2 call, a0 request) {
        this.requestHeadersDuration = System.currentTimeMillis() - this.requestHeadersStartTime;
    }

    public long requestHeadersStartTime;
    @Override
    public void n(e.e_2 call) {
        this.requestHeadersStartTime = System.currentTimeMillis();
    }

    @Override
    public void o(e.e_2 call, long byteCount) {
        this.responseBodyDuration = System.currentTimeMillis() - this.responseBodyStartTime;
    }
    public long responseBodyStartTime;
    @Override
    public void p(e.e_2 call) {
        this.responseBodyStartTime = System.currentTimeMillis();
    }
    @Override
    public void q(e.e_2 call, d0 response) {
        this.responseHeadersDuration = System.currentTimeMillis() - responseHeadersStartTime;
    }

    public long responseHeadersStartTime;
    @Override
    public void r(e.e_2 call) {
        this.responseHeadersStartTime = System.currentTimeMillis();
    }

    @Override
    public void s(e.e_2 call, s handshake) {
        this.secureConnectDuration = System.currentTimeMillis() - this.secureConnectStartTime;
    }

    public long secureConnectStartTime;

    @Override
    public void t(e.e_2 call) {
        this.secureConnectStartTime = System.currentTimeMillis();
        this.cached = 0;
    }
}
