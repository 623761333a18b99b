/*
 * Declares hooks into the HTTP client's header building, TLS connection specs, connection pool and
 * route database, all reached through one shared implementation held in a static field.
 */
package app.net.http;

import okhttp3.Address;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;

import javax.net.ssl.SSLSocket;

import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.connection.StreamAllocation;

/**
 * Hooks into internal HTTP client operations; the implementation is set in {@link #instance}.
 */
public abstract class HttpBridge {
    /**
     * Nothing here assigns it, so it is null until other code sets an implementation, and every
     * caller uses whichever one was set last.
     */
    public static HttpBridge instance;

    public abstract void addHeaderLine(Headers.Builder builder, String headerLine);

    public abstract void addHeader(Headers.Builder builder, String name, String value);

    public abstract void applyConnectionSpec(
        ConnectionSpec spec, SSLSocket socket, boolean isFallback);

    public abstract boolean acquireConnection(ConnectionPool connectionPool, RealConnection stream);

    public abstract RealConnection getConnection(
        ConnectionPool connectionPool, Address address, StreamAllocation streamAllocation);

    public abstract void putConnection(ConnectionPool pool, RealConnection connection);

    public abstract RouteDatabase getRouteDatabase(ConnectionPool connectionPool);
}
