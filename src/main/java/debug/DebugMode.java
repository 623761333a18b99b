package debug;

/**
 * Whether the app runs with debug behaviour (set by App at start).
 */
public final class DebugMode {

    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        DebugMode.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
