/*
 * Picks a platform-specific TLS helper once, when the class is initialized. findPlatform tries the
 * Android, then OpenJDK, then JSSE subclasses, and falls back to this base class, whose socket
 * hooks do nothing or return defaults. Callers share the result through getInstance. The base
 * class also provides the protocol-name helpers, a certificate chain cleaner, a plain socket
 * connect, and logging through the OkHttpClient logger.
 */
package app.platform;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.BasicCertificateChainCleaner;
import okhttp3.internal.tls.CertificateChainCleaner;
import okhttp3.internal.tls.TrustRootIndex;

import okio.Buffer;

public class TlsPlatform {

    /**
     * Computed once at class initialization, so the choice of platform is fixed for the life of
     * the process.
     */
    public static final TlsPlatform instance = findPlatform();

    public static final Logger logger = Logger.getLogger(OkHttpClient.class.getName());

    /**
     * Returns the names of {@code protocols}, leaving out HTTP/1.0.
     */
    public static List<String> protocolNames(List<Protocol> protocols) {
        List<String> result = new ArrayList<>(protocols.size());
        for (int i = 0, size = protocols.size(); i < size; i++) {
            Protocol protocol = protocols.get(i);
            if (protocol == Protocol.HTTP_1_0) {
                continue; // HTTP/1.0 is left out.
            }
            result.add(protocol.toString());
        }
        return result;
    }

    /**
     * Encodes the names of {@code protocols} as length-prefixed values, leaving out HTTP/1.0.
     */
    public static byte[] encodeProtocols(List<Protocol> protocols) {
        Buffer buffer = new Buffer();
        for (int i = 0, size = protocols.size(); i < size; i++) {
            Protocol protocol = protocols.get(i);
            if (protocol == Protocol.HTTP_1_0) {
                continue; // HTTP/1.0 is left out.
            }
            // The length prefix is a single byte. For example, [HTTP_1_1, HTTP_2] encodes as 0x08
            // "http/1.1" followed by 0x02 "h2".
            buffer.writeByte(protocol.toString().length()); // Length prefix.
            buffer.writeUtf8(protocol.toString()); // Value.
        }
        // The written bytes are read back out of the buffer in one array.
        return buffer.readByteArray();
    }


    /**
     * The order matters: the first subclass whose buildIfSupported returns non-null wins, and the
     * base class is used only when all three return null.
     */
    public static TlsPlatform findPlatform() {
        TlsPlatform androidPlatform = SubPlatformAndroid.buildIfSupported();
        if (androidPlatform != null) return androidPlatform;
        SubPlatformOpenJDK openJdkPlatform = SubPlatformOpenJDK.buildIfSupported();
        if (openJdkPlatform != null) return openJdkPlatform;

        TlsPlatform jssePlatform = SubPlatformJSSE.buildIfSupported();
        if (jssePlatform != null) return jssePlatform;

        // None of the specific platforms is available.
        return new TlsPlatform();
    }

    public static TlsPlatform getInstance() {
        return instance;
    }

    public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
        // The cleaner uses an index of the trust manager's trusted roots to rebuild certificate
        // chains.
        return new BasicCertificateChainCleaner(TrustRootIndex.get(trustManager));
    }

    /**
     * The base class applies no TLS socket settings.
     */
    public void configureTlsSocket(SSLSocket sslSocket) {
    }

    public String selectProtocol(SSLSocket socket) {
        // The base class reads no negotiated protocol from the socket and returns null.
        return null;
    }

    public void configureProtocols(SSLSocket socket, String hostname, List<Protocol> protocols) {

    }

    public void connectSocket(Socket socket, InetSocketAddress inetSocketAddress,
                              int connectTimeout) throws IOException {
        // connectTimeout is in milliseconds, and 0 means no timeout, as with Socket.connect.
        socket.connect(inetSocketAddress, connectTimeout);
    }

    public boolean isCleartextPermitted(String hostname) {
        // The base class allows cleartext traffic to every host.
        return true;
    }

    /**
     * Logs {@code message}; level 5 is logged as a warning, any other level as info.
     */
    public void log(int level, String message, Throwable t) {
        // Level 5 maps to WARNING and any other value to INFO; for example, 4 logs as INFO.
        Level logLevel = level == 5 ? Level.WARNING : Level.INFO;
        logger.log(logLevel, message, t);
    }
}
