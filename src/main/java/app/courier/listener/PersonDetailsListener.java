package app.courier.listener;

/** Lets the person-details form rename its screen's toolbar (also imported as callbacks.TitleListener). */
public interface PersonDetailsListener {
    void updateTitle(String title);
}
