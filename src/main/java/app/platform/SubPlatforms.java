package app.platform;

/**
 * The platforms TlsPlatform.findPlatform probes. Each is built only when its runtime is present
 * and keeps the base class's TLS defaults.
 */
final class SubPlatformAndroid extends TlsPlatform {
    static TlsPlatform buildIfSupported() {
        return SubPlatforms.present("com.android.org.conscrypt.SSLParametersImpl")
                || SubPlatforms.present("org.apache.harmony.xnet.provider.jsse.SSLParametersImpl")
                ? new SubPlatformAndroid() : null;
    }
}

final class SubPlatformOpenJDK extends TlsPlatform {
    static SubPlatformOpenJDK buildIfSupported() {
        return SubPlatforms.present("sun.security.ssl.SSLContextImpl") ? new SubPlatformOpenJDK() : null;
    }
}

final class SubPlatformJSSE extends TlsPlatform {
    static TlsPlatform buildIfSupported() {
        return SubPlatforms.present("org.eclipse.jetty.alpn.ALPN") ? new SubPlatformJSSE() : null;
    }
}

final class SubPlatforms {
    static boolean present(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
