/*
 * Drives a courier shipping order form from a single shared presenter instance. loadAd resets the
 * form state, loads the initial order data and sender contact from the server, and then chains
 * loadDates. Picking a date chains loadHours. The setters write user input into the shared
 * Shipment and mark fields on the AdFormView. fetchPriceEstimate asks the server for prices only
 * after a silent local check, while submitForm runs a marking validation, sends the order, and
 * maps any server field errors back onto the view. Most setters use packageForm and the two
 * contacts without null checks, so loadAd must run before them.
 */
package app.listing;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.callback.Callback;
import app.model.Contact;
import app.model.Shipment;
import app.model.StringPair;
import app.orders.view.AdFormView;
import mvp.BasePresenter;
import courier.parse.OrderJsonParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.carzz.R;
import ro.cylavel.App;

/**
 * The presenter is reached through getInstance, so every field below outlives any one view and
 * carries over between screens that use the shared instance.
 */
public class ShippingPresenter extends BasePresenter<AdFormView> {

    /**
     * Set to true just before callCourier, and cleared in both success and failure, so a second
     * submitForm call is ignored while a request is in flight.
     */
    private boolean submitting = false;
    /**
     * Created on the first getInstance call and returned unchanged on every later call.
     */
    private static ShippingPresenter instance;
    private Shipment packageForm;
    /**
     * Replaced on each successful loadDates response. loadAd resets it to an empty list before its
     * own request.
     */
    private ArrayList<StringPair> dates;
    private ArrayList<String> startTimes;
    private ArrayList<String> endTimes;
    /**
     * Each index points into dates, startTimes or endTimes, or is -1 for no selection. A list
     * reload resets the matching index to -1, because an old position could point at a different
     * entry in the new list.
     */
    private int dateIndex, startTimeIndex, endTimeIndex;
    /**
     * loadAd builds this with new Contact(1), and the sender with new Contact(0). Only the sender
     * is replaced from the init response; the receiver changes only through
     * updateReceiverLocation.
     */
    private Contact receiverLocation;
    private Contact senderLocation;

    public static ShippingPresenter getInstance() {
        if (instance == null) {
            instance = new ShippingPresenter();
        }
        return instance;
    }

