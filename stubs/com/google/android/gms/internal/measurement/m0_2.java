// Stand-in for the Firebase Analytics measurement SDK's task that reports onActivityResumed to its
// measurement service (the SDK is not served): there is no service, nothing is reported.
package com.google.android.gms.internal.measurement;

import analytics2.ActivityLifecycleListener;
import android.app.Activity;

public final class m0_2 implements Runnable {
    public m0_2(ActivityLifecycleListener listener, Activity activity) {
    }

    @Override
    public void run() {
    }
}
