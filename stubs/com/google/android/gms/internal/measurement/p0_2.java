// Stand-in for the Firebase Analytics measurement SDK's task that asks its measurement service for
// the state to save in onActivitySaveInstanceState (the SDK is not served): there is no service,
// the bundle waiter gets no bundle.
package com.google.android.gms.internal.measurement;

import analytics2.ActivityLifecycleListener;
import analytics2.BundleWaiter;
import android.app.Activity;

public final class p0_2 implements Runnable {
    public p0_2(ActivityLifecycleListener listener, Activity activity, BundleWaiter bundleWaiter) {
    }

    @Override
    public void run() {
    }
}
