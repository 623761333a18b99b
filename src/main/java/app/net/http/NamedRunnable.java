/*
 * Runs work under a temporary thread name: run renames the current thread to the name formatted at
 * construction, calls execute, and restores the previous name in finally, even when execute
 * throws.
 */
package app.net.http;

import okhttp3.internal.Util;

public abstract class NamedRunnable implements Runnable {
    public final String threadName;

    public NamedRunnable(String format, Object... args) {
        threadName = Util.format(format, args);
    }

    @Override public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(threadName);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    public abstract void execute();
}
