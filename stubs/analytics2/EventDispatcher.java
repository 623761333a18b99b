// Stand-in for the Firebase Analytics measurement SDK's client that ActivityLifecycleListener
// reports to (the SDK is not served): a submitted task runs at once on the caller's thread.
package analytics2;

public class EventDispatcher {
    public static void submit(EventDispatcher dispatcher, Runnable task) {
        task.run();
    }
}
