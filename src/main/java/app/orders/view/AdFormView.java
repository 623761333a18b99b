/*
 * Callbacks a presenter uses to drive an ad form screen. They fill in the title, price, rating,
 * user, seller, images and full ad details; clear the form; show previews, summaries and the
 * result of creating an ad; and mark the validity of single fields or whole maps of field errors.
 * Progress, alerts and filter options are also routed through this contract.
 */
package app.orders.view;

import app.model.Contact;
import app.model.Shipment;
import app.model.StringPair;

import java.util.ArrayList;
import java.util.HashMap;

public interface AdFormView {
    void showTitle(String title);

    void showPrice(String price);

    /**
     * The rating comes together with the lower and upper bounds of its range.
     */
    void showRating(float rating, float minRating, float maxRating);

    void showUser(Contact user);

    void showAdDetails(Shipment ad);

    void showSeller(Contact seller);

    void showAdPreview(Contact user, HashMap<String, String> post);

    void showImages(ArrayList<StringPair> images);

    void clearForm();

    /**
     * Fills the whole form in one call, including the category, city and county ids along with the
     * attribute key and value lists.
     */
    void showFullAdDetails(Shipment ad, Contact seller, Contact user, ArrayList<StringPair> images,
                           ArrayList<String> attributeKeys, ArrayList<String> attributeValues,
                           int categoryId, int cityId, int countyId);

    void showAdCreated(String price, String title, String email, String phone);

    void showAdSummary(Contact user, HashMap<String, String> post);

    void showMessage(String message);

    /**
     * Each per-field mark method pairs a status text with a validity flag for one field.
     */
    void markTitleValidity(String status, boolean title);

    void markDescriptionValidity(String status, boolean description);

    void markPhoneValidity(String status, boolean phone);

    void markCategoryValidity(String status, boolean category);

    void markSubjectValidity(String status, boolean subject);

    void markPriceValidity(String status, boolean price);

    void markEmailValidity(String status, boolean email);

    void markPasswordValidity(String status, boolean password);

    void markBrandValidity(String status, boolean brand);

    void markNameValidity(String status, boolean name);

    void markLocationValidity(String status, boolean location);

    void markCityValidity(String status, boolean city);

    void markAddressValidity(String status, boolean address);

    void markImageValidity(String status, boolean image);

    void markFieldValidity(String status, boolean field);

    void hideProgress();

    void showAlert(String alert);

    void showFilterOptions(ArrayList<String> labels, ArrayList<String> values);

    /**
     * These two take a map of field errors covering many fields at once, plus an overall validity
     * flag.
     */
    void markAttributesValidity(HashMap<String, String> fieldErrors, boolean valid);

    void markFieldsValidity(HashMap<String, String> fieldErrors, boolean valid);

    void showPromotedAd(Shipment promotedAd);
}
