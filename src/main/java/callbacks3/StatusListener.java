/*
 * Receives lifecycle events: start, error with a message, cancel, and success.
 */
package callbacks3;

public interface StatusListener {
    void onStart();
    void onError(String message);
    void onCancel();
    void onSuccess();
}
