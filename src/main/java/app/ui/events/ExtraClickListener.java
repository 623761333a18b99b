package app.ui.events;

/**
 * Only one abstract method, so a lambda can implement it.
 */
public interface ExtraClickListener {
    void onExtraClick(String url);
}
