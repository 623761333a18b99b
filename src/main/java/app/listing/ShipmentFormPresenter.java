/*
 * Keeps one shared presenter behind a shipment contact form. It holds a Contact, updates it from
 * field maps or from picked county and city items, and validates it step by step against the view.
 * loadCities fetches the excluded cities that updateStepStatus uses for its city check.
 * updateFields applies new values, then runs the checks, and shows the seller profile only when
 * they all pass. shipmentData must be set through setShipmentData before applyFieldValues,
 * applyAddresses or updateStepStatus run, since they use it without a null check.
 */
package app.listing;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.Callback;
import app.location2.CityItem;
import app.location2.CountyItem;
import app.model.Contact;
import app.orders.view.AdPostView;
import courier.parse.OrderJsonParser;
import ro.cylavel.App;
import ro.cylavel.common.AppUtils;
import mvp.BasePresenter;

public class ShipmentFormPresenter extends BasePresenter<AdPostView> {

  public static ShipmentFormPresenter instance;
  public Contact shipmentData;
  public ArrayList<String> excludedCities = new ArrayList<>();


  public static ShipmentFormPresenter getInstance() {
    if (instance == null) {
      instance = new ShipmentFormPresenter();
    }
    return instance;
  }

  /**
   * excludedCities is replaced only on a successful response. A failed call or "success": false
   * keeps the previous list, which updateStepStatus uses for its city check.
   */
  public void loadCities() {
    Callback loadCitiesCallback = new Callback<String>() {
      @Override
      public void success(String json) {
        try {
          JSONObject response = new JSONObject(json);
          boolean success = response.getBoolean("success");
          if (success) {
            excludedCities = OrderJsonParser.parseStrings(response.getJSONArray("cities"));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void failure(Exception exception) {
        exception.printStackTrace();
      }
    };
    HashMap<String, String> params = new HashMap<>();
    // The request is sent with an empty parameter map.
    App.apiClient.getCourierCitiesExcluded(params, loadCitiesCallback);
  }

  public void setShipmentData(Contact adDetails) {
    shipmentData = new Contact(adDetails);
  }

  public void showCities() {
    if (isAttached()) {
      getView().showChips(excludedCities);
    }
  }

  public void updateFields(HashMap<String, String> fieldValues) {
    final boolean isAttachedToView = isAttached() && getView() != null;
    if (!isAttachedToView) {
      return;
    }
    // Values are applied before the checks run, so updateStepStatus validates the new input.
    applyFieldValues(fieldValues);
    boolean canShowProfile = updateStepStatus();
    if (canShowProfile) {
      getView().showSellerProfile(shipmentData);
    }
  }

  public void applyFieldValues(HashMap<String, String> fieldValues) {
    // Keys here are unprefixed, unlike those in validateFields; any key not listed below is
    // ignored.
    for (String key : fieldValues.keySet()) {
      switch (key) {
        case "name":
          shipmentData.setName(fieldValues.get(key));
          break;
        case "company_name":
          shipmentData.setCompanyName(fieldValues.get(key));
          break;
        case "email":
          shipmentData.setEmail(fieldValues.get(key));
          break;
        case "phone":
          shipmentData.setPhone(fieldValues.get(key));
          break;
        case "location_city_id":
          shipmentData.setCityId(fieldValues.get(key));
          break;
        case "location_county_id":
          shipmentData.setCountyId(fieldValues.get(key));
          break;
        case "address":
          shipmentData.setAddress(fieldValues.get(key));
          break;
        case "postal_code":
          shipmentData.setPostalCode(fieldValues.get(key));
          break;
      }
    }
  }


  /**
   * A null item leaves the earlier value in place. The city name is stored with setApartment and
   * the county name with setBuildingNumber, as the order parser does; shown as "City, County".
   */
  public void applyAddresses(CityItem cityItem, CountyItem countyItem) {
    if (countyItem != null) {
      shipmentData.setBuildingNumber(countyItem.getTitle());
      shipmentData.setCountyId(String.valueOf(countyItem.getCountyId()));
    }
    if (cityItem != null) {
      shipmentData.setApartment(cityItem.getTitle());
      shipmentData.setCityId(String.valueOf(cityItem.getCityId()));
    }


    if (isAttached()) {
      // The county name is passed first and the city name second.
      getView().showStatusText(shipmentData.getBuildingNumber(), shipmentData.getApartment());
    }
  }

  public void checkAndShowRoute() {
    final boolean isAttachedToView = isAttached() && getView() != null;
    if (!isAttachedToView) {
      return;
    }
    // Nothing is shown unless both the city and county ids are non-null and non-empty.
    if (shipmentData != null
        && shipmentData.getCityId() != null
        && !shipmentData.getCityId().isEmpty()
        && shipmentData.getCountyId() != null
        && !shipmentData.getCountyId().isEmpty()) {
      getView().showStatusText(shipmentData.getBuildingNumber(), shipmentData.getApartment());
    }
  }

  public void validateFields(HashMap<String, String> fieldValues) {
    final boolean isAttachedToView = isAttached() && getView() != null;
    if (!isAttachedToView) {
      return;
    }
    // focusBound is true only for the first field that reaches a mark call, in HashMap iteration
    // order, which is unspecified. company_name and unmatched keys do not use it up. Example: if
    // sender_company_name is visited before sender_email, the email call still gets true.
    boolean focusBound = true;
    for (String key : fieldValues.keySet()) {
      String keyType = "";
      // A key containing neither marker leaves keyType empty, which matches no case and is
      // skipped.
      if (key.contains("sender_")) {
        keyType = key.substring("sender_".length());
      } else if (key.contains("receiver_")) {
        keyType = key.substring("receiver_".length());
      }
      switch (keyType) {
        case "name":
          getView().markSearchValidity(fieldValues.get(key), focusBound);
          focusBound = false;
          break;
        case "company_name":
          break;
        case "email":
          getView().markDescriptionStatus(fieldValues.get(key), focusBound);
          focusBound = false;
          break;
        case "phone":
          getView().markPriceStatus(fieldValues.get(key), focusBound);
          focusBound = false;
          break;
        case "location_city_id":
        // The city and county ids are both reported through the same view method.
        case "location_county_id":
          getView().markTitleStatus(fieldValues.get(key), focusBound);
          focusBound = false;
          break;
        case "address":
          getView().markPhoneStatus(fieldValues.get(key), focusBound);
          focusBound = false;
          break;
        case "postal_code":
          getView().markLocationStatus(fieldValues.get(key), focusBound);
          focusBound = false;
          break;
      }
    }
  }

  public void showShipmentData() {
    if (isAttached() && shipmentData != null) {
      getView().showSeller(shipmentData);
      getView().showStatusText(shipmentData.getBuildingNumber(), shipmentData.getApartment());
    }
  }

  public boolean updateStepStatus() {
    // Without a view this returns false and leaves the complete flag on shipmentData unchanged.
    if (getView() == null) {
      return false;
    }

    // the flag handed to the view is true only for the first invalid field
    boolean isNextStepEnabled = true;
    if (shipmentData.getName().isEmpty()) {
      // The name is the first check, so the flag is still true here, and these two calls pass a
      // literal true.
      getView().setExpanded(true);
      isNextStepEnabled = false;
    } else if (!shipmentData.isNameValid()) {
      getView().setPublishEnabled(true);
      isNextStepEnabled = false;
    } else {
      getView().hideKeyboard();
    }

    // From this block on, a failing field receives the current flag. Example: with a valid name
    // and an empty phone, setSaveEnabled gets true; if the county is also empty,
    // setPhotoPickerVisible gets false.
    if (shipmentData.getPhone().isEmpty()) {
      getView().setSaveEnabled(isNextStepEnabled);
      isNextStepEnabled = false;
    } else if (!shipmentData.isPhoneValid()) {
      getView().setEnabled(isNextStepEnabled);
      isNextStepEnabled = false;
    } else {
      getView().clearResults();
    }

    // The email is checked only when getRole() is 0; for any other role it is not validated at
    // all.
    if (shipmentData.getRole() == 0) {
      if (shipmentData.getEmail().isEmpty()) {
        getView().setSwipeEnabled(isNextStepEnabled);
        isNextStepEnabled = false;
      } else if (!AppUtils.isValidEmail(shipmentData.getEmail())) {
        getView().setChecked(isNextStepEnabled);
        isNextStepEnabled = false;
      }else{
        getView().showDatePicker();
      }
    }

    if (shipmentData.getCountyId().isEmpty()) {
      getView().setPhotoPickerVisible(isNextStepEnabled);
      isNextStepEnabled = false;
    } else {
      getView().showPickerDialog();
    }

    // An empty city id is reported through the same setPhotoPickerVisible call as an empty county
    // id.
    if (shipmentData.getCityId().isEmpty()){
      getView().setPhotoPickerVisible(isNextStepEnabled);
      isNextStepEnabled = false;
    }else{
      if (!shipmentData.isCityAllowed(excludedCities)) {
        getView().showPickerDialog();
      } else {
        getView().setRefreshing(isNextStepEnabled);
        isNextStepEnabled = false;
      }
    }

    if (shipmentData.getAddress().isEmpty()) {
      getView().setLoading(isNextStepEnabled);
      isNextStepEnabled = false;
    } else {
      getView().showRetry();
    }

    if (shipmentData.getPostalCode().isEmpty()) {
      getView().setVisible(isNextStepEnabled);
      isNextStepEnabled = false;
    } else {
      getView().dismissDialog();
    }


    // The result is both stored on the contact and returned; it stays true only if no check set it
    // to false.
    shipmentData.setComplete(isNextStepEnabled);
    return isNextStepEnabled;
  }
}
