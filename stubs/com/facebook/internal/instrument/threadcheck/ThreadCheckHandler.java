// Stand-in for the Facebook SDK's com.facebook.internal.instrument.threadcheck.ThreadCheckHandler (the SDK is not served): instrument reporting is
// not rebuilt; enabling it does nothing.
package com.facebook.internal.instrument.threadcheck;

public final class ThreadCheckHandler {
    public static void enable() {
    }
}
