package app.net.http;

/** Publishes the version string. */
public final class VersionInfo {
    /**
     * Returns a fixed string literal; no lookup happens at runtime.
     */
    public static String userAgent() {
        return "okhttp/3.4.1";
    }
}
