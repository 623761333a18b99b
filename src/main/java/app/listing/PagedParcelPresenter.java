/*
 * Keeps one shared presenter for a paged list of shipments fetched with getCourierList, sending
 * page and action=progress. reloadFirstPage starts over at page 1 with a new list, and
 * loadNextPage requests the following pages. parsePagingInfo reads the page counters from each
 * successful response, and loadNextPage uses them to stop past the last page. The identity of the
 * items list acts as a generation marker: a next-page callback compares items with the list it
 * captured and drops its result once a reload has replaced the list. sendAwbRequest calls
 * cancelCourier for a shipment and reloads the list on success.
 */
package app.listing;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.Callback;
import app.model.Shipment;
import app.orders.view.AdsView;
import courier.parse.OrderJsonParser;
import ro.carzz.R;
import ro.cylavel.App;
import mvp.BasePresenter;

public class PagedParcelPresenter extends BasePresenter<AdsView> {

  public static PagedParcelPresenter instance;
  /**
   * totalResults and adsPerPage stay 0 until a response has been parsed, and loadNextPage sends
   * nothing while either is 0.
   */
  public int currentPage = 1, totalResults, adsPerPage;
  public ArrayList<Shipment> items = new ArrayList<>();

  public static final String KEY_PAGE = "page";
  public static final String KEY_ACTION = "action";
  public static final String KEY_PROGRESS = "progress";

  public static PagedParcelPresenter getInstance() {
    if (instance == null) {
      instance = new PagedParcelPresenter();
    }
    return instance;
  }



