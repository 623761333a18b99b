// Stand-in for the Facebook SDK's com.facebook.internal.instrument.crashreport.CrashHandler (the SDK is not served): instrument reporting is
// not rebuilt; enabling it does nothing.
package com.facebook.internal.instrument.crashreport;

public final class CrashHandler {
    public static void enable() {
    }
}
