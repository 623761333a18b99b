package app.net.http;

import ie.j_2;
import ie.k_2;
import ie.q_2;

import javax.net.ssl.SSLSocket;

import okhttp3.internal.connection.c_2;
import okhttp3.internal.connection.e_2;

/**
 * Hooks into internal HTTP client operations; the implementation is set in {@link #instance}.
 */
public abstract class HttpBridge {
    /**
     * Implementations are reached only through this static field, so it must be assigned before
     * any caller uses it; until then it is null.
     */
    public static HttpBridge instance;

    public abstract void addHeaderLine(q_2.b_2 builder, String headerLine);

    public abstract void addHeader(q_2.b_2 builder, String name, String value);

    public abstract void applyConnectionSpec(
        k_2 spec, SSLSocket socket, boolean isFallback);

    public abstract boolean acquireConnection(j_2 connectionPool, c_2 stream);

    public abstract c_2 getConnection(
        j_2 connectionPool, ie.a_2 address, e_2 streamAllocation);

    public abstract void putConnection(j_2 pool, c_2 connection);

    public abstract le.a_2 getRouteDatabase(j_2 connectionPool);
}
