/*
 * One-shot cancellation flag guarded by the object's own monitor. cancel() marks it, then outside
 * the lock runs the listener and cancels signal when it holds a CancellationSignal.
 * setOnCancelListener first waits out any cancel still in progress, and a listener set after
 * cancellation fires at once.
 */
package compat;

import android.os.Build;
import android.os.CancellationSignal;

public final class Cancellable {
    public boolean canceled;
    public OnCancelListener listener;
    public Object signal;
    public boolean inProgress;

    public void cancel() {
        OnCancelListener listener2;
        Object signal2;
        // State is read and changed under the lock, but the callbacks run after it is released, so
        // a listener that calls back into this object cannot block on the monitor.
        synchronized (this) {
            if (this.canceled) {
                return;
            }

            this.canceled = true;
            this.inProgress = true;
            listener2 = this.listener;
            signal2 = this.signal;
        }

        try {
            if (listener2 != null) {
                listener2.onCancel();
            }

            if (signal2 != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Cancellable.CompatHelper.cancel(signal2);
            }
        } finally {
            // Runs even if the listener throws, so waiters are always woken and inProgress never
            // stays true.
            synchronized (this) {
                this.inProgress = false;
                this.notifyAll();
            }
        }
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        synchronized (this) {
            this.waitForCancel();
            if (this.listener == onCancelListener) {
                return;
            }

            this.listener = onCancelListener;
            if (!this.canceled || onCancelListener == null) {
                return;
            }
        }

        // A listener registered after cancellation is called immediately, outside the lock.
        onCancelListener.onCancel();
    }

    // Blocks while a running cancel() is still notifying
    public final void waitForCancel() {
        // The caller must hold the monitor for wait() to work. The loop rechecks after each
        // wakeup, and interrupts are swallowed.
        while (this.inProgress) {
            try {
                this.wait();
            } catch (InterruptedException ignored) {
            }
        }

    }

    public static class CompatHelper {
        public static CancellationSignal create() {
            return new CancellationSignal();
        }

        /**
         * signal must be a CancellationSignal, or the cast throws.
         */
        public static void cancel(Object signal) {
            ((CancellationSignal) signal).cancel();
        }
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
