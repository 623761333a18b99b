/*
 * Extends a price option with a list of promotions and a lowercased filter string; each nested
 * Promotion resolves its kind into an icon and a color resource when it is constructed.
 */
package commerce;

import java.util.ArrayList;

import ro.carzz.R;

public class FilterableItem extends PriceItem {

    public ArrayList<Promotion> getPromotions() {
        return promotions;
    }

    public static class Promotion {

        public String kind;
        public String label;
        public String subtitle;
        public String status;
        public int drawableRes;
        public int colorRes;

        public Promotion(String kind, String label, String subtitle, String status) {

            this.kind = kind;
            this.label = label;
            this.subtitle = subtitle;
            this.status = status;

            resolveResources();
        }

        public int getColorRes() {
            return colorRes;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public int getDrawableRes() {
            return drawableRes;
        }

        public String getStatus() {
            return status;
        }

        public String getLabel() {
            return label;
        }

        public boolean isActive() {
            return status.equals("active");
        }

        /**
         * "renew" and "homepage" get their own icon and color, while "standard" and any other kind
         * get the premium pair. A null kind makes the string switch throw NullPointerException.
         */
        public final void resolveResources() {
            switch (kind) {
                case "renew":
                    drawableRes = R.drawable.ic_instant_promotion;
                    colorRes = R.color.promotion_renew;
                    break;
                case "homepage":
                    drawableRes = R.drawable.ic_homepage_promotion;
                    colorRes = R.color.promotion_homepage;
                    break;
                case "standard":
                default:
                    drawableRes = R.drawable.ic_premium_promotion;
                    colorRes = R.color.promotion_premium;
                    break;

            }
        }
    }

    public ArrayList<Promotion> promotions = new ArrayList<>();
    public String filter = "";

    public FilterableItem() {
    }

    public void onQueryChanged(String query) {

    }

    public void onSortChanged(String query) {

    }

    public final void verifyFilter() {
        filter.hashCode();
    }

    /**
     * Lowercases with the default locale, so text compared against it should be lowercased the
     * same way; a null argument throws.
     */
    public void setFilter(String filter) {
        this.filter = filter.toLowerCase();
        verifyFilter();
    }

    /**
     * Appends to the existing list, recreating it if the public field was set to null; duplicates
     * are kept.
     */
    public void addPromotions(ArrayList<Promotion> promotions) {
        if (this.promotions == null) {
            this.promotions = new ArrayList<>();
        }

        this.promotions.addAll(promotions);
    }

}
