/*
 * Loads an existing ad into the edit form and saves it back. initNewAd either reuses formParams
 * that already hold an id, or fetches the ad through editAd or modifyAd, chosen by the is_for_edit
 * argument. The response fills formParams, imagesArray, the city, county and category objects in
 * specialFields, and the four extra-field lists. mergeExtraFields then copies the field values
 * into extraParams, and onStateRestored pushes everything into the views and rebuilds the map
 * marker. submitAd merges formParams and extraParams into one request and, on a flush reply, opens
 * the promotion step with a summary of the ad.
 */
package ad.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.AnalyticsTracker;
import app.callback.Callback;
import app.location2.CircleShape;
import app.location2.CityItem;
import app.location2.CountyItem;
import app.location2.GeoPoint;
import app.location2.PinShape;
import app.category.Category;
import app.model2.PromoItem;
import app.parser.AdJsonParser;

import categories.CategoryRepository;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashMap;

import location.CityRepository;
import location.CountyRepository;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.common.SearchConstants;
import ro.cylavel.promotion.ui.activities.PromoStepTwoActivity;

public abstract class AdFormFragment extends CurrencyFormFragment {
    /**
     * Resolves the category id from the response into a Category object for specialFields.
     */
    public CategoryRepository categoryRepository =
            CategoryRepository.CategoryManagerBuilder.Initializer.getInstance().create();

    /**
     * Turns the response's city_id into a CityItem; the county repository below then resolves that
     * city's county code.
     */
    public CityRepository cityRepository3 = CityRepository.CityRepositoryFactory.SdkInitializer.getInstance().createRepository();
    public CountyRepository countyRepository3 = CountyRepository.CountyRepositoryFactory.AnalyticsInitializer.getInstance().createRepository();

