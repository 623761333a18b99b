/*
 * Drives the screen for posting a new ad, from a saved or fresh draft through category-specific
 * fields to submission. initNewAd obtains a temporary id when the form has none, then
 * onStateRestored redraws the form and may offer the stored draft; continuing copies it back
 * through loadFormData. Picking a category returns through onActivityResult, which fetches that
 * category's field definitions and hands them to loadExtraFields; saved values for dependent
 * fields are resolved in chains by loadNestedFields before their views refresh. formParams,
 * extraParams and specialFields are the shared state that every step reads and writes. submitAd
 * copies that state into the QueryParams cache, and submitAd2 sends it and opens either the
 * paywall or the promotion step.
 */
package ad.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.categories.ui.activities.SuggestedCategoriesActivity;
import ro.cylavel.promotion.ui.activities.PromoStepTwoActivity;

import app.callback.Callback;
import app.model2.PromoItem;
import app.model2.OptionItem;
import app.category.Category;
import app.category.FilterGroup;
import app.category.FilterOption;
import app.category.FilterSection;
import app.location2.CityItem;
import app.location2.CountyItem;
import app.analytics.AnalyticsTracker;
import app.analytics.AnalyticsEvent;
import app.query.QueryParams;
import app.parser.AdJsonParser;
import app.promotion.PaywallLauncher;
import app.prefs.AppPrefs;
import ads.model.PrefStore;
import ads.parser.PaywallParser;
import commerce.Cart;
import commerce.UserSession;
import ro.cylavel.user.UserUtils;
import ro.cylavel.common.ConfigHelper;
import ro.cylavel.common.SearchConstants;
import location.CityRepository;
import location.CountyRepository;
import categories.CategoryRepository;

/**
 * Subclasses decide whether drafts are persisted, set up the currency control, bind field names
 * outside the built-in set, add extra params for the promotion screen and prepare tracking before
 * a submit.
 */
public abstract class BaseAdFormFragment extends CurrencyFormFragment {

    /**
     * Starts true and is switched off in submitAd2 once the server accepts the ad, in the same
     * step that clears the stored draft.
     */
    public boolean autoSaveEnabled = true;

    /**
     * Restored fields that have a parent field and a saved value, gathered by applyFieldValues;
     * created lazily, so it stays null when no such field exists.
     */
    public ArrayList<PromoItem> dynamicFields;
    /**
     * Number of dependent-field chains that loadNestedFields has finished; it is reset to 0 when
     * dynamicFields is created, and applyPendingFields waits until it reaches
     * dynamicFields.size().
     */
    public int resolvedCount;
    /**
     * Used by bindFormFields to turn the stored numeric city id into the CityItem kept in
     * specialFields.
     */
    public CityRepository cityRepository2 = CityRepository.CityRepositoryFactory.SdkInitializer.getInstance().createRepository();
    public CountyRepository countyRepository2 = CountyRepository.CountyRepositoryFactory.AnalyticsInitializer.getInstance().createRepository();
    /**
     * Resolves category ids to Category objects, both for a restored draft and for the result of
     * the category picker.
     */
    public CategoryRepository categoryRepository = CategoryRepository.CategoryManagerBuilder.Initializer.getInstance().create();

    /**
     * When false, saveFormState writes nothing, so no draft is kept.
     */
    public abstract boolean shouldPersistState();

    public abstract void setupCurrency();

    /**
     * Receives every name from SearchConstants.adFieldNames that the switch in bindFormFields does
     * not handle itself.
     */
    public abstract void bindCustomField(String fieldName);

    /**
     * Positive button of the save dialog: reloads the stored draft, copies it into the form and
     * redraws; skipped when the fragment has no context, since PrefStore needs one.
     */
    private void onContinueSaving(DialogInterface dialog, int which) {
        if (getContext() != null) {
            PrefStore.getInstance().reload(getContext());
            loadFormData();
            onStateRestored();
        }
    }

    /**
     * Negative button: empties the stored draft so the form starts without earlier input.
     */
    private void onNewAdClicked(DialogInterface dialog, int which) {
        PrefStore.getInstance().clear(getContext());
    }

