// Stand-in for the Facebook SDK's com.facebook.internal.instrument.errorreport.ErrorReportHandler (the SDK is not served): instrument reporting is
// not rebuilt; enabling it does nothing.
package com.facebook.internal.instrument.errorreport;

public final class ErrorReportHandler {
    public static void enable() {
    }
}
