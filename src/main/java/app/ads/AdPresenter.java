/*
 * Keeps one selected listing in a process-wide presenter, passes it to an attached view, and sends
 * messages and confirmations about it through the API client. getInstance creates the shared
 * object on first use. setAd must run before submitAd, showAdImages, loadAdDetails or confirmItem,
 * because each of them reads the ad field. View callbacks fire only while a view is attached, and
 * they are skipped silently otherwise. Network results go to the listener passed into each call
 * rather than to the view. On success, confirmItem marks matching extras on the held listing in
 * place.
 */
package app.ads;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ads.model.Listing;

import app.callback.Callback;

import app.orders.callbacks.OrdersListener;

import callbacks3.OnCompleteListener;
import callbacks3.StatusListener;

import mvp.BasePresenter;

import ro.cylavel.App;

public class AdPresenter extends BasePresenter<OrdersListener> {

    /**
     * Shared by every caller of getInstance; it is assigned only by getInstance, not in a static
     * initializer.
     */
    public static AdPresenter instance;

    /**
     * The listing the other methods act on; it stays null until setAd is called.
     */
    public Listing ad;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AdPresenter getInstance() {
        if (instance == null) {
            instance = new AdPresenter();
        }
        return instance;
    }

    public void setAd(Listing ad) {
        this.ad = ad;
    }

    public void submitAd() {
        // Nothing is sent to the view while no listing is held or no view is attached.
        if (ad != null) {
            if (isViewAttached()) {
                this.getView().onItemSelected(ad);
            }
        }
    }

    public void showAdImages() {
        // A listing with null extras sends nothing, so the view never receives a null list.
        if (ad != null && ad.getExtras() != null) {
            if (isViewAttached()) {
                this.getView().onListLoaded(ad.getExtras());
            }
        }
    }

    public void loadAdDetails() {
        if (isViewAttached() && ad != null) {
            // The listing id string is parsed as a decimal long. For example, "1234" gives 1234L,
            // while a non-numeric id makes Long.parseLong throw NumberFormatException.
            this.getView().onCountdownTick(Long.parseLong(ad.getAdId()));
        }
    }

    /**
     * msg must not be null. The view learns whether msg is empty even when nothing is sent. An
     * empty msg returns before onStart, so in that case the listener gets no callbacks at all.
     */
    public void sendMessage(final String msg, long gid, final StatusListener listener) {
        boolean hasMessage = !msg.isEmpty();
        if (isViewAttached()) {
            getView().onStatusChanged(hasMessage, listener);
        }
        if (!hasMessage) return;

        final Callback<String> callback = new Callback<String>() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // The reply must be JSON with a boolean "success" key. A false value, a
                    // missing key or an unparsable body all end in onCancel.
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        listener.onSuccess();
                    } else {
                        listener.onCancel();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onCancel();
                }
            }

            @Override
            public void failure(Exception e) {
                e.printStackTrace();
                listener.onCancel();
            }
        };
        // onStart fires before the request is sent, so it always comes before onSuccess or
        // onCancel.
        listener.onStart();
        HashMap<String, String> fieldParams = new HashMap<>();
        fieldParams.put("message", msg);

        App.apiClient.sendSavedAdMessage(gid, fieldParams, callback);
    }

    /**
     * Sends deleteSavedAdsUser for adId. On a "success" reply, every extra of the held listing
     * whose user id equals adId is marked confirmed, and then onCompleteListener is called if one
     * was given. A false reply, a parse error or a failure is only logged, and the listener is not
     * called. The ad and its extras must be set by the time the reply arrives.
     */
    public void confirmItem(final long adId, final OnCompleteListener onCompleteListener) {
        Callback<String> callback = new Callback<String>() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean success = jsonResponse.getBoolean("success");
                    if (success) {
                        for (int i = 0; i < ad.getExtras().size(); i++) {
                            if (ad.getExtras().get(i).getUserId() == adId) {
                                ad.getExtras().get(i).setConfirmed(true);
                            }
                        }
                        if (onCompleteListener != null) {
                            onCompleteListener.onComplete();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Exception e) {
                e.printStackTrace();
            }
        };
        App.apiClient.deleteSavedAdsUser(adId, callback);
    }

}
