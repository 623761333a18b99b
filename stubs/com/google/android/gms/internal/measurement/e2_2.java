// Stand-in for the builder base of the Firebase Analytics measurement SDK's messages (its own copy
// of protobuf-lite's GeneratedMessageLite.Builder; the SDK is not served). p is the message being
// built, q says it was built (nothing here builds, so it stays false), k() copies p before a write.
package com.google.android.gms.internal.measurement;

public class e2_2 {
    protected Object p;
    protected boolean q;

    protected e2_2(Object message) {
        this.p = message;
    }

    protected void k() {
    }
}
