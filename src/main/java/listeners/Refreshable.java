package listeners;

/**
 * Implemented by components that reload their content when asked.
 */
public interface Refreshable {

    void onRefresh();
}