    @Override
    public void onStateRestored() {
        // With no id there is nothing to show, so the inputs are only disabled and no field is
        // filled.
        if (null == formParams.get("id") || formParams.get("id").isEmpty()) {
            setSubmitLoading(false);

            return;
        }
        // Passing true enables the image, optional-fields, location and promotion views; the
        // submit button and the category view stay disabled either way.
        setSubmitLoading(true);

        titleInput.setText(formParams.get("title"));
        descriptionInput.setText(formParams.get("description"));
        priceInput.setText(formParams.get("price"));
        updateCurrencyLabel();

        // specialFields holds Objects, so a value of another type under category is caught and
        // only the category label is skipped.
        try {
            Category cat = (Category) specialFields.get("category");
            if (null != cat) categoryView.setText(cat.getTitle());
        }
        catch (ClassCastException e) {
            e.printStackTrace();
        }

        locationView.setText(formParams.get("location"));

        // The switch is on only for the exact string "1"; a missing or other value turns it off.
        if (null != formParams.get("nl") && formParams.get("nl").equals("1")) {
            nlSwitch.setChecked(true);
        }
        else {
            nlSwitch.setChecked(false);
        }

        // media is a comma list whose last entry becomes next_media and the rest imgs_media. For
        // example "12,15,20" gives last = 5, substring ",20", next_media 20 and imgs_media
        // "12,15"; "7" gives next_media 7 and an empty imgs_media.
        String medias = formParams.get("media");
        if (null != medias && !medias.isEmpty()) {
            int last = medias.lastIndexOf(",");
            if (last != -1) {
                specialFields.put("next_media", Integer.parseInt(medias.substring(last).replace(",", "")));
                specialFields.put("imgs_media", medias.substring(0, last));
            }
            else {
                specialFields.put("next_media", Integer.parseInt(medias));
                specialFields.put("imgs_media", "");
            }
        }

        // An existing replace_position is kept; -1 is only the default when none is stored.
        if (!specialFields.containsKey("replace_position")) {
            specialFields.put("replace_position", -1);
        }

        // Each stored image map gets a thumbnail, with -1 passed as the position.
        for (HashMap<String, Object> images : imagesArray) {
            addThumbnail(images, -1);
        }

        updateImagesLeftOnUi();
        updateVideoLeftOnUi();
        updateImagesVisibility();

        // Each of the four field groups is built only when it has entries; otherwise its layout is
        // hidden.
        if (extraFields.size() > 0) {
            buildFields(extraFieldsLayout, extraFields);
        }
        else {
            extraFieldsLayout.setVisibility(View.GONE);
        }

        if (optionalFields.size() > 0) {
            buildFields(optionalFieldsLayout, optionalFields);
            showOptionalFieldsView.setVisibility(View.VISIBLE);

            // The optionalFieldsShown marker brings back the expanded state by simulating a click
            // on the toggle.
            if (specialFields.get("optionalFieldsShown") != null) {
                showOptionalFieldsView.performClick();
            }
        }
        else {
            optionalFieldsLayout.setVisibility(View.GONE);
            showOptionalFieldsView.setVisibility(View.GONE);
        }

        if (bottomExtraFields.size() > 0) {
            buildFields(bottomExtraFieldsLayout, bottomExtraFields);
            bottomExtraFieldsLayout.setVisibility(View.VISIBLE);
        }
        else {
            bottomExtraFieldsLayout.setVisibility(View.GONE);
        }

        if (optionalBottomExtraFields.size() > 0) {
            buildFields(optionalBottomExtraFieldsLayout, optionalBottomExtraFields);
            optionalBottomExtraFieldsLayout.setVisibility(View.VISIBLE);
        }
        else {
            optionalBottomExtraFieldsLayout.setVisibility(View.GONE);
        }

        // The terms switch is only touched when the form carries a terms value.
        if (formParams.get("terms") != null) {
            String term = formParams.get("terms");
            termsSwitch.setChecked(term.equals("1"));
        }

        updateDisabledInputs();
        updateFieldsUi();

        // gmap holds a JSON object with lat, lng, marker_type and radius; empty lat or lng become
        // 0.0, an empty marker_type 1, and an empty radius 1000. getString throws JSONException
        // for an absent key, which ends the marker setup at the catch below.
        try {
            if (extraParams.get("gmap") != null && !extraParams.get("gmap").isEmpty()) {
                JSONObject json = new JSONObject(extraParams.get("gmap"));
                String lat_s = json.getString("lat");
                String lng_s = json.getString("lng");
                double lat = 0.0;
                double lng = 0.0;

                if (lat_s != null && !lat_s.isEmpty()) {
                    lat = Double.parseDouble(lat_s);
                }

                if (lng_s != null && !lng_s.isEmpty()) {
                    lng = Double.parseDouble(lng_s);
                }

                String markerType_s = json.getString("marker_type");
                markerType = 1;
                if (markerType_s != null && !markerType_s.isEmpty()) {
                    markerType = Integer.parseInt(markerType_s);
                }

                // Type 2 becomes a circle, types 1 and 3 a pin; any other number leaves
                // selectedMarker as it was. For example marker_type "2" with radius "" gives a
                // CircleShape at (lat, lng) with radius 1000.
                switch (markerType) {
                    case 2:
                        String radius_s = json.getString("radius");
                        int radius = 1000;

                        if (radius_s != null && !radius_s.isEmpty()) {
                            radius = Integer.parseInt(radius_s);
                        }
                        selectedMarker = new CircleShape(new GeoPoint(lat, lng), radius);
                        break;
                    case 3:
                        selectedMarker = new PinShape(new GeoPoint(lat, lng));
                        break;
                    case 1:
                        selectedMarker = new PinShape(new GeoPoint(lat, lng));
                        break;
                }

                // The map_input view is relabelled only when a marker exists and the fragment's
                // view is attached.
                if (selectedMarker != null && getView() != null) {
                    TextView mapInput = (TextView) getView().findViewWithTag("map_input");
                    if (mapInput != null) {
                        mapInput.setText(getString(R.string.maps_change_location_label));
                        mapInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_pin, 0, 0, 0);
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSubmitLoading(boolean enabled) {
        // The submit button is disabled and the category view locked whatever the flag is; only
        // the image, optional-fields, location and promotion views follow it.
        if (null != addButton) setSubmitEnabled(false);

        if (null != addImageButton) addImageButton.setEnabled(enabled);
        if (null != showOptionalFieldsView) showOptionalFieldsView.setEnabled(enabled);

        if (null != locationView) locationView.setEnabled(enabled);
        if (null != promotionSelectView) promotionSelectView.setEnabled(enabled);
        if (null != categoryView) {
            categoryView.setOnClickListener(null);
            categoryView.setEnabled(false);
        }
    }

    @Override
    public void initNewAd() {
        // An id already in formParams means the ad was loaded before, so onStateRestored reuses it
        // without a request.
        if (formParams.containsKey("id") && formParams.get("id") != null) {
            onStateRestored();
        }
        else {
            final Callback<String> callback = new Callback<String>() {
                @Override
                public void success(String response) {
                    try {
                        final JSONObject jsonResponse = new JSONObject(response);

                        // An error status shows the server message, or the generic error text when
                        // none is sent, and leaves the screen through a back press.
                        if (jsonResponse.optString("status", "").equals("error")) {
                            setSubmitLoading(false);
                            String message = jsonResponse.optString("message", getString(R.string.error));

                            Toast.makeText(App.getAppContext(), message, Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                        }
                        else {
                            // A positive video count marks only the first image entry as the
                            // video.
                            long videoCount = jsonResponse.optLong("video", 0);
                            JSONObject adValue = jsonResponse.optJSONObject("ad_value");

                            if (null != adValue) {
                                JSONArray images = jsonResponse.optJSONArray("images");

                                if (null != images) {
                                    for (int i = 0; i < images.length(); i++) {
                                        HashMap<String, Object> map = new HashMap<>();

                                        if (i == 0 && videoCount > 0) {
                                            map.put("isVideo", true);
                                        }

                                        map.put("url", images.get(i).toString());
                                        imagesArray.add(map);
                                    }
                                }

                                // Each known field name copies its value, falling back to
                                // default_values when value is empty, and records its disabled
                                // state; a missing nl field hides nlLayout.
                                for (String fieldName : SearchConstants.adFieldNames) {
                                    JSONObject field = adValue.optJSONObject(fieldName);

                                    if (null != field) {
                                        String value = field.optString("value");

                                        if (null == value || value.isEmpty()) {
                                            value = field.optString("default_values");
                                        }

                                        formParams.put(fieldName, value);
                                        collectDisabledFromJson(fieldName, field);
                                    }
                                    else if (fieldName.equals("nl")) {
                                        nlLayout.setVisibility(View.GONE);
                                    }
                                }

                                // city_id is resolved to a CityItem and its county; both objects
                                // go into specialFields and both ids are rewritten from the
                                // resolved objects. The category is resolved inside this branch,
                                // so a response without city_id leaves no category object in
                                // specialFields.
                                String cityId = formParams.get("city_id");
                                if (cityId != null) {
                                    try {
                                        final CityItem city = cityRepository3.getCity(Integer.parseInt(cityId));
                                        final HashMap<String, Object> specialFields = AdFormFragment.this.specialFields;
                                        if (specialFields != null) {
                                            specialFields.put("city_id", city);
                                            if (city != null) {
                                                final CountyItem county = countyRepository3.getCountyByCode(city.getCountyCode());
                                                specialFields.put("county_id", county);
                                                AdFormFragment.this.formParams.put("city_id", String.valueOf(city.getCityId()));
                                                AdFormFragment.this.formParams.put("county_id", String.valueOf(county.getCountyId()));
                                            }

                                            String catId = formParams.get("category");
                                            if (null != catId) {
                                                Category category = categoryRepository.getCategory(Integer.parseInt(catId));
                                                specialFields.put("category", category);
                                            }
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // EXTRA and EXTRABOTTOM are each parsed twice: with the last
                                // argument false for the main list and true for the optional list.
                                String extraFieldsSection = adValue.optString("EXTRA");
                                extraFields = AdJsonParser.parseFormFields("fields", extraFieldsSection, false);
                                optionalFields = AdJsonParser.parseFormFields("fields",
                                        extraFieldsSection,
                                        true);

                                extraFieldsSection = adValue.optString("EXTRABOTTOM");
                                bottomExtraFields = AdJsonParser.parseFormFields("fields",
                                        extraFieldsSection,
                                        false);
                                optionalBottomExtraFields = AdJsonParser.parseFormFields("fields",
                                        extraFieldsSection,
                                        true);

                                // mergeExtraFields must run first because onStateRestored reads
                                // gmap from extraParams.
                                mergeExtraFields();
                                onStateRestored();
                            }
                        }

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        setSubmitLoading(false);

                        Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_SHORT).show();

                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                }

                @Override
                public void failure(Exception error) {
                    error.printStackTrace();
                    setSubmitLoading(false);
                    Toast.makeText(App.getAppContext(),R.string.error, Toast.LENGTH_SHORT).show();
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            };

            // is_for_edit selects editAd over modifyAd. Here the parameters are null, and the
            // response is parsed above as the ad's data.
            if (getArguments().getBoolean("is_for_edit", false)) {
                App.apiClient.editAd(getArguments().getString("id"), null, callback);
            }
            else {
                App.apiClient.modifyAd(getArguments().getString("id"), null, callback);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public boolean isEditMode() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "Modifica anunt");
    }

    @Override
    public void submitAd() {
        final HashMap<String, String> parameters = new HashMap<>();

        parameters.putAll(formParams);
        parameters.putAll(extraParams);
        parameters.put("media", buildMediaParam());
        parameters.put("save", "1");
        parameters.remove("gmap");
        removeEmptyEntries(parameters);

        submitAd(parameters);
    }

    @Override
    public void onPushReceived(RemoteMessage remoteMessage, String conversationId) {
    }

    /**
     * Called by onStateRestored right after the price is filled in.
     */
    public abstract void updateCurrencyLabel();

    /**
     * Copies each non-null field value, and the parent's name and value when both are set, into
     * extraParams. A later list overwrites an earlier one when names repeat, so bottom optional
     * fields take precedence.
     */
    public void mergeExtraFields() {
        ArrayList<PromoItem> fields = new ArrayList<>();

        fields.addAll(extraFields);
        fields.addAll(optionalFields);
        fields.addAll(bottomExtraFields);
        fields.addAll(optionalBottomExtraFields);

        for (PromoItem field : fields) {
            if (field.getValue() != null) {
                extraParams.put(field.getName(), field.getValue());
            }

            if (field.getParent() != null && field.getParent().getValue() != null
                    && field.getParent().getName() != null) {
                extraParams.put(field.getParent().getName(), field.getParent().getValue());
            }
        }
    }

    public void submitAd(final HashMap<String, String> parameters) {
        // Marks the form as busy so that updateSubmitButton can reflect it while the request is
        // pending.
        loading = true;
        updateSubmitButton();

        // Despite its name, elapsed is the deadline: the current time plus 3000 ms.
        long elapsed = System.currentTimeMillis() + 3000;

        // Busy-wait at most 3 seconds while isUploadingVideo is set
        while (isUploadingVideo && System.currentTimeMillis() < elapsed) {
        }

        Callback<String> callback = new Callback<String>() {

            @Override
            public void success(String response) {
                loading = false;
                updateSubmitButton();
                boolean flush = false;
                String message = "";

                try {
                    JSONObject jsonResponse = new JSONObject(response);

                    // A flush key means the save succeeded, and its text is carried on as the
                    // message. Otherwise ad_error carries field errors, shown after the old ones
                    // are cleared.
                    if (jsonResponse.has("flush")) {
                        message = jsonResponse.getString("flush");
                        flush = true;
                    }
                    else {
                        String adError = jsonResponse.optString("ad_error", null);

                        if (null != adError) {
                            AnalyticsTracker.getInstance().trackLabeledEvent("Modifica anunt", "Salveaza", "Erori");

                            clearErrors();
                            showServerErrors(adError);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                // On success the activity is replaced by the promotion step. Its summary is built
                // from title, price and the upper-cased currency, for example "Golf - 1500 EUR".
                if (flush) {
                    AnalyticsTracker.getInstance().trackLabeledEvent("Modifica anunt", "Salveaza", "Succes - era autentificat");

                    if (getActivity() != null) {
                        final String adInfo = formParams.get("title").concat(" - ").concat(formParams.get("price")).concat(" ").concat(formParams.get("currency").toUpperCase());
                        final Bundle extras = new Bundle();
                        extras.putString("message", message);
                        extras.putString("action", "modify");
                        extras.putString("ad_details", adInfo);
                        extras.putString("category_id", formParams.get("category"));
                        extras.putString("ad_id", formParams.get("id"));

                        final Intent intent = new Intent(getActivity(), PromoStepTwoActivity.class);
                        intent.putExtras(extras);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                }
                else {
                    try {
                        setSubmitEnabled(true);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(Exception error) {
                // A failed request resets the loading state the same way as a reply does, then
                // re-enables submit and shows the generic error.
                loading = false;
                updateSubmitButton();

                error.printStackTrace();

                try {
                    setSubmitEnabled(true);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_SHORT).show();
            }
        };

        // The endpoint is chosen as in initNewAd, but now the id comes from formParams and the
        // merged parameters are sent.
        if (getArguments().getBoolean("is_for_edit", false)) {
            App.apiClient.editAd(formParams.get("id"), parameters, callback);
        }
        else {
            App.apiClient.modifyAd(formParams.get("id"), parameters, callback);
        }
    }
}
