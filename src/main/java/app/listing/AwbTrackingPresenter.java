/*
 * Keeps one shared presenter that shows a shipment on the attached view and fetches its courier
 * tracking history. loadTrackingByAwb stores the shipment, shows it at once, then requests
 * tracking. On a successful response it parses the statuses into items and passes them to
 * showReviews. showItems and displayItems redraw the cached items later without a new request.
 */
package app.listing;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.Callback;
import app.model.SelectOption;
import app.model.Shipment;
import app.orders.view.AdReviewsView;
import courier.parse.OrderJsonParser;
import ro.cylavel.App;
import mvp.BasePresenter;

public class AwbTrackingPresenter extends BasePresenter<AdReviewsView> {

  public ArrayList<SelectOption> items = new ArrayList<>();
  public static AwbTrackingPresenter instance;
  public Shipment currentAwb;

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static AwbTrackingPresenter getInstance() {
    if (instance == null) {
      instance = new AwbTrackingPresenter();
    }
    return instance;
  }

  public void loadTrackingByAwb(Shipment ad) {
    currentAwb = ad;
    Callback callback = new Callback<String>() {
      @Override
      public void success(String json) {
        try {
          JSONObject response = new JSONObject(json);
          boolean success = response.getBoolean("success");
          if (success) {
            // items is replaced only when "success" is true. A false flag or a JSONException keeps
            // the previous list.
            items = OrderJsonParser.parseTrackingStatuses(response);
            if (isAttached()) {
              getView().showReviews(items);
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void failure(Exception exception) {

      }
    };
    if (isAttached()) {
      // The shipment is shown before the request is sent, so the view has content while tracking
      // loads.
      getView().showAdReviews(currentAwb);
    }
    HashMap<String, String> params = new HashMap<>();
    params.put("awb", currentAwb.getNote());
    App.apiClient.getCourierTracking(params, callback);
  }

  public void showItems() {
    // A null or empty list skips both calls, so currentAwb is not redrawn either.
    if (isAttached() && items != null && !items.isEmpty()) {
      getView().showReviews(items);
      getView().showAdReviews(currentAwb);
    }
  }

  public void displayItems() {
    if (isAttached() && items != null && !items.isEmpty()) {
      getView().showMoreReviews(items);
    }
  }

}
