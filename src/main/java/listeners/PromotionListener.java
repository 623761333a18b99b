package listeners;

/**
 * Told when the cart's selection changed, so a promotion view redraws its state.
 */
public interface PromotionListener {
    void onPromotionChanged();
}
