/*
 * Fragment for a profile's contact details: the user picks a city through a location screen,
 * toggles whether the phone is hidden and enters a phone number, and these come back as string
 * parameters for the profile update. On first creation it asks the API client for the user's
 * profile by email, maps the JSON "user" object into fields and applies the city id and hide_phone
 * flag to the views. The chosen city lives in the location field, is resolved from numeric ids
 * through the CityRepository and is carried across recreation in the saved-state bundle under
 * "location". Views are bound in onCreateView after the superclass inflates the layout, so helpers
 * that touch them check for null.
 */
package app.contact.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.Callback;
import app.location2.CityItem;
import app.profile.ProfileFieldsMapper;
import location.CityRepository;
import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.location.ui.activities.LocationActivity;
import ro.cylavel.phonevalidation.ui.views.PhoneValidationView;
import ro.cylavel.user.UserUtils;

public class ContactFormFragment extends EditProfileFragment {

    /**
     * onActivityResult matches this code to recognise the city picker's result; any other code is
     * passed to the superclass.
     */
    private static final int GET_LOCATION_REQUEST_CODE = 11;

    /**
     * Turns numeric city ids into CityItem objects, both when prefilling from the profile and when
     * the picker returns.
     */
    public CityRepository locationSource = CityRepository.CityRepositoryFactory.SdkInitializer.getInstance().createRepository();
    public TextView locationView;
    public SwitchCompat hidePhoneSwitch;
    public PhoneValidationView phoneView;
    /**
     * Currently selected city; stays null until the profile prefill, the picker or restored state
     * sets it, and while null getProfileParams leaves out city_id.
     */
    public CityItem location;

    /**
     * Opens LocationActivity for a result, wired as the click listener of locationView; nothing
     * happens if the fragment has no activity.
     */
    private void onAvatarClicked(View view) {
        if (getActivity() != null) {
            Intent getLocationIntent = new Intent(getActivity(), LocationActivity.class);
            getLocationIntent.putExtra("origin_screen", "isFromAdd");
            getLocationIntent.putExtra("show_locations_history", false);
            startActivityForResult(getLocationIntent, GET_LOCATION_REQUEST_CODE);
        }
    }

    /**
     * For example, city id 42 with the switch on gives city_id "42", hide_phone "1" plus phone;
     * phone is always added, so this must run after onCreateView has bound phoneView.
     */
    @Override
    public HashMap<String, String> getProfileParams() {
        HashMap<String, String> additionalParams = new HashMap<>();

        if (location != null)
            additionalParams.put("city_id", String.valueOf(location.getCityId()));

        if (hidePhoneSwitch != null)
            additionalParams.put("hide_phone", String.valueOf(hidePhoneSwitch.isChecked() ? 1 : 0));

        additionalParams.put("phone", phoneView.getPhoneInput());

        return additionalParams;
    }

    @Override
    public void setupViews(View view) {
        requireBillSwitch = view.findViewById(R.id.request_receipt);
        billDetailsLayout = view.findViewById(R.id.company_settings_wrapper);
        fieldWrapper = view.findViewById(R.id.company_name_input_wrapper);
        companyNameEdit = view.findViewById(R.id.company_name_input);
        companyNameWrapper = view.findViewById(R.id.company_nr_input_wrapper);
        regNrEdit = view.findViewById(R.id.company_nr_input);
        regNrWrapper = view.findViewById(R.id.company_unique_code_input_wrapper);
        cuiEdit = view.findViewById(R.id.company_unique_code_input);
        cuiWrapper = view.findViewById(R.id.company_country_input_wrapper);
        countryEdit = view.findViewById(R.id.company_country_input);
        countryWrapper = view.findViewById(R.id.company_receipt_address_input_wrapper);
        addressEdit = view.findViewById(R.id.company_receipt_address_input);
        addressWrapper = view.findViewById(R.id.company_bank_account_input_wrapper);
        bankAccountEdit = view.findViewById(R.id.company_bank_account_input);
        bankAccountWrapper = view.findViewById(R.id.company_bank_name_input_wrapper);
        bankNameEdit = view.findViewById(R.id.company_bank_name_input);
    }

    /**
     * This form adds no validation of its own and accepts any input.
     */
    @Override
    public boolean isInputValid() {
        return true;
    }

    // Loads the current user's profile to prefill the city and the phone visibility.
    public final void fetchUserProfile() {
        // Takes the nested "user" object, maps it to fields and applies them; a JSON error or
        // request failure is printed and the form keeps its current values.
        Callback<String> callback = new Callback<String>() {
            @Override
            public void success(String response) {
                try {
                    JSONObject userData = new JSONObject(response).getJSONObject("user");
                    HashMap<String, Object> map = ProfileFieldsMapper.extractProfileFields(userData);
                    applyUserFields(map);
                    profileChanged = true;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Exception error) {
                error.printStackTrace();
            }
        };

        // The profile is looked up by the stored user email.
        HashMap<String, String> params = new HashMap<>();
        params.put("email", UserUtils.getUserEmail());
        App.apiClient.getUser(params, callback);
    }

    /**
     * Guarded because the API callback can arrive before the switch is bound or when the layout
     * lacks it.
     */
    public final void setHidePhoneChecked(boolean checked) {
        if (hidePhoneSwitch != null) {
            hidePhoneSwitch.setChecked(checked);
        }
    }

    public final void updateLocationText() {
        if (locationView != null && location != null) {
            locationView.setText(location.getTitle());
        }
    }

    public final void applyUserFields(HashMap<String, Object> map) {
        // The response can arrive after the fragment is detached, in which case nothing is
        // applied.
        if (getContext() == null) return;

        for (String key : map.keySet()) {
            switch (key) {
                case "city_id":
                    // The mapped value must be a String; a non-numeric one is printed and leaves
                    // location unchanged, but the label is still refreshed.
                    String value = (String) map.get("city_id");
                    if (value != null) {
                        try {
                            int id = Integer.parseInt(value);
                            location = locationSource.getCity(id);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    updateLocationText();
                    break;
                case "hide_phone":
                    // Only the exact string "1" checks the switch; any other value unchecks it,
                    // and the entry must be non-null.
                    setHidePhoneChecked(map.get("hide_phone").equals("1") ? true : false);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GET_LOCATION_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                // A missing city_id extra reads as 0; if the repository finds no city for the id,
                // the previous selection stays.
                int cityId = data.getExtras().getInt("city_id");
                CityItem selectedLocation = locationSource.getCity(cityId);

                if (selectedLocation != null) {
                    location = selectedLocation;
                    updateLocationText();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Restores the city before the views are bound so the label can show it below.
        if (savedInstanceState != null) {
            location = (CityItem) savedInstanceState.getSerializable("location");
        }

        TextInputLayout locationWrapper = view.findViewById(R.id.location_wrapper);
        locationView = view.findViewById(R.id.location);
        phoneView = view.findViewById(R.id.phone);
        hidePhoneSwitch = view.findViewById(R.id.hide_phone_switch);

        if (locationView != null) {
            locationView.setOnClickListener(this::onAvatarClicked);
        }

        // The profile is fetched only on first creation, so a restored selection isn't replaced by
        // the server value after recreation.
        if (savedInstanceState == null) {
            fetchUserProfile();
        } else {
            location = (CityItem) savedInstanceState.getSerializable("location");
        }

        // Shows the restored city at once; after a fetch, applyUserFields refreshes the label
        // again.
        updateLocationText();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Stored only when set; on restore a missing key yields null, the same as no selection.
        if (location != null) {
            savedInstanceState.putSerializable("location", location);
        }
    }
}