    /**
     * Turns a server "errors" object into view markers, one mark call per known key in a fixed
     * order. hasErrorOnTopField stays true until a field has been marked, so only the first marked
     * field gets true as the second argument. For example, errors {"weight":"w","date":"d"} give
     * markTitleValidity("w", true) and then markLocationValidity("d", false).
     */
    private void applyServerFields(JSONObject errors) {
        // A null object marks nothing and leaves the view unchanged.
        if (errors == null) {
            return;
        }
        if (!isViewAttached() || getView() == null) {
            return;
        }
        // package_type is checked first and always passes true, so this flag matters only from
        // weight onwards.
        boolean hasErrorOnTopField = true;
        if (errors.has("package_type")) {
            // If getString throws, that field is skipped and the flag keeps its value, so the next
            // present key still counts as first.
            try {
                getView().markNameValidity(errors.getString("package_type"), true);
                hasErrorOnTopField = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (errors.has("weight")) {
            try {
                getView().markTitleValidity(errors.getString("weight"), hasErrorOnTopField);
                hasErrorOnTopField = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (errors.has("ramburs")) {
            try {
                getView().markCategoryValidity(errors.getString("ramburs"), hasErrorOnTopField);
                hasErrorOnTopField = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (errors.has("nr_packages")) {
            try {
                getView().markBrandValidity(errors.getString("nr_packages"), hasErrorOnTopField);
                hasErrorOnTopField = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (errors.has("package_content")) {
            try {
                getView().markPasswordValidity(errors.getString("package_content"), hasErrorOnTopField);
                hasErrorOnTopField = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (errors.has("package_length")) {
            try {
                getView().markDescriptionValidity(errors.getString("package_length"), hasErrorOnTopField);
                hasErrorOnTopField = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (errors.has("package_width")) {
            try {
                getView().markFieldValidity(errors.getString("package_width"), hasErrorOnTopField);
                hasErrorOnTopField = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (errors.has("package_height")) {
            try {
                getView().markEmailValidity(errors.getString("package_height"), hasErrorOnTopField);
                hasErrorOnTopField = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (errors.has("date")) {
            try {
                getView().markLocationValidity(errors.getString("date"), hasErrorOnTopField);
                hasErrorOnTopField = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (errors.has("time_start")) {
            try {
                getView().markPriceValidity(errors.getString("time_start"), hasErrorOnTopField);
                hasErrorOnTopField = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (errors.has("time_end")) {
            try {
                getView().markAddressValidity(errors.getString("time_end"), hasErrorOnTopField);
                hasErrorOnTopField = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (errors.has("payment_type")) {
            try {
                getView().markSubjectValidity(errors.getString("payment_type"), hasErrorOnTopField);
                hasErrorOnTopField = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (errors.has("iban")) {
            try {
                getView().markImageValidity(errors.getString("iban"), hasErrorOnTopField);
                hasErrorOnTopField = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Unlike the keys above, declared_value and terms_and_conditions do not clear the flag, so
        // a later key can still be marked with true.
        if (errors.has("declared_value")) {
            try {
                getView().markPhoneValidity(errors.getString("declared_value"), hasErrorOnTopField);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (errors.has("terms_and_conditions")) {
            try {
                getView().markCityValidity(errors.getString("terms_and_conditions"), hasErrorOnTopField);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Keys containing "sender_" or "receiver_" go as whole maps to the view, always flagged
        // true and independent of the single-field flag. An empty map causes no call.
        HashMap<String, String> senderErrors = parseFieldsWithPrefix("sender_", errors);
        if (!senderErrors.isEmpty()) {
            getView().markFieldsValidity(senderErrors, true);
        }
        HashMap<String, String> receiverErrors = parseFieldsWithPrefix("receiver_", errors);
        if (!receiverErrors.isEmpty()) {
            getView().markAttributesValidity(receiverErrors, true);
        }
    }

    /**
     * Silent check with no view marking, used by fetchPriceEstimate to decide whether a price
     * request is worth sending. Every rule is evaluated without early exit, and a single failure
     * makes the result false. Unlike validateForm, it checks the print choice, both city ids and
     * the payment type, but not content, terms or IBAN.
     */
    private boolean isFormValid() {
        boolean formValid = true;
        //Check print
        if (!packageForm.hasPrint()) {
            formValid = false;
        }
        // A null or empty city id on either contact blocks the estimate, because both ids are sent
        // as request fields in fetchPriceEstimate.
        if (senderLocation.getCityId() == null || senderLocation.getCityId().isEmpty()) {
            formValid = false;
        }
        if (receiverLocation.getCityId() == null || receiverLocation.getCityId().isEmpty()) {
            formValid = false;
        }
        if (!packageForm.hasPackages()) {
            formValid = false;
        }
        if (!packageForm.hasMinimumWeight()) {
            formValid = false;
        }
        if (!packageForm.isLightEnough()) {
            formValid = false;
        }
        if (!packageForm.isRambursAllowed()) {
            formValid = false;
        }
        if (packageForm.getPaymentType() == null || packageForm.getPaymentType().isEmpty()) {
            formValid = false;
        }
        // The three dimensions are required only for big packages. setPackageType("small") zeroes
        // them, so they would fail these checks if they were applied.
        if (packageForm.isBig()) {
            if (!packageForm.isLengthAllowed() || !packageForm.hasPackageLength()) {
                formValid = false;
            }
            if (!packageForm.isWidthWithinLimit() || !packageForm.hasPackageWidth()) {
                formValid = false;
            }
            if (!packageForm.isHeightWithinLimit() || !packageForm.hasPackageHeight()) {
                formValid = false;
            }
        }
        return formValid;
    }

    /**
     * Returns true for any text Float.parseFloat accepts, such as "12.5", "7" or "1e3". Text like
     * "12,5" or "abc" returns false after the stack trace is printed.
     */
    private boolean isNumeric(String input) {
        boolean isNumeric = false;
        try {
            Float.parseFloat(input);
            isNumeric = true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return isNumeric;
    }

    /**
     * Requests the pickup dates for a print choice. Called after loadAd succeeds and from
     * setPrint.
     */
    public void loadDates(String print) {
        Callback<String> callback = new Callback<String>() {
            @Override
            public void success(String body) {
                try {
                    JSONObject response = new JSONObject(body);
                    // A response with success false, or a failed request, leaves the previous
                    // dates and dateIndex untouched and shows nothing.
                    if (response.getBoolean("success")) {
                        JSONArray datesArray = response.getJSONArray("dates");
                        dates = OrderJsonParser.parseOptions(datesArray);
                        // The new list may differ in order or length, so any earlier selection is
                        // dropped. renderForm will then show no date chosen.
                        dateIndex = -1;
                        if (isViewAttached()) {
                            getView().showImages(dates);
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
        HashMap<String, String> requestFields = new HashMap<>();
        requestFields.put("print", print);
        App.apiClient.getCourierDates(requestFields, callback);
    }

    /**
     * Requests the time slots for one date key, always triggered by selectDate with the key of the
     * chosen entry.
     */
    public void loadHours(String date) {
        Callback<String> callback = new Callback<String>() {
            @Override
            public void success(String body) {
                try {
                    JSONObject response = new JSONObject(body);
                    if (response.getBoolean("success")) {
                        JSONObject hoursObject = response.getJSONObject("hours");
                        startTimes = OrderJsonParser.parseStrings(hoursObject.getJSONArray("start_times"));
                        endTimes = OrderJsonParser.parseStrings(hoursObject.getJSONArray("end_times"));
                        // Both indices are dropped together because both lists are replaced. A
                        // start time chosen for the old date therefore no longer shows as
                        // selected, although the value set on packageForm stays.
                        startTimeIndex = endTimeIndex = -1;
                        if (isViewAttached()) {
                            getView().showFilterOptions(startTimes, endTimes);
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
        HashMap<String, String> requestFields = new HashMap<>();
        requestFields.put("date", date);
        App.apiClient.getCourierHours(requestFields, callback);
    }

    /**
     * Loads the shipping details for the given ad from the server
     */
    public void loadAd(int adId) {
        // State is replaced before the request goes out, so a renderForm call during the wait
        // shows an empty form with the new blank contacts. startTimes, endTimes and the three
        // indices are not reset here.
        packageForm = new Shipment();
        dates = new ArrayList<>();
        receiverLocation = new Contact(1);
        senderLocation = new Contact(0);

        Callback<String> callback = new Callback<String>() {
            @Override
            public void success(String body) {
                try {
                    JSONObject response = new JSONObject(body);
                    // A missing "success" counts as false. In that branch a missing "message"
                    // makes getString throw, and the catch below shows the generic error text
                    // instead.
                    if (response.optBoolean("success", false)) {
                        //Parse package details
                        packageForm = OrderJsonParser.parseOrderInit(response);
                        //Parse top location
                        JSONObject initJson = response.getJSONObject("init");
                        // Only the sender comes from the "init" object; the receiver keeps the
                        // blank Contact(1) built above.
                        senderLocation = OrderJsonParser.parseSender(initJson);
                        if (isViewAttached()) {
                            getView().showPromotedAd(packageForm);
                            // updateSenderLocation stores a new Contact built from the parsed one
                            // and refreshes the top preview. With no view attached, the parsed
                            // contact still stays in the field.
                            updateSenderLocation(senderLocation);
                        }
                        // Chained here so the date list matches the print value that came with the
                        // order data.
                        loadDates(packageForm.getPrint());
                    } else {
                        String message = response.getString("message");
                        if (isViewAttached()) {
                            getView().showAlert(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isViewAttached()) {
                        getView().showAlert(App.getAppContext().getString(R.string.error));
                    }
                }
            }

            @Override
            public void failure(Exception exception) {

            }
        };
        HashMap<String, String> requestFields = new HashMap<>();
        requestFields.put("ad_id", String.valueOf(adId));
        App.apiClient.initCourier(requestFields, callback);
    }

    /**
     * Shows the receiver location (bottom preview) together with the given fields.
     *
     * @param parameters the location fields
     */
    public void notifyReceiverLocationChanged(HashMap<String, String> parameters) {
        // Creates a blank receiver only if none exists yet. The parameters go only to the view and
        // are not stored on the contact.
        if (receiverLocation == null) {
            receiverLocation = new Contact(1);
        }
        if (isViewAttached()) {
            getView().showAdSummary(receiverLocation, parameters);
        }
    }

    /**
     * Shows the sender location (top preview) together with the given fields.
     *
     * @param parameters the location fields
     */
    public void notifySenderLocationChanged(HashMap<String, String> parameters) {
        // Same as the receiver method but for the sender, using Contact(0) and the showAdPreview
        // call.
        if (senderLocation == null) {
            senderLocation = new Contact(0);
        }
        if (isViewAttached()) {
            getView().showAdPreview(senderLocation, parameters);
        }
    }

    /**
     * Hands the whole current state to the view in one call, for example after it is rebuilt. The
     * lists may still be null or empty, with -1 indices, if their responses have not arrived.
     */
    public void renderForm() {
        if (isViewAttached()) {
            getView().showFullAdDetails(packageForm, senderLocation, receiverLocation, dates,
                    startTimes, endTimes, dateIndex, startTimeIndex, endTimeIndex);
        }
    }

    public void selectDate(int dateIndex) {
        // With dates of size 3, indices 0 to 2 are accepted, and 3 or -1 fall to the else branch.
        // That branch clears only the index, not the date already set on packageForm.
        if (dates != null && dateIndex < dates.size() && dateIndex >= 0) {
            this.dateIndex = dateIndex;
            packageForm.setDate(dates.get(dateIndex).getKey());
            // Hours depend on the chosen date, so they are refetched, and their response later
            // resets both time indices.
            loadHours(dates.get(dateIndex).getKey());
        } else {
            this.dateIndex = -1;
        }
    }

    public void selectEndTime(int endTimeIndex) {
        // An out-of-range index, or a null or empty list, only clears the selection. The end time
        // already stored on packageForm is kept.
        if (endTimes == null || endTimes.isEmpty() || endTimeIndex < 0 ||
                endTimeIndex >= endTimes.size()) {
            this.endTimeIndex = -1;
        } else {
            this.endTimeIndex = endTimeIndex;
            packageForm.setTimeEnd(endTimes.get(endTimeIndex));
        }
    }

    /**
     * Does nothing when loadAd has not yet created the form.
     */
    public void setPackageType(String packageType) {
        if (packageForm != null) {
            packageForm.setPackageType(packageType);
            // Small packages carry no dimensions, so all three are zeroed and the view shows 0, 0,
            // 0. For "big" the current values are kept.
            if (packageType.equals("small")) {
                packageForm.setPackageHeight(0);
                packageForm.setPackageLength(0);
                packageForm.setPackageWidth(0);
            }
            if (isViewAttached()) {
                getView().showRating(packageForm.getPackageLength(), packageForm.getPackageWidth
                        (), packageForm.getPackageHeight());
                getView().showTitle(packageType);
            }
            // Every type change requests a fresh estimate through the shared instance. setWeight
            // calls this method, so weight edits trigger estimates too.
            ShippingPresenter.getInstance().fetchPriceEstimate();
        }
    }

    /**
     * The print value is stored and dates are reloaded only while a view is attached. With no
     * view, the call changes nothing.
     */
    public void setPrint(String print) {
        if (isViewAttached()) {
            packageForm.setPrint(print);
            loadDates(print);
            getView().showPrice(print);
        }
    }

    /**
     * Stored only with a view attached. isFormValid needs a non-empty payment type before any
     * estimate is sent.
     */
    public void setPaymentType(String paymentType) {
        if (isViewAttached() && getView() != null) {
            packageForm.setPaymentType(paymentType);
            getView().showMessage(paymentType);
        }
    }

    /**
     * Same bounds rule as selectEndTime: invalid input clears only the index, and a valid one
     * stores the slot text on packageForm.
     */
    public void selectStartTime(int startTimeIndex) {
        if (startTimes == null || startTimes.isEmpty() || startTimeIndex < 0 ||
                startTimeIndex >= startTimes.size()) {
            this.startTimeIndex = -1;
        } else {
            this.startTimeIndex = startTimeIndex;
            packageForm.setTimeStart(startTimes.get(startTimeIndex));
        }
    }

    /**
     * Despite the parameter name, the text is stored as the declared value and its marker is the
     * phone one, matching how applyServerFields maps "declared_value". Non-numeric text leaves the
     * stored value unchanged and shows the incorrect value message.
     */
    public void setPackageContent(String packageContent) {
        if (isViewAttached() && getView() != null) {
            if (isNumeric(packageContent)) {
                packageForm.setDeclaredValue(packageContent);
                getView().markPhoneValidity(null, false);
            } else {
                getView().markPhoneValidity(App.getAppContext().getString(R
                        .string.incorrect_value), false);
            }
        }
    }

    public void setPackageHeight(String packageHeight) {
        if (packageHeight != null) {
            packageHeight = packageHeight.replace("\\.", "");
        }
        // Nothing is stored when no view is attached, and the same holds for length and width
        // below. setWeight, by contrast, stores the value regardless.
        if (isViewAttached() && getView() != null) {
            if (isNumeric(packageHeight)) {
                // Parsed again with Float.parseFloat, which accepts exactly what isNumeric
                // accepted. For example, "35.5" is stored as 35.5f.
                packageForm.setPackageHeight(Float.parseFloat(packageHeight));
                getView().markEmailValidity(null, false);
            } else {
                getView().markEmailValidity(App.getAppContext().getString(R
                        .string.incorrect_value), false);
            }
        }
    }

    public void setPackageLength(String packageLength) {
        if (packageLength != null) {
            packageLength = packageLength.replace("\\.", "");
        }
        if (isViewAttached() && getView() != null) {
            if (isNumeric(packageLength)) {
                packageForm.setPackageLength(Float.parseFloat(packageLength));
                getView().markDescriptionValidity(null, false);
            } else {
                getView().markDescriptionValidity(App.getAppContext().getString(R
                        .string.incorrect_value), false);
            }
        }
    }

    /**
     * Bulk setter that takes values keyed by the request field names. Unknown keys are ignored.
     * Nothing is marked on the view and no estimate is requested. Unlike setWeight, a weight here
     * does not change the package type.
     */
    public void applyFormFields(HashMap<String, String> fields) {
        for (String key : fields.keySet()) {
            switch (key) {
                case "package_type":
                    packageForm.setPackageType(fields.get(key));
                    break;
                case "weight":
                    // Empty or non-numeric text stores -1. For example, "abc" and "" both give
                    // setWeight(-1), while "2.5" gives 2.5f. Width, length, height and
                    // ramburs_price follow the same rule.
                    if (!fields.get(key).isEmpty() && isNumeric(fields.get(key)))
                        packageForm.setWeight(Float.valueOf(fields.get(key)));
                        //invalid weight
                    else packageForm.setWeight(-1);
                    break;
                case "ramburs_price":
                    if (!fields.get(key).isEmpty() && isNumeric(fields.get(key)))
                        packageForm.setRamburs(Float.valueOf(fields.get(key)));
                    else packageForm.setRamburs(-1);
                    break;
                case "nr_packages":
                    // Only whole numbers count. Text such as "2.5" or "abc" is marked invalid
                    // (-1), like an empty field.
                    if (!fields.get(key).isEmpty() && fields.get(key).matches("\\d+")) packageForm.setPackageCount(Integer.valueOf(fields
                            .get(key)));
                    else packageForm.setPackageCount(-1);
                    break;
                case "package_content":
                    packageForm.setPackageContent(fields.get(key));
                    break;
                case "package_width":
                    if (!fields.get(key).isEmpty() && isNumeric(fields.get(key)))
                        packageForm.setPackageWidth(Float.valueOf(fields.get(key)));
                    else packageForm.setPackageWidth(-1);
                    break;
                case "package_length":
                    if (!fields.get(key).isEmpty() && isNumeric(fields.get(key)))
                        packageForm.setPackageLength(Float.valueOf(fields.get(key)));
                    else packageForm.setPackageLength(-1);
                    break;
                case "package_height":
                    if (!fields.get(key).isEmpty() && isNumeric(fields.get(key)))
                        packageForm.setPackageHeight(Float.valueOf(fields.get(key)));
                    else packageForm.setPackageHeight(-1);
                    break;
                case "iban":
                    packageForm.setIban(fields.get(key));
                    break;
                case "print":
                    packageForm.setPrint(fields.get(key));
                    break;
                case "date":
                    packageForm.setDate(fields.get(key));
                    break;
                case "time_start":
                    packageForm.setTimeStart(fields.get(key));
                    break;
                case "time_end":
                    packageForm.setTimeEnd(fields.get(key));
                    break;
                case "payment_type":
                    packageForm.setPaymentType(fields.get(key));
                    break;
                case "terms_and_conditions":
                    // Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1"
                    // store false, the same as an empty value.
                    if (!fields.get(key).isEmpty()) packageForm.setTermsAccepted(Boolean.valueOf
                            (fields.get(key)));
                    else packageForm.setTermsAccepted(false);
                    break;
            }
        }
    }

    /**
     * A null or non-integer text such as "2.5" leaves the count unchanged. Nothing is marked on
     * the view.
     */
    public void setNrPackages(String packagesNumber) {
        // Unlike the other numeric setters, this one needs no attached view and does not go
        // through isNumeric. Only digits are accepted, so "03" is stored as 3.
        if (packagesNumber != null) {
            packagesNumber = packagesNumber.replace("\\.", "");
        }
        if (packagesNumber != null && packagesNumber.matches("\\d+")) {
            packageForm.setPackageCount(Integer.parseInt(packagesNumber));
        }
    }

    /**
     * Numeric input is stored as the cash-on-delivery amount. A stored value reading 0 calls
     * clearForm on the view, and any other value calls hideProgress; both then clear the category
     * marker.
     */
    public void setRambursPrice(String input) {
        if (isViewAttached() && getView() != null) {
            if (isNumeric(input)) {
                packageForm.setRamburs(Float.parseFloat(input));
                if (packageForm.getRambursValue() == 0) {
                    getView().clearForm();
                } else {
                    getView().hideProgress();
                }
                getView().markCategoryValidity(null, false);
            } else {
                getView().markCategoryValidity(App.getAppContext().getString(R
                        .string.incorrect_value), false);
            }
        }
    }

    public void setTermsAccepted(boolean termsAccepted) {
        // Guarded because it can be called before loadAd has created the form. A null form drops
        // the value.
        if (packageForm != null) {
            packageForm.setTermsAccepted(termsAccepted);
        }
    }

    /**
     * The price request is sent only when isFormValid passes. Otherwise all four prices are shown
     * as "?" on an attached view.
     */
    public void fetchPriceEstimate() {
        // Request fields are the form map plus both city ids, so isFormValid must have confirmed
        // those ids exist first.
        if (isFormValid()) {
            Callback<String> callback = new Callback<String>() {
                @Override
                public void success(String body) {
                    try {
                        JSONObject response = new JSONObject(body);
                        // A response with success false, or a request failure, leaves the prices
                        // already on the view unchanged.
                        if (response.getBoolean("success") && isViewAttached()) {
                            String priceTotal = "?";
                            String priceRef = "?";
                            String priceProduct = "?";
                            String priceRefExtra = "?";
                            // A missing key or the literal text "false" keeps the "?" placeholder
                            // for that price.
                            if (response.has("total") && !response.getString("total").equals("false")) {
                                priceTotal = response.getString("total");
                            }
                            if (response.has("transport") && !response.getString("transport")
                                    .equals("false")) {
                                priceRef = response.getString("transport");
                            }
                            if (response.has("ramburs_transport_price") && !response.getString
                                    ("ramburs_transport_price").equals("false")) {
                                priceRefExtra = response.getString("ramburs_transport_price");
                            }
                            if (response.has("product") && !response.getString("product").equals
                                    ("false")) {
                                priceProduct = response.getString("product");
                            }
                            // Server prices are written back into the form. The product price
                            // replaces the ramburs value, the transport price becomes the base
                            // price, and the ramburs transport price becomes the extra price.
                            if (packageForm != null) {
                                try {
                                    // Commas become dots before parsing, so "12,50" is stored as
                                    // 12.5f. A "?" placeholder fails to parse, and the stored
                                    // value is then left as it was.
                                    priceProduct = priceProduct.replace(",", ".");
                                    packageForm.setRamburs(Float.parseFloat(priceProduct));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    priceRef = priceRef.replace(",", ".");
                                    packageForm.setBasePrice(Float.parseFloat(priceRef));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    priceRefExtra = priceRefExtra.replace(",", ".");
                                    packageForm.setExtraPrice(Float.parseFloat(priceRefExtra));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The view receives the strings after the comma replacement, in the
                            // order total, transport, ramburs transport, product. The total keeps
                            // its server text.
                            if (getView() != null)
                                getView().showAdCreated(priceTotal, priceRef, priceRefExtra,
                                        priceProduct);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(Exception exception) {

                }
            };
            HashMap<String, String> fields;
            fields = packageForm.toMap();
            fields.put("sender_location_city_id", senderLocation.getCityId());
            fields.put("receiver_location_city_id", receiverLocation.getCityId());
            App.apiClient.getCourierTransportPrice(fields, callback);
        } else if (isViewAttached()) {
            // A locally invalid form shows "?" for all four prices rather than keeping stale ones.
            getView().showAdCreated("?", "?", "?", "?");
        }
    }

    public void setCashOnDeliveryEnabled(boolean isChecked) {
        // Stores the checkbox state through setOpenPackage. packageForm must already exist.
        packageForm.setOpenPackage(isChecked);
    }

    /**
     * Stores the weight and derives the package type from it. The weight is stored even without a
     * view; only the marker needs one.
     */
    public void setWeight(String weight) {
        if (weight != null) {
            weight = weight.replace("\\.", "");
        }
        //Process value
        boolean isNumeric = isNumeric(weight);
        float parsedWeight;
        if (isNumeric) {
            parsedWeight = Float.parseFloat(weight);
            packageForm.setWeight(parsedWeight);
            // 10 and above is big, below is small. For example, 9.99 gives "small" and zeroes the
            // dimensions, while 10 gives "big" and keeps them. Either way setPackageType requests
            // a new estimate.
            if (parsedWeight >= 10) {
                ShippingPresenter.getInstance().setPackageType("big");
            } else {
                ShippingPresenter.getInstance().setPackageType("small");
            }
            if (isViewAttached()) {
                getView().markTitleValidity(null, false);
            }
        } else {
            //Value extracted is not numeric, show error
            if (isViewAttached()) {
                getView().markTitleValidity(App.getAppContext().getString(R.string.incorrect_value),
                        false);
            }
        }
    }

    public void setPackageWidth(String packageWidth) {
        if (packageWidth != null) {
            packageWidth = packageWidth.replace("\\.", "");
        }
        // Same pattern as setPackageHeight: the value is stored and the width marker cleared only
        // when a view is attached and the text parses.
        if (isViewAttached() && getView() != null) {
            if (isNumeric(packageWidth)) {
                packageForm.setPackageWidth(Float.parseFloat(packageWidth));
                getView().markFieldValidity(null, false);
            } else {
                if (isViewAttached()) {
                    getView().markFieldValidity(App.getAppContext().getString(R.string
                            .incorrect_value), false);
                }
            }
        }
    }

    public void submitForm(Context context) {
        // Drops repeat taps while a submission is in flight.
        if (submitting) return;
        // With no view attached, validateForm returns true without checking anything, so the
        // request is sent as is.
        if (validateForm(context)) {
            Callback<String> callback = new Callback<String>() {
                @Override
                public void success(String body) {
                    try {
                        JSONObject response = new JSONObject(body);
                        // On success the view gets the form as it was when the response arrived,
                        // including any prices written back by fetchPriceEstimate.
                        if (response.getBoolean("success")) {
                            if (isViewAttached())
                                getView().showAdDetails(packageForm);
                        } else {
                            // A field-level "errors" object takes priority. Otherwise the plain
                            // "message" is shown, which is empty if absent because optString is
                            // used.
                            JSONObject errors = response.optJSONObject("errors");
                            if (errors != null) {
                                applyServerFields(errors);
                            } else {
                                String message = response.optString("message");
                                if (isViewAttached()) {
                                    getView().showAlert(message);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Placed after the catch, so the guard is released even when the body is not
                    // valid JSON.
                    submitting = false;
                }

                @Override
                public void failure(Exception exception) {
                    exception.printStackTrace();
                    if (isViewAttached()) {
                        getView().showAlert(App.getAppContext().getString(R.string.error));
                    }
                    submitting = false;
                }
            };
            HashMap<String, String> fields;
            // toFullMap supplies the order fields, then the sender and receiver maps are merged in
            // that order. A key present in more than one map keeps the value from the last map.
            fields = packageForm.toFullMap();
            fields.putAll(senderLocation.toFieldMap());
            fields.putAll(receiverLocation.toFieldMap());
            // Set only when a request is actually sent, so a failed validation leaves later
            // submissions possible.
            submitting = true;
            App.apiClient.callCourier(fields, callback);
        }
    }


    /**
     * Does no cleanup. All form state stays in the shared instance for the next getInstance caller
     * until loadAd resets it.
     */
    public void release() {

    }

    public void updateReceiverLocation(Contact receiverLocation) {
        // A null argument keeps the current receiver, but the view is still refreshed with it.
        if (receiverLocation != null) {
            this.receiverLocation = new Contact(receiverLocation);
        }
        if (isViewAttached()) {
            getView().showUser(this.receiverLocation);
        }
    }

    public void updateSenderLocation(Contact senderLocation) {
        // Same as the receiver update, and loadAd relies on it to show the parsed sender.
        if (senderLocation != null) {
            this.senderLocation = new Contact(senderLocation);
        }
        if (isViewAttached()) {
            getView().showSeller(this.senderLocation);
        }
    }

    /**
     * Collects every key that contains the prefix anywhere, not only at the start, with its value
     * read through optString. For example, {"sender_phone":"x","weight":"y"} with "sender_" gives
     * {"sender_phone":"x"}. An object with no matches gives an empty map.
     */
    private HashMap<String, String> parseFieldsWithPrefix(String prefix, JSONObject json) {
        HashMap<String, String> result = new HashMap<>();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.contains(prefix)) {
                result.put(key, json.optString(key));
            }
        }
        return result;
    }

    /**
     * Validates the shipping form and marks the invalid fields on the view
     */
    private boolean validateForm(Context context) {
        // Each rule group marks its field with an error or clears it, so one pass fully refreshes
        // the markers. noErrors is true only until the first error shown in this pass, and that
        // error alone gets true as the second argument. formValid collects every failure.
        if (isViewAttached()) {
            boolean formValid = true;
            boolean noErrors = true;

            //minimum weight check
            if (!packageForm.hasMinimumWeight()) {
                getView().markTitleValidity(context.getString(R.string.weight_min_length_validation), noErrors);
                noErrors = formValid = false;
            }

            //Maximum weight
            if (!packageForm.isLightEnough()) {
                // If both weight checks fail, this maximum message replaces the minimum one and is
                // passed false, because noErrors was already cleared.
                getView().markTitleValidity(context.getString(R.string.weight_max_length_validation),
                        noErrors);
                noErrors = formValid = false;
            }

            // The weight marker is cleared only when neither weight check failed.
            if(noErrors){
                getView().markTitleValidity(null, false);
            }
            //Maximum price
            boolean rambursValid = true;
            if (!packageForm.isRambursAllowed()) {
                getView().markCategoryValidity(context.getString(R.string
                                .package_return_price_max_validation),
                        noErrors);
                noErrors = formValid = rambursValid = false;
            }
            //Minimum price
            if (!packageForm.hasMinimumRamburs()) {
                getView().markCategoryValidity(context.getString(R.string
                                .package_return_price_min_validation),
                        noErrors);
                noErrors = formValid = rambursValid = false;
            }

            if(rambursValid){
                getView().markCategoryValidity(null, false);
            }

            //Price provided?
            if (!packageForm.hasRamburs()) {
                // A missing ramburs value fails the form but shows no marker, and it still counts
                // as the first error for later fields.
                noErrors = formValid = false;
            }

            //Minimum number of packages
            if (!packageForm.hasPackages()) {
                getView().markBrandValidity(context.getString(R.string.packages_number_min_validation), noErrors);
                noErrors = formValid = false;
            } else {
                getView().markBrandValidity(null, false);
            }

            //Package content less than max
            boolean contentValid = true;
            if (!packageForm.isPackageContentValid()) {
                getView().markPasswordValidity(context.getString(R.string.packages_content_max_validation), noErrors);
                noErrors = formValid = contentValid = false;
            }

            //Package content not empty
            if (!packageForm.hasPackageContent()) {
                getView().markPasswordValidity(context.getString(R.string.packages_content_empty_validation),
                        noErrors);
                noErrors = formValid = contentValid = false;
            }

            if(contentValid){
                getView().markPasswordValidity(null, false);
            }
            //Declared value
            getView().markPhoneValidity(null, false);

            //Validating package size
            if (packageForm.isBig()) {
                //Maximum length
                if (!packageForm.isLengthAllowed()) {
                    getView().markDescriptionValidity(context.getString(R
                                    .string.package_length_max_validation),
                            noErrors);
                    noErrors = formValid = false;
                } else if (!packageForm.hasPackageLength()) {
                    getView().markDescriptionValidity(context.getString(R
                                    .string.package_length_min_validation),
                            noErrors);
                    noErrors = formValid = false;
                } else {
                    getView().markDescriptionValidity(null, false);
                }

                //Maximum width
                if (!packageForm.isWidthWithinLimit()) {
                    getView().markFieldValidity(context.getString(R
                                    .string.package_width_max_validation),
                            noErrors);
                    noErrors = formValid = false;
                } else if (!packageForm.hasPackageWidth()) {
                    getView().markFieldValidity(context.getString(R
                                    .string.package_width_min_validation),
                            noErrors);
                    noErrors = formValid = false;
                } else {
                    getView().markFieldValidity(null, false);
                }

                //Maximum height
                if (!packageForm.isHeightWithinLimit()) {
                    getView().markEmailValidity(context.getString(R
                                    .string.package_heigth_max_validation),
                            noErrors);
                    noErrors = formValid = false;
                } else if (!packageForm.hasPackageHeight()) {
                    getView().markEmailValidity(context.getString(R
                                    .string.package_heigth_min_validation),
                            noErrors);
                    noErrors = formValid = false;
                } else {
                    getView().markEmailValidity(null, false);
                }
            }

            //IBAN is required for the "fan_account" payment type
            if (packageForm.getPaymentType().equals("fan_account")) {

                //IBAN not empty
                if (!packageForm.hasIban()) {
                    getView().markImageValidity(context.getString(R.string.iban_empty_validation),
                            noErrors);
                    formValid = false;
                } else {
                    getView().markImageValidity(null, false);
                }
            }


            //Terms accepted?
            if (!packageForm.isTermsAccepted()) {
                // The terms marker is always passed true when shown, whatever errors came before.
                getView().markCityValidity(App.getAppContext().getString(R.string.terms_validation_checked), true);
                formValid = false;
            }else {
                getView().markCityValidity(null, false);
            }

            return formValid;
        }
        // With no view to mark, the form is reported valid, which lets submitForm send the request
        // unchecked.
        return true;
    }
}
