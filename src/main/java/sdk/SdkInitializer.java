package sdk;

import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * First step of the SDK start: hands the application context to the SDK.
 */
public final class SdkInitializer {

    public static void initialize(Context context) {
        FacebookSdk.sdkInitialize(context);
    }
}
