/*
 * Forwards each activity lifecycle callback to the EventDispatcher by submitting a task object
 * built with this listener and the activity, plus the bundle where one is involved, so no callback
 * does the work inline. Saving instance state is the only callback that waits for a result. It
 * shares a BundleWaiter with its task, blocks briefly for a bundle, and merges any bundle it gets
 * into outState.
 */
package analytics2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    public final EventDispatcher owner;

    public ActivityLifecycleListener(EventDispatcher dispatcher) {
        this.owner = dispatcher;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // The same waiter object goes both to the submitted task and to the wait below, so it is
        // how the task's bundle gets back to this thread.
        BundleWaiter bundleWaiter = new BundleWaiter();
        EventDispatcher.submit(this.owner, new com.google.android.gms.internal.measurement.p0_2(this, activity, bundleWaiter));
        // Waits at most 50 ms for the bundle to be filled in
        Bundle bundle = bundleWaiter.awaitBundle(50L);
        // A null result leaves outState as the system built it, with nothing merged in.
        if (bundle != null) {
            outState.putAll(bundle);
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // The saved-state bundle is passed on as received, and Android gives null when the
        // activity starts fresh, so the task has to allow a null bundle.
        EventDispatcher.submit(this.owner, new com.google.android.gms.internal.measurement.k0_2(this, bundle, activity));
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        EventDispatcher.submit(this.owner, new com.google.android.gms.internal.measurement.l0_2(this, activity));
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        EventDispatcher.submit(this.owner, new com.google.android.gms.internal.measurement.m0_2(this, activity));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        EventDispatcher.submit(this.owner, new com.google.android.gms.internal.measurement.n0_2(this, activity));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        EventDispatcher.submit(this.owner, new com.google.android.gms.internal.measurement.o0_2(this, activity));
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        EventDispatcher.submit(this.owner, new com.google.android.gms.internal.measurement.q0_2(this, activity));
    }
}
