// Stand-in for the Firebase Analytics measurement SDK's task that reports onActivityCreated to its
// measurement service (the SDK is not served): there is no service, nothing is reported.
package com.google.android.gms.internal.measurement;

import analytics2.ActivityLifecycleListener;
import android.app.Activity;
import android.os.Bundle;

public final class k0_2 implements Runnable {
    public k0_2(ActivityLifecycleListener listener, Bundle savedInstanceState, Activity activity) {
    }

    @Override
    public void run() {
    }
}
