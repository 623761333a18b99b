// Stand-in for the Firebase Analytics measurement SDK's message of a code and a timestamp, which
// analytics2.MetricBuilder writes (the SDK is not served).
package com.google.android.gms.internal.measurement;

public final class e1_2 {
    private int code;
    private long timestamp;

    /** A new message each time: the builder writes into the one it gets. */
    public static e1_2 w() {
        return new e1_2();
    }

    public static void x(e1_2 message, int code) {
        message.code = code;
    }

    public static void y(e1_2 message, long timestamp) {
        message.timestamp = timestamp;
    }
}
