// Stand-in for the Firebase Analytics measurement SDK's task that reports onActivityStopped to its
// measurement service (the SDK is not served): there is no service, nothing is reported.
package com.google.android.gms.internal.measurement;

import analytics2.ActivityLifecycleListener;
import android.app.Activity;

public final class o0_2 implements Runnable {
    public o0_2(ActivityLifecycleListener listener, Activity activity) {
    }

    @Override
    public void run() {
    }
}
