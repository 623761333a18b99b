// Stand-in for the Firebase Analytics measurement SDK's message that an event (f1_2) lists (the SDK
// is not served); nothing reads into it here.
package com.google.android.gms.internal.measurement;

public final class h1_2 {
}