  public void sendAwbRequest(Shipment shipment) {
    Callback sendCallback = new Callback<String>() {
      @Override
      public void success(String json) {
        try {
          JSONObject response = new JSONObject(json);
          boolean success = response.getBoolean("success");
          String message = response.optString("message");
          if (isAttached()) {
            if (success) {
              // The reload is started before the message is shown. optString returns "" when
              // "message" is missing, and the message is shown whether or not the call succeeded.
              reloadFirstPage();
            }
            getView().showInfo(message);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void failure(Exception e) {
        e.printStackTrace();
        if (isAttached()) {
          getView().showError(App.getAppContext().getString(R.string.error));
        }
      }
    };

    HashMap<String, String> params = new HashMap<>();
    params.put("awb", shipment.getNote());

    App.apiClient.cancelCourier(params, sendCallback);
  }

  public void loadNextPage() {
    // Both values are 0 until the first successful parse; this check also guards the division
    // below.
    if (adsPerPage == 0 || totalResults == 0) {
      return;
    }

    currentPage++;
    // no request once the incremented page exceeds the page count, a partial last page included
    boolean pageNotConstructed = (totalResults + adsPerPage - 1) / adsPerPage < currentPage;
    // Example: 45 results at 20 per page gives (45 + 19) / 20 = 3 pages, so an incremented page of
    // 4 returns here without a request.
    if (pageNotConstructed) {
      return;
    }
    // The page number is captured so that a failure can set currentPage back to the page before
    // it, and the next call then asks for the same page again.
    final int requestedPage = currentPage;
    final ArrayList<Shipment> pageItems = items;

    Callback loadCallback = new Callback<String>() {
      @Override
      public void success(String json) {
        try {
          JSONObject response = new JSONObject(json);
          boolean success = response.getBoolean("success");
          if (success) {
            // If a reload has assigned a new list in the meantime, this older page is dropped so
            // its orders never mix into the fresh list.
            if (items != pageItems) {
              return;
            }
            // parsePagingInfo also overwrites currentPage with the server's current_page, which
            // defaults to 1 when absent.
            parsePagingInfo(response);
            // The parser receives the current list together with the response, and showAds then
            // gets the whole list.
            OrderJsonParser.addOrderDetails(items, response);
            if (isAttached()) {
              if (items != null && !items.isEmpty()) {
                getView().showAds(items);
              } else {
                getView().hideLoading();
              }
            }
          } else {
            // The rollback applies only while the list is unchanged; after a reload, currentPage
            // belongs to the new list and is left alone.
            if (items == pageItems) {
              currentPage = requestedPage - 1;
            }
            if (isAttached()) {
              getView().showError(App.getAppContext().getString(R.string.error));
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          if (items == pageItems) {
            currentPage = requestedPage - 1;
          }
          if (isAttached()) {
            getView().showError(App.getAppContext().getString(R.string.error));
          }
        }
      }

      @Override
      public void failure(Exception e) {
        if (items == pageItems) {
          currentPage = requestedPage - 1;
        }
        if (isAttached()) {
          getView().showError(App.getAppContext().getString(R.string.error));
        }
      }
    };

    HashMap<String, String> queryMap = new HashMap<>();
    queryMap.put(KEY_PAGE, String.valueOf(currentPage));
    queryMap.put(KEY_ACTION, KEY_PROGRESS);
    App.apiClient.getCourierList(queryMap, loadCallback);
  }

  public void reloadFirstPage() {
    currentPage = 1;
    // A fresh list is assigned before the request. A late next-page response is dropped once
    // the list has been replaced.
    items = new ArrayList<>();

    // In every branch where a view is attached, this callback ends with showEmptyState.
    Callback reloadCallback = new Callback<String>() {
      @Override
      public void success(String json) {
        try {
          JSONObject response = new JSONObject(json);
          boolean success = response.getBoolean("success");
          if (success) {
            // Unlike the next-page callback, this one does not compare list identity; it works on
            // whatever items holds when the response arrives.
            parsePagingInfo(response);
            OrderJsonParser.addOrderDetails(items, response);
            if (isAttached()) {
              if (items != null && !items.isEmpty()) {
                getView().showAds(items);
              } else {
                getView().hideLoading();
              }
              getView().showEmptyState();
            }
          } else {
            if (isAttached()) {
              getView().hideLoading();
              getView().showError(App.getAppContext().getString(R.string.error));
              getView().showEmptyState();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          if (isAttached()) {
            getView().showError(App.getAppContext().getString(R.string.error));
            getView().hideLoading();
            getView().showEmptyState();
          }
        }
      }

      @Override
      public void failure(Exception e) {
        if (isAttached()) {
          getView().showError(App.getAppContext().getString(R.string.error));
          getView().showError(e.getMessage());
          getView().showEmptyState();
        }
      }
    };

    HashMap<String, String> reloadPagedParams = new HashMap<>();
    reloadPagedParams.put(KEY_PAGE, String.valueOf(currentPage));
    reloadPagedParams.put(KEY_ACTION, KEY_PROGRESS);
    App.apiClient.getCourierList(reloadPagedParams, reloadCallback);
  }

  /**
   * Each of the four click handlers only forwards the shipment to one view method when a view is
   * attached.
   */
  public void onAddClicked(Shipment ad) {
    if (isAttached()) {
      getView().showAdRemoved(ad);
    }
  }

  public void onEditClicked(Shipment ad) {
    if (isAttached()) {
      getView().showAdAdded(ad);
    }
  }

  public void onDeleteClicked(Shipment ad) {
    if (isAttached()) {
      getView().showAdUpdated(ad);
    }
  }

  public void onShareClicked(Shipment ad) {
    if (isAttached()) {
      getView().showAdStatusChanged(ad);
    }
  }

  /**
   * Redraws the cached list without a request; an empty or null list only hides the loading
   * indicator.
   */
  public void updateView() {
    if (isAttached()) {
      if (items != null && !items.isEmpty()) {
        getView().showAds(items);
      } else {
        getView().hideLoading();
      }
    }
  }

  /**
   * getJSONObject and getInt throw when a key is missing, and the exception is caught here. Fields
   * assigned before the throw keep their new values: for example, searchData without total_results
   * updates currentPage only. adsPerPage is read from the top level of the response, not from
   * searchData.
   */
  public void parsePagingInfo(JSONObject response) {
    if (response == null) {
      return;
    }
    try {
      JSONObject pagingInfo = response.getJSONObject("searchData");
      currentPage = pagingInfo.optInt("current_page", 1);
      totalResults = pagingInfo.getInt("total_results");
      adsPerPage = response.getInt("adsPerPage");
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