    /**
     * Runs only for a logged-in user; otherwise nothing happens. The message argument carries the
     * server's flush text, and the category, ad id and title travel in the same bundle as the
     * subclass's extra params.
     */
    public void openPromoStepTwo(String message, String adId, String adTitle) {
        Intent intent;
        Bundle b = new Bundle();
        b.putString("message", message);
        if (UserUtils.isLoggedIn()) {
            AnalyticsTracker.getInstance().trackLabeledEvent("Adauga anunt", "Salveaza", "Succes - era autentificat");

            // Clear cache
            QueryParams.Companion.getInstance().clear();

            // A detached fragment has no activity, so the step is skipped, although the cache
            // above has already been cleared.
            if (getActivity() != null) {
                intent = new Intent(getActivity(), PromoStepTwoActivity.class);
                b.putString("action", "add");
                b.putString("category_id", formParams.get("category_id"));
                b.putString("ad_id", adId);
                b.putString("ad_details", adTitle);
                intent.putExtra("extraParams", getExtraParams());
                intent.putExtras(b);
                intent.setAction("add");
                getActivity().startActivity(intent);
                // Finishing the form activity means back navigation from the promotion step does
                // not return to the submitted form.
                getActivity().finish();
            }
        }
    }

    /**
     * Refreshes every deferred field together, and only after all chains are done; with two
     * dynamic fields, the first completion leaves resolvedCount at 1 and does nothing, while the
     * second brings it to 2 and refreshes both views. It is reached only from loadNestedFields,
     * which runs only when dynamicFields is non-null.
     */
    public void applyPendingFields() {
        if (this.resolvedCount == dynamicFields.size()) {
            for (PromoItem promoItem : dynamicFields) {
                refreshFieldView(promoItem);
            }
        }
    }


    /**
     * Preselects from extraParams: when the field's name equals the key, each child whose value
     * equals the stored value is marked selected and made the target, so if several children
     * match, the last one wins. A null field is ignored.
     */
    public final void selectDefaultOption(PromoItem promoItem, String fieldName) {
        if (promoItem == null) {
            return;
        }
        if (promoItem.getName().equals(fieldName)) {
            for (OptionItem optionItem : promoItem.getChildren()) {
                if (optionItem.getValue().equals(extraParams.get(fieldName))) {
                    optionItem.setSelected(true);
                    promoItem.setTarget(optionItem);
                }
            }
        } else if (promoItem.getParent() != null) {
            promoItem.getParent().getName().equals(fieldName);
        }
    }

