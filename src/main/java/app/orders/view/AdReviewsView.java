/*
 * Callbacks for an ad's reviews: showing the ad itself, a list of reviews, and a further list of
 * reviews.
 */
package app.orders.view;

import app.model.SelectOption;
import app.model.Shipment;

import java.util.ArrayList;

public interface AdReviewsView {
    void showAdReviews(Shipment shipment);
    void showReviews(ArrayList<SelectOption> reviewList);
    void showMoreReviews(ArrayList<SelectOption> reviewList);
}
