package listeners;

/**
 * Told when a view shows or hides its expandable part.
 */
public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
