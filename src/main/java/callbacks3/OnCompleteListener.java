/*
 * Callback that signals, with no data, that something has completed.
 */
package callbacks3;

public interface OnCompleteListener {
    void onComplete();
}
