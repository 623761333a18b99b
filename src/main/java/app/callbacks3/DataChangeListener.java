/*
 * Single no-argument callback signalling that some data has changed.
 */
package app.callbacks3;

public interface DataChangeListener {
    void onDataChanged();
}
