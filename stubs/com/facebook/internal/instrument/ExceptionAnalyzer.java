// Stand-in for the Facebook SDK's com.facebook.internal.instrument.ExceptionAnalyzer (the SDK is not served): instrument reporting is
// not rebuilt; enabling it does nothing.
package com.facebook.internal.instrument;

public final class ExceptionAnalyzer {
    public static void enable() {
    }
}
