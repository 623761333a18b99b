package startup;

import android.content.Context;

/**
 * State of the app's SDK components: the application context handed over by SdkInitializer, and
 * whether initialize() has run. The crash/ANR reporters and the camera read it.
 */
public final class ComponentInitializer {

    private static volatile Context applicationContext;
    private static volatile boolean initialized;

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static void initialize() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isEnabled() {
        return initialized;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static Context getContext() {
        return applicationContext;
    }
}