    /**
     * Copies the selection of a suggested filter group into a form field. The value is reset to ""
     * first, so a group with no selected option leaves the field empty, and when several options
     * are selected the last one wins.
     */
    public final void buildFieldTree(PromoItem buildPromoItem, FilterGroup buildFilterGroup, FilterSection buildFilterSection) {
        if (buildPromoItem == null) {
            buildPromoItem = new PromoItem();
        }
        String fieldName = buildFilterGroup.getName();
        buildPromoItem.setName(fieldName);
        buildPromoItem.setValue("");

        for (FilterOption filterOption : buildFilterGroup.getItems()) {
            if (filterOption.isSelected()) {
                String value = filterOption.getValue();
                String title = filterOption.getTitle();
                try {
                    // An exception from building the option is printed and the loop moves on to
                    // the next option.
                    OptionItem optionItem = new OptionItem(value, title, fieldName, true);
                    buildPromoItem.setName(fieldName);
                    buildPromoItem.setTarget(optionItem);
                    buildPromoItem.setValue(optionItem.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Walks up the field's parent chain: the section's group named like the parent is applied
        // to the parent the same way, so every level of a dependent chain is preselected.
        if (buildPromoItem.getParent() != null) {
            for (FilterGroup filterGroup : buildFilterSection.getChildren()) {
                if (filterGroup.getName().equals(buildPromoItem.getParent().getName())) {
                    buildFieldTree(buildPromoItem.getParent(), filterGroup, buildFilterSection);
                }
            }
        }
    }

    /**
     * Applies a suggested filter section to the main extra fields only; optional and bottom fields
     * are not matched here. Does nothing while extraFields is still null.
     */
    public final void applyCategoryFields(FilterSection filterSection) {
        if (this.extraFields == null) {
            return;
        }
        for (PromoItem promoItem : this.extraFields) {
            for (FilterGroup filterGroup : filterSection.getChildren()) {
                if (promoItem.getName().equals(filterGroup.getName())) {
                    buildFieldTree(promoItem, filterGroup, filterSection);
                }
            }
        }
    }

    /**
     * Asynchronous; the callback receives the raw response string that loadExtraFields parses.
     */
    public final void loadCategoryFields(String categoryId, Callback<String> callback) {
        App.apiClient.getExtraFields(categoryId, callback);
    }

    /**
     * Restores a draft: PrefStore prefs fill formParams and session values fill extraParams,
     * matching the 0 and 1 flags written by saveFormState, and the plain inputs are then bound.
     */
    public void loadFormData() {
        for (String key : PrefStore.getInstance().getPrefs().keySet()) {
            formParams.put(key, PrefStore.getInstance().getPrefs().get(key));
        }
        for (String key : PrefStore.getInstance().getSessionValues().keySet()) {
            extraParams.put(key, PrefStore.getInstance().getSessionValues().get(key));
        }
        bindFormFields();
        // Category fields exist only for a known category, so they are fetched only when a
        // category id was restored.
        if (formParams.get("category_id") != null) {
            Callback<String> callback = new Callback<String>() {
                @Override
                public void success(String data) {
                    // Preselections stay in place (clearExtraParams is false), and no suggested
                    // section applies to a restored draft.
                    loadExtraFields(data, false, null);
                    // Taking a snapshot after loading means the asynchronous nested lookups
                    // compare against the values as restored, not against later edits to
                    // extraParams.
                    HashMap<String, String> tempExtra = new HashMap<>(extraParams);
                    for (PromoItem field : extraFields) {
                        applyFieldValues(tempExtra, field);
                    }
                    for (PromoItem field : optionalFields) {
                        applyFieldValues(tempExtra, field);
                    }
                    for (PromoItem field : bottomExtraFields) {
                        applyFieldValues(tempExtra, field);
                    }
                    for (PromoItem field : optionalBottomExtraFields) {
                        applyFieldValues(tempExtra, field);
                    }

                    // The stored draft is emptied once its values have been applied to the fields.
                    PrefStore.getInstance().clear(getContext());

                    // Each deferred dependent field starts its own chain; their views refresh
                    // together in applyPendingFields.
                    if (dynamicFields != null) {
                        for (PromoItem field : dynamicFields) {
                            loadNestedFields(tempExtra, field);
                        }
                    }

                    onPostSubmit();
                }

                @Override
                public void failure(Exception e) {
                    e.printStackTrace();
                }
            };
            loadCategoryFields(formParams.get("category_id"), callback);
        }
        // Independent of the category request; bindFormFields has already put the CityItem into
        // specialFields when the stored id resolved.
        CityItem city = (CityItem) specialFields.get("city_id");
        if (city != null) {
            setLocationMarker(city);
        }
    }

    /**
     * Re-adds a thumbnail for each stored image at index -1, then updates the remaining-image and
     * remaining-video counters and visibility; onStateRestored zeroes imageCount just before
     * calling it.
     */
    public void refreshViews() {
        for (HashMap<String, Object> hashMap : imagesArray) {
            addThumbnail(hashMap, -1);
        }
        updateImagesLeftOnUi();
        updateVideoLeftOnUi();
        updateImagesVisibility();
    }

    /**
     * Writes every formParams entry with flag 0 and every extraParams entry with flag 1, so that
     * loadFormData can put each value back into the same map.
     */
    public void saveFormState() {
        if (!shouldPersistState()) {
            return;
        }
        for (String key : formParams.keySet()) {
            PrefStore.getInstance().save(getContext(), key, formParams.get(key), 0);
        }
        for (String key : extraParams.keySet()) {
            PrefStore.getInstance().save(getContext(), key, extraParams.get(key), 1);
        }
    }

    public abstract HashMap<String, String> getExtraParams();

    /**
     * Copies each field's selected option value into extraParams under the field's name; fields
     * without a target leave any existing entry untouched.
     */
    public final void collectFieldValues(ArrayList<PromoItem> fields) {
        for (PromoItem field : fields) {
            if (field.getTarget() != null) {
                extraParams.put(field.getName(), field.getTarget().getValue());
            }
        }
    }

    /**
     * Parses the raw category response into four lists: "extraFields" and "bottomExtraFields",
     * each read twice with the boolean flag choosing the second list. When clearExtraParams is
     * true, extraParams is emptied so no earlier values are preselected. Otherwise, any suggested
     * filter section and the current extraParams are applied as preselections first.
     */
    public final void loadExtraFields(String raw, boolean clearExtraParams, FilterSection filterSection) {
        extraFields = AdJsonParser.parseFormFields("extraFields", raw, false);
        optionalFields = AdJsonParser.parseFormFields("extraFields", raw, true);
        bottomExtraFields = AdJsonParser.parseFormFields("bottomExtraFields", raw, false);
        optionalBottomExtraFields = AdJsonParser.parseFormFields("bottomExtraFields", raw, true);
        // onActivityResult passes true when the picked category brings no preselected values.
        if (clearExtraParams) {
            extraParams.clear();
        } else {
            // The suggested section is applied first, so a value already held in extraParams is
            // matched afterwards and wins where both select the same field; the bottom lists are
            // not preselected here.
            if (filterSection != null) {
                applyCategoryFields(filterSection);
            }
            for (String key : extraParams.keySet()) {
                for (PromoItem selectedOption : extraFields) {
                    selectDefaultOption(selectedOption, key);
                }
                for (PromoItem selectedOption : optionalFields) {
                    selectDefaultOption(selectedOption, key);
                }
            }
        }

        // Extract selected field values
        collectFieldValues(extraFields);
        collectFieldValues(optionalFields);
        collectFieldValues(bottomExtraFields);
        collectFieldValues(optionalBottomExtraFields);

        // All four layouts are emptied before rebuilding, so fields from a previously chosen
        // category do not remain.
        this.extraFieldsLayout.removeAllViews();
        this.optionalFieldsLayout.removeAllViews();

        this.bottomExtraFieldsLayout.removeAllViews();
        this.optionalBottomExtraFieldsLayout.removeAllViews();
        // Each list is built into its layout only when non-empty; an empty optional list also
        // hides the toggle that reveals optional fields.
        if (this.extraFields.size() > 0) {
            buildFields(this.extraFieldsLayout, this.extraFields);
        } else {
            this.extraFieldsLayout.setVisibility(View.GONE);
        }
        if (this.optionalFields.size() > 0) {
            buildFields(this.optionalFieldsLayout, this.optionalFields);
            this.showOptionalFieldsView.setVisibility(View.VISIBLE);
        } else {
            this.optionalFieldsLayout.setVisibility(View.GONE);
            this.showOptionalFieldsView.setVisibility(View.GONE);
        }
        if (this.bottomExtraFields.size() > 0) {
            buildFields(this.bottomExtraFieldsLayout, this.bottomExtraFields);
            this.bottomExtraFieldsLayout.setVisibility(View.VISIBLE);
        } else {
            this.bottomExtraFieldsLayout.setVisibility(View.GONE);
        }
        if (this.optionalBottomExtraFields.size() > 0) {
            buildFields(this.optionalBottomExtraFieldsLayout, this.optionalBottomExtraFields);
            this.optionalBottomExtraFieldsLayout.setVisibility(View.VISIBLE);
        } else {
            this.optionalBottomExtraFieldsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStateRestored() {
        showSaveDialog();
        // Controls are enabled only with a non-empty id; an empty temp_id from initNewAd therefore
        // leaves the form disabled.
        if (formParams.get("id") != null && !formParams.get("id").isEmpty()) {
            setSubmitLoading(true);
        } else {
            setSubmitLoading(false);
        }
        // imageCount is reset before the thumbnails are re-added by refreshViews.
        if (!imagesArray.isEmpty()) {
            imageCount = 0;
            refreshViews();
        }
        if (specialFields.containsKey("category")) {
            Category category = (Category) specialFields.get("category");
            if (category != null) {
                categoryView.setText(category.getTitle());
            }
            if (extraFields.size() > 0) {
                buildFields(extraFieldsLayout, extraFields);
            } else {
                extraFieldsLayout.setVisibility(View.GONE);
            }
            // With a location marker already chosen, the map input shows the change-location label
            // and a pin icon.
            if (!(selectedMarker == null || getView() == null)) {
                LinearLayout linearLayout = (LinearLayout) getView().findViewWithTag("map_input");
                if (linearLayout != null) {
                    TextView textView = (TextView) linearLayout.getChildAt(0);
                    textView.setText(getString(R.string.maps_change_location_label));
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_pin, 0, 0, 0);
                }
            }
            if (optionalFields.size() > 0) {
                buildFields(optionalFieldsLayout, optionalFields);
                showOptionalFieldsView.setVisibility(View.VISIBLE);
                // The presence of this key re-expands the optional fields by simulating a tap on
                // the toggle.
                if (specialFields.get("optionalFieldsShown") != null) {
                    showOptionalFieldsView.performClick();
                }
            } else {
                optionalFieldsLayout.setVisibility(View.GONE);
                showOptionalFieldsView.setVisibility(View.GONE);
            }
            if (bottomExtraFields.size() > 0) {
                buildFields(bottomExtraFieldsLayout, bottomExtraFields);
                bottomExtraFieldsLayout.setVisibility(View.VISIBLE);
            } else {
                bottomExtraFieldsLayout.setVisibility(View.GONE);
            }
            if (optionalBottomExtraFields.size() > 0) {
                buildFields(optionalBottomExtraFieldsLayout, optionalBottomExtraFields);
                optionalBottomExtraFieldsLayout.setVisibility(View.VISIBLE);
            } else {
                optionalBottomExtraFieldsLayout.setVisibility(View.GONE);
            }
            if (promotion == null) {
                promotionSelectView.setVisibility(View.GONE);
            } else {
                promotionSelectView.setVisibility(View.VISIBLE);
                promotionSelectView.setContent(promotion);
            }
        }
        // The location text is written only when the city belongs to the county, e.g. a city whose
        // county code is "AB" with county "AB" gives "Title, AB"; a mismatch leaves the text as it
        // was.
        if (specialFields.containsKey("city_id") && specialFields.containsKey("county_id")) {
            CityItem cityItem = (CityItem) specialFields.get("city_id");
            CountyItem countyItem = (CountyItem) specialFields.get("county_id");
            if (!(cityItem == null || countyItem == null)) {
                if (cityItem.getCountyCode().equals(countyItem.getCode())) {
                    locationView.setText(cityItem.getTitle().concat(", ").concat(countyItem.getCode()));
                }
            }
        }

        // The nl flag comes from the temp-id response; when set, the layout is shown and "nl"="1"
        // is put into formParams so that it is submitted.
        if (specialFields.containsKey("nl") && (boolean) specialFields.get("nl")) {
            nlLayout.setVisibility(View.VISIBLE);
            formParams.put("nl", "1");
        } else {
            nlLayout.setVisibility(View.GONE);
        }

        // These hooks run last, after every view above is rebuilt.
        onPreSubmit();
        updateFieldsUi();
        applyDefaultLocation();
    }

    /**
     * The map parameter shadows the extraParams field; loadFormData passes its snapshot. A
     * multiswitch treats each child value as its own key: with {"abs":"1","esp":"0"} abs is
     * selected and esp is not, and the target ends as the last child found.
     */
    public void applyFieldValues(HashMap<String, String> extraParams, PromoItem buildPromoItem) {
        if (buildPromoItem.getDescription().equals("multiswitch")) {
            for (OptionItem optionItem : buildPromoItem.getChildren()) {
                if (extraParams.containsKey(optionItem.getValue())) {
                    optionItem.setSelected("1".equals(extraParams.get(optionItem.getValue())));
                    buildPromoItem.setTarget(optionItem);
                    refreshFieldView(buildPromoItem);
                }
            }
        } else if (extraParams.containsKey(buildPromoItem.getName())) {
            // A field with a parent gets its options from the server chain, so it is deferred to
            // dynamicFields instead of being matched now.
            if (buildPromoItem.getParent() != null) {
                if (dynamicFields == null) {
                    dynamicFields = new ArrayList<>();
                    resolvedCount = 0;
                }
                dynamicFields.add(buildPromoItem);
                return;
            }
            for (OptionItem optionItem : buildPromoItem.getChildren()) {
                if (optionItem.getValue().equals(extraParams.get(buildPromoItem.getName()))) {
                    // A checkbox only marks the matching child selected; other types make it the
                    // target and refresh the view.
                    if (buildPromoItem.getDescription().equals("checkbox")) {
                        optionItem.setSelected(true);
                    } else {
                        buildPromoItem.setTarget(optionItem);
                        refreshFieldView(buildPromoItem);
                    }
                }
            }
        }
    }

    /**
     * Binds each known field name from formParams into its view or into specialFields; a
     * non-numeric id is printed and leaves specialFields unchanged, and currency setup is skipped
     * without a context.
     */
    public void bindFormFields() {
        for (String fieldName : SearchConstants.adFieldNames) {
            switch (fieldName) {
                case "category":
                    String categoryId = this.formParams.get("category_id");
                    if (categoryId != null) {
                        try {
                            Category category = categoryRepository.getCategory(Integer.parseInt(categoryId));
                            this.specialFields.put("category", category);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "title":
                    this.titleInput.setText(this.formParams.get("title"));
                    break;
                case "description":
                    this.descriptionInput.setText(this.formParams.get("description"));
                    break;
                case "price":
                    this.priceInput.setText(this.formParams.get("price"));
                    break;
                case "currency":
                    if (getContext() != null) {
                        setupCurrency();
                        break;
                    }
                    break;
                case "city_id":
                    String cityId = this.formParams.get("city_id");
                    if (cityId != null) {
                        try {
                            CityItem city = this.cityRepository2.getCity(Integer.parseInt(cityId));
                            this.specialFields.put("city_id", city);
                            break;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    break;
                case "county_id":
                    String countyId = this.formParams.get("county_id");
                    if (countyId != null) {
                        try {
                            CountyItem county = this.countyRepository2.getCounty(Integer.parseInt(countyId));
                            this.specialFields.put("county_id", county);
                            break;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    break;
                case "location":
                    if (this.formParams.get("location") != null && !this.formParams.get("location").isEmpty()) {
                        this.locationView.setText(this.formParams.get("location"));
                    }
                    break;
                default:
                    bindCustomField(fieldName);
                    break;
            }
        }

        // A missing promotion defaults to an empty Cart, so onStateRestored shows the promotion
        // view instead of hiding it.
        if (promotion == null) {
            promotion = new Cart();
        }

        formParams.containsKey("category_id");
    }

    @Override
    public void setSubmitLoading(boolean enabled) {
        if (this.addImageButton != null) {
            this.addImageButton.setEnabled(enabled);
        }
        setSubmitEnabled(enabled && this.termsSwitch.isChecked());
        if (this.categoryView != null) {
            this.categoryView.setEnabled(enabled);
        }
        if (this.locationView != null) {
            this.locationView.setEnabled(enabled);
        }
        if (this.showOptionalFieldsView != null) {
            this.showOptionalFieldsView.setEnabled(enabled);
        }
        if (this.promotionSelectView != null) {
            this.promotionSelectView.setEnabled(enabled);
        }
    }

    /**
     * Shown only when the app preference asks to keep new-ad inputs; its two buttons lead to
     * onContinueSaving and onNewAdClicked.
     */
    public void showSaveDialog() {
        if (getContext() != null && AppPrefs.getInstance(getContext()).isSaveInputsNewAd()) {
            AlertDialog create = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
                    .setTitle(getString(R.string.save_ad_dialog_title))
                    .setMessage(getString(R.string.save_ad_dialog_message))
                    .setPositiveButton(getString(R.string.save_ad_dialog_contiunue_button), (dialog, which) -> onContinueSaving(dialog, which))
                    .setNegativeButton(getString(R.string.save_ad_dialog_new_ad_button), (dialog, which) -> onNewAdClicked(dialog, which)).create();
            if (create != null) {
                create.show();
            }
        }
    }

    /**
     * Resolves one link of a dependent chain: the option matching the saved value becomes the
     * target. For example, a model field with a kind posts its value, an "add" response yields a
     * version field that becomes its parent, and once the recursion reaches a field without a
     * kind, resolvedCount rises and applyPendingFields runs.
     */
    public void loadNestedFields(HashMap<String, String> extra, PromoItem promoItem) {
        if (extra.containsKey(promoItem.getName())) {
            for (OptionItem option : promoItem.getChildren()) {
                if (option.getValue().equals(extra.get(promoItem.getName()))) {
                    promoItem.setTarget(option);
                }
            }
        }
        // A field without a kind has nothing to fetch, so its chain counts as finished here.
        if (promoItem.getKind() == null) {
            this.resolvedCount++;
            applyPendingFields();
            return;
        }

        // Set params
        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", formParams.get("category_id"));
        if (promoItem.getTarget() == null) {
            return;
        }
        // The request carries the category and this field's selected value, and is sent to the
        // path given by the field's kind.
        params.put(promoItem.getName(), promoItem.getTarget().getValue());
        App.apiClient.postToPath(promoItem.getKind().getCall(), params, new Callback<String>() {
            @Override
            public void success(String data) {
                ArrayList<OptionItem> options = new ArrayList<>();
                try {
                    PromoItem dependentField = null;
                    JSONObject json = new JSONObject(data);
                    JSONObject add = json.optJSONObject("add");
                    // Only the first key under "add" is read; its object defines the dependent
                    // field, and its default_values become that field's options.
                    if (add != null) {
                        JSONObject fieldJson = new JSONObject();
                        Iterator<String> keys = add.keys();
                        if (keys.hasNext()) {
                            fieldJson = add.optJSONObject(keys.next());
                            dependentField = AdJsonParser.parseField(fieldJson, false);
                        }
                        if (fieldJson != null) {
                            options = AdJsonParser.parseOptions(fieldJson.optJSONArray("default_values"));
                        }
                    } else {
                        // Without "add", the first "fill" entry's default_values are parsed; no
                        // dependent field results, so the chain counts as resolved below.
                        JSONArray fill = json.optJSONArray("fill");
                        if (!(fill == null || fill.length() <= 0 || fill.getJSONObject(0) == null)) {
                            options = AdJsonParser.parseOptions(fill.getJSONObject(0).optJSONArray("default_values"));
                        }
                    }
                    if (dependentField != null) {
                        dependentField.setChildren(options);
                        // The new field is linked as the parent, and the recursion continues with
                        // the same snapshot of saved values.
                        promoItem.setParent(dependentField);
                        loadNestedFields(extra, dependentField);
                    } else {
                        // No dependent field ends the chain, which counts as resolved.
                        resolvedCount++;
                        applyPendingFields();
                    }
                } catch (JSONException e) {
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Sends the QueryParams cache prepared by submitAd. The loading flag blocks a second submit
     * while a request is in flight, and a running video upload blocks submitting altogether.
     */
    public void submitAd2() {
        if (loading) {
            return;
        }

        // Video is still loading, let's prevent submit
        if (isUploadingVideo) {
            if (getContext() != null) {
                Toast.makeText(getContext(), getString(R.string.video_loading_hint), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        loading = true;
        updateSubmitButton();
        Callback<String> callback = new Callback<String>() {
            @Override
            public void success(String response) {
                if (getActivity() != null && isAdded()) {
                    boolean isAdPosted = false;
                    String adId = "";
                    String flush = "";
                    String adTitle = "";
                    UserSession paywall = null;

                    try {
                        JSONObject json = new JSONObject(response);
                        // Either "valid"="1" or the presence of "flush" counts as posted; title
                        // "Golf", price "5000" and currency "eur" give "Golf - 5000 EUR".
                        if (json.optString("valid", "0").equals("1") || json.has("flush")) {
                            adTitle = json.optString("title").concat(" - ").concat(json.optString("price")).concat(" ").concat(json.optString("currency").toUpperCase());
                            if (json.has("paywall")) {
                                paywall = PaywallParser.parse(json.getJSONObject("paywall"));
                            }
                            ConfigHelper.initialize(App.getAppContext());
                            flush = json.optString("flush");
                            adId = json.optString("id");

                            isAdPosted = true;
                        } else {
                            // Any other response is treated as a validation failure, and its
                            // ad_error text is shown against the form fields.
                            String errors = json.optString("ad_error");
                            if (errors != null) {
                                AnalyticsTracker.getInstance().trackLabeledEvent("Adauga anunt", "Salveaza", "Erori");
                                clearErrors();
                                showServerErrors(errors);
                            }
                        }
                    } catch (Exception e) {
                        // A parse error leaves isAdPosted false, so the submit button is
                        // re-enabled below.
                        e.printStackTrace();
                    }
                    if (isAdPosted) {
                        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.TAP_POSTEAZA_ANUNT);
                        autoSaveEnabled = false;
                        PrefStore.getInstance().clear(getContext());
                        // When the response carries a paywall, the paywall screen replaces the
                        // promotion step.
                        if (paywall != null) {
                            PaywallLauncher.launch(paywall, getActivity(), adTitle, "add");
                        } else {
                            openPromoStepTwo(flush, adId, adTitle);
                        }
                    } else if (getView() != null) {
                        setSubmitEnabled(true);
                    }
                    // Resetting the flag lets the user submit again; this happens only while the
                    // fragment is still attached.
                    loading = false;
                    updateSubmitButton();
                }
            }

            @Override
            public void failure(Exception e) {
                e.printStackTrace();
                if (getActivity() != null && isAdded()) {
                    try {
                        if (getView() != null) {
                            setSubmitEnabled(true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_SHORT).show();
                }
                // On failure the flag is reset even when the fragment is detached.
                loading = false;
                updateSubmitButton();
            }
        };
        App.apiClient.addAd(QueryParams.Companion.getInstance().getCache(), callback);
    }

    @Override
    public boolean isEditMode() {
        // This fragment only creates new ads.
        return false;
    }

    @Override
    public void initNewAd() {
        // A form without an id first asks the server for a temporary one; an id already present
        // skips the request and redraws at once.
        if (!(formParams.containsKey("id") && formParams.get("id") != null)) {
            App.apiClient.getTempId(null, new Callback<String>() {
                @Override
                public void success(String data) {
                    try {
                        JSONObject json = new JSONObject(data);
                        // optString yields "" when temp_id is missing, which onStateRestored then
                        // treats as no id.
                        String tempId = json.optString("temp_id");
                        formParams.put("id", tempId);
                        specialFields.put("can_add", json.optBoolean("can_add"));
                        specialFields.put("nl", json.optBoolean("nl"));
                        onStateRestored();
                    } catch (JSONException e) {
                        if (getContext() != null) {
                            setSubmitLoading(false);
                            Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void failure(Exception error) {
                    // Any failure disables the controls and reports a generic error, but only
                    // while a context exists.
                    if (getContext() != null) {
                        try {
                            setSubmitLoading(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return;
        }
        onStateRestored();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 7 returns from login: a user who is still logged out leaves the form. Code 10 is
        // the category picker started in onClick; all other codes go to the parent class.
        if (requestCode == 7) {
            if (!UserUtils.isLoggedIn() && getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (requestCode != 10) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            HashMap<String, String> extra = new HashMap<>();
            Category category = null;
            FilterSection suggestedSection = null;
            if (data != null && data.getExtras() != null) {
                // getInt returns 0 when the extra is absent, and the repository is then asked for
                // category 0.
                int pickedCategoryId = data.getExtras().getInt("category_id");
                Category pickedCategory = categoryRepository.getCategory(pickedCategoryId);
                FilterSection suggestion = (FilterSection) data.getExtras().getSerializable("suggested_category");
                if (suggestion != null) {
                    try {
                        // A suggestion's value is a category id; a non-numeric value falls back to
                        // the picked category while still keeping the suggestion's selections.
                        int suggestedCategoryId = Integer.parseInt(suggestion.getValue());
                        suggestedSection = suggestion;
                        category = categoryRepository.getCategory(suggestedCategoryId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        suggestedSection = suggestion;
                        category = pickedCategory;
                    }
                } else {
                    category = pickedCategory;
                }
            }
            if (category != null) {
                specialFields.put("category", category);
                formParams.put("category_id", String.valueOf(category.getId()));

                if (suggestedSection != null) {
                    // Each selected option of the suggestion becomes a preselection keyed by its
                    // group name, e.g. group "fuel" with "diesel" selected gives {fuel: diesel}.
                    for (int i = 0; i < suggestedSection.getChildren().size(); i++) {
                        FilterGroup group = suggestedSection.getChildren().get(i);
                        for (int j = 0; j < group.getItems().size(); j++) {
                            FilterOption option = group.getItems().get(j);
                            if (option.isSelected()) {
                                extra.put(group.getName(), option.getValue());
                            }
                        }
                    }
                }
                categoryView.setText(category.getTitle());
                tintCategoryIcon(category.getId(), category.getParentId());

                FilterSection finalSuggestedSection = suggestedSection;
                Callback<String> callback = new Callback<String>() {
                    @Override
                    public void success(String data) {
                        if (getActivity() != null) {
                            if (isAdded()) {
                                // extraParams is replaced by the suggestion's values only when the
                                // fields arrive, and nothing is preselected when the suggestion
                                // selected nothing.
                                extraParams.clear();
                                extraParams.putAll(extra);
                                loadExtraFields(data, extra.isEmpty(), finalSuggestedSection);
                                onPostSubmit();
                            }
                        }
                    }

                    @Override
                    public void failure(Exception error) {
                        error.printStackTrace();
                    }
                };
                loadCategoryFields(String.valueOf(category.getId()), callback);
                // Runs right away, before the field request returns.
                updateFieldsUi();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.category) {
            super.onClick(v);
        } else if (getActivity() != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromAdd", true);
            if (titleInput != null) {
                bundle.putString("title", this.titleInput.getText().toString());
            }
            // With a title, the categories suggested for it (their pick comes back as "suggested_category").
            Intent intent = new Intent(getActivity(), titleInput != null && titleInput.length() > 0 ? SuggestedCategoriesActivity.class : getListingClass());
            intent.putExtras(bundle);
            startActivityForResult(intent, 10);
            categoryError.setText(null);
            categoryError.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the add-ad screen to analytics each time the fragment resumes.
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "Adauga anunt");
    }

    @Override
    public void submitAd() {
        prepareTracking();

        QueryParams.Companion.getInstance().replaceAll(formParams);
        QueryParams.Companion.getInstance().putAll(extraParams);
        QueryParams.Companion.getInstance().put("media", buildMediaParam());

        if (!UserUtils.isLoggedIn()) {
            QueryParams.Companion.getInstance().put("validate", "1");
        }

        removeEmptyEntries(QueryParams.Companion.getInstance().getCache());
        submitAd2();
    }

    /**
     * Called first in submitAd, before any parameters are copied into the cache.
     */
    public abstract void prepareTracking();

}
