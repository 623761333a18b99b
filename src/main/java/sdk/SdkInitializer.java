package sdk;

import android.content.Context;

import startup.ComponentInitializer;

/**
 * First step of the SDK start: hands the application context to the components.
 */
public final class SdkInitializer {

    public static void initialize(Context context) {
        ComponentInitializer.setApplicationContext(context.getApplicationContext());
    }
}
