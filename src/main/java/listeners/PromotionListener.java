package listeners;

/** Refreshes one promotion view after the cart changed. */
public interface PromotionListener {
    void update();
}
