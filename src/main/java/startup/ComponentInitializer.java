package startup;

import android.content.Context;

import com.facebook.FacebookSdk;

import app.crashreport.CrashReportHandlers;

/**
 * Second step of the SDK start, once SdkInitializer has handed the SDK the application context:
 * starts the crash and ANR reporting. Components read that context here.
 */
public final class ComponentInitializer {

    public static void initialize() {
        CrashReportHandlers.registerCrashHandlers();
    }

    public static Context getContext() {
        return FacebookSdk.getApplicationContext();
    }
}
