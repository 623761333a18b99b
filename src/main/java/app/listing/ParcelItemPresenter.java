/*
 * Keeps one shared presenter that passes a selected shipment to the attached listener's
 * onAdRemoved, ignoring a null shipment or a missing view.
 */
package app.listing;

import app.model.Shipment;
import app.orders.view.AdRemovalListener;
import mvp.BasePresenter;

public class ParcelItemPresenter extends BasePresenter<AdRemovalListener> {

  public static ParcelItemPresenter instance;

  public static ParcelItemPresenter getInstance() {
    if (instance == null) {
      instance = new ParcelItemPresenter();
    }
    return instance;
  }

  public void onItemSelected(Shipment shipment) {
    if (shipment != null && isAttached()) {
      getView().onAdRemoved(shipment);
    }
  }
}
