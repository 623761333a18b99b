/*
 * Edits one contact's details (name, phone, email, address, company name, postal code and a
 * city/county location) and leaves the form logic to the ShipmentFormPresenter obtained through
 * getInstance. The fragment registers with the presenter in onAttach and unregisters in onDetach.
 * In between, the presenter calls back through the AdPostView methods: each shows a given or fixed
 * error under one field (optionally scrolling to it), clears one field's error, fills the inputs
 * from a Contact, or returns the saved Contact to the calling activity. Entered text is gathered
 * by collectFormData and sent to the presenter on save and before state is saved. The location is
 * picked in LocationActivity, started with request code 11, and its city and county ids come back
 * through onActivityResult.
 */
package app.courier.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import app.courier.listener.PersonDetailsListener;
import app.listing.ShipmentFormPresenter;
import app.location2.CityItem;
import app.location2.CountyItem;
import app.model.Contact;
import app.orders.view.AdPostView;
import app.ui.KeyboardHidingFragment;

import location.CityRepository;
import location.CountyRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import ro.carzz.R;
import ro.cylavel.location.ui.activities.LocationActivity;

public class PersonDetailsFragment extends KeyboardHidingFragment implements AdPostView {
    /**
     * These view references stay null until bindViews runs from onCreateView, so every method that
     * touches them checks for null first and does nothing without a bound layout.
     */
    public EditText addressInput;
    public TextView addressError;
    public LinearLayout emailWrapper;
    public TextView emailError;
    public EditText companyNameInput;
    public LinearLayout locationWrapper;
    public EditText nameInput;
    public TextView nameError;
    public TextView locationLabel;
    public TextView locationText;
    public TextView locationError;
    public LinearLayout nameWrapper;
    public EditText phoneInput;
    public TextView phoneError;
    public Button saveButton;
    public LinearLayout phoneWrapper;
    public ScrollView scrollView;
    public LinearLayout postalCodeWrapper;
    public EditText postalCodeInput;
    public TextView postalCodeError;
    /**
     * Receives the screen title chosen in showSeller; while it is null the title is simply not
     * forwarded.
     */
    public PersonDetailsListener listener;
    /**
     * Both repositories are used only in onActivityResult, to turn the ids returned by
     * LocationActivity into CityItem and CountyItem objects.
     */
    public CountyRepository counties = CountyRepository.CountyRepositoryFactory.AnalyticsInitializer.getInstance().createRepository();
    public CityRepository cities = CityRepository.CityRepositoryFactory.SdkInitializer.getInstance().createRepository();
    public LinearLayout addressWrapper;
    public EditText emailInput;

    /**
     * Must run after bindViews has found saveButton and locationText, otherwise neither listener
     * is attached.
     */
    public final void setupClickListeners() {
        if (this.saveButton != null)
            saveButton.setOnClickListener(v->onSaveClicked(v));
        if (locationText != null)
            locationText.setOnClickListener(v->onLocationClicked(v));

    }

    /**
     * Sends the current text of every bound input, keyed as in collectFormData, to the presenter's
     * updateFields.
     */
    private void onSaveClicked(View view) {
        HashMap<String, String> formData = collectFormData();
        ShipmentFormPresenter.getInstance().updateFields(formData);

    }


    /**
     * Only asks the presenter to show cities; launching the picker happens when the presenter
     * calls showChips.
     */
    public static void onLocationClicked(View view) {
        ShipmentFormPresenter.getInstance().showCities();
    }


    /**
     * Posting defers the scroll to the UI thread's queue, so earlier view changes such as an error
     * text just made visible are processed before the position is read. The target is brought to y
     * = target.getBottom(), measured in its parent; a wrapper whose bottom is 840 px gives
     * scrollTo(0, 840).
     */
    public final void scrollToView(View target) {
        ScrollView v = scrollView;
        if (v != null) {
            v.post(() -> getScrollView(PersonDetailsFragment.this).scrollTo(0, target.getBottom()));
        }
    }

    /**
     * Static accessor used by the posted lambda in scrollToView; it reads the field when the
     * lambda runs, not when it was posted.
     */
    public static ScrollView getScrollView(PersonDetailsFragment fragment) {
        return fragment.scrollView;
    }

    /**
     * Shows the given message under the address field. The guard checks the wrapper, while the
     * error view is the one written.
     */
    @Override
    public void markPhoneStatus(String message, boolean scrollToError) {
        if (addressWrapper != null) {
            addressError.setVisibility(View.VISIBLE);
            addressError.setText(message);
            if (scrollToError) {
                scrollToView(addressWrapper);
            }
        }
    }

    /**
     * Shows the given message under the postal code field.
     */
    @Override
    public void markLocationStatus(String message, boolean scrollToError) {
        if (postalCodeWrapper != null) {
            postalCodeError.setVisibility(View.VISIBLE);
            postalCodeError.setText(message);
            if (scrollToError) {
                scrollToView(postalCodeWrapper);
            }
        }
    }

    /**
     * Shows the given message under the phone field.
     */
    @Override
    public void markPriceStatus(String message, boolean scrollToError) {
        if (phoneWrapper != null) {
            phoneError.setVisibility(View.VISIBLE);
            phoneError.setText(message);
            if (scrollToError) {
                scrollToView(phoneWrapper);
            }
        }
    }

    /**
     * Shows the given message under the location field.
     */
    @Override
    public void markTitleStatus(String message, boolean scrollToError) {
        if (locationWrapper != null) {
            locationError.setVisibility(View.VISIBLE);
            locationError.setText(message);
            if (scrollToError) {
                scrollToView(locationWrapper);
            }
        }
    }

    /**
     * Shows the given message under the email field.
     */
    @Override
    public void markDescriptionStatus(String message, boolean scrollToError) {
        if (emailWrapper != null) {
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(message);
            if (scrollToError) {
                scrollToView(emailWrapper);
            }
        }
    }

    /**
     * Opens LocationActivity with request code 11, which onActivityResult matches. The ids listed
     * under "excluded_citites" are passed through unchanged, and nothing is launched while the
     * fragment has no activity.
     */
    @Override
    public void showChips(ArrayList<String> exludedCities) {
        if (getActivity() != null) {
            Intent chipsActivity = new Intent(getActivity(), LocationActivity.class);
            Bundle b = new Bundle();
            b.putString("origin_screen", "isFromAdd");
            b.putStringArrayList("excluded_citites", exludedCities);
            chipsActivity.putExtras(b);
            startActivityForResult(chipsActivity, 11);
        }
    }


    /**
     * Shows the empty-phone error.
     */
    @Override
    public void setSaveEnabled(boolean scrollToError) {
        if (phoneWrapper != null) {
            phoneError.setVisibility(View.VISIBLE);
            phoneError.setText(getString(R.string.phone_validation_empty));
            if (scrollToError) {
                scrollToView(phoneWrapper);
            }
        }
    }

    @Override
    public void setPublishEnabled(boolean scrollToError) {
        if (nameWrapper != null) {
            nameError.setVisibility(View.VISIBLE); // Arată vizual eroarea
            nameError.setText(getString(R.string.name_validation_invalid)); // Setează textul erorii

            if (scrollToError) {
                scrollToView(nameWrapper); // Scrollează automat spre câmp
            }
        }
    }

    /**
     * Shows the empty-email error.
     */
    @Override
    public void setSwipeEnabled(boolean scrollToError) {
        if (emailWrapper != null) {
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(getString(R.string.email_validation_empty));
            if (scrollToError) {
                scrollToView(emailWrapper);
            }
        }
    }

    /**
     * Shows the invalid-phone error, so the same phone error view serves both the empty and the
     * invalid case.
     */
    @Override
    public void setEnabled(boolean scrollToError) {
        if (phoneWrapper != null) {
            phoneError.setVisibility(View.VISIBLE);
            phoneError.setText(getString(R.string.phone_validation_invalid));
            if (scrollToError) {
                scrollToView(phoneWrapper);
            }
        }
    }

    /**
     * Shows the invalid-location error.
     */
    @Override
    public void setRefreshing(boolean scrollToError) {
        if (locationWrapper != null) {
            locationError.setVisibility(View.VISIBLE);
            locationError.setText(getString(R.string.location_validation_invalid));
            if (scrollToError) {
                scrollToView(locationWrapper);
            }
        }
    }

    /**
     * Shows the invalid-email error.
     */
    @Override
    public void setChecked(boolean scrollToError) {
        if (emailWrapper != null) {
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(getString(R.string.email_validation_invalid));
            if (scrollToError) {
                scrollToView(emailWrapper);
            }
        }
    }

    /**
     * Shows the empty-address error.
     */
    @Override
    public void setLoading(boolean scrollToError) {
        if (addressWrapper != null) {
            addressError.setVisibility(View.VISIBLE);
            addressError.setText(getString(R.string.address_validation_empty));
            if (scrollToError) {
                scrollToView(addressWrapper);
            }
        }
    }

    /**
     * Shows the empty-location error.
     */
    @Override
    public void setPhotoPickerVisible(boolean scrollToError) {
        if (locationWrapper != null) {
            locationError.setVisibility(View.VISIBLE);
            locationError.setText(getString(R.string.location_validation_empty));
            if (scrollToError) {
                scrollToView(locationWrapper);
            }
        }
    }

    /**
     * Clears the postal code error: GONE removes it from the layout and drops its space.
     */
    @Override
    public void dismissDialog() {
        if (postalCodeWrapper != null) {
            postalCodeError.setVisibility(View.GONE);
            postalCodeError.setText("");
        }
    }

    /**
     * Shows the empty-postal-code error.
     */
    @Override
    public void setVisible(boolean scrollToError) {
        if (postalCodeWrapper != null) {
            postalCodeError.setVisibility(View.VISIBLE);
            postalCodeError.setText(getString(R.string.postal_code_validation_empty));
            if (scrollToError) {
                scrollToView(postalCodeWrapper);
            }
        }
    }

    /**
     * Shows the empty-name error.
     */
    @Override
    public void setExpanded(boolean scrollToError) {
        if (nameWrapper != null) {
            nameError.setVisibility(View.VISIBLE);
            nameError.setText(getString(R.string.name_validation_empty));
            if (scrollToError) {
                scrollToView(nameWrapper);
            }
        }
    }

    /**
     * Clears the phone error.
     */
    @Override
    public void clearResults() {
        if (phoneWrapper != null) {
            phoneError.setVisibility(View.GONE);
            phoneError.setText(null);
        }
    }

    /**
     * Clears the name error; it does not touch the soft keyboard.
     */
    @Override
    public void hideKeyboard() {
        if (nameWrapper != null) {
            nameError.setVisibility(View.GONE);
            nameError.setText("");
        }
    }

    /**
     * Fills the form from a Contact and picks the title and button text from its role. Role 0 uses
     * the sender texts and role 1 the receiver texts; any other role keeps the courier title and
     * leaves the button text as it is.
     */
    @Override
    public void showSeller(Contact newSeller) {

        // Default title for roles other than 0 and 1.
        String title = getString(R.string.courier);
        switch (newSeller.getRole()) {
            case 0:
                title = getString(R.string.sender_details_title);
                if (saveButton != null) {
                    saveButton.setText(getString(R.string.save_sender_button));
                }
                break;
            case 1:
                title = getString(R.string.receiver_details_title);
                if (saveButton != null) {
                    saveButton.setText(getString(R.string.save_receiver_button));
                }
                break;
        }
        // The local copy is checked again before use.
        if (listener != null) {
            PersonDetailsListener currentListener = listener;
            if (currentListener != null) {
                currentListener.updateTitle(title);
            }
        }

        if (nameInput != null) {
            nameInput.setText(newSeller.getName());
        }

        if (phoneInput != null) {
            phoneInput.setText(newSeller.getPhone());
        }

        if (emailInput != null) {
            emailInput.setText(newSeller.getEmail());
        }

        if (addressInput != null) {
            addressInput.setText(newSeller.getAddress());
        }

        if(postalCodeInput != null) {
            postalCodeInput.setText(newSeller.getPostalCode());
        }
        if(companyNameInput != null) {
            companyNameInput.setText(newSeller.getCompanyName());
        }

        // Asked only after all inputs hold the contact's values.
        ShipmentFormPresenter.getInstance().checkAndShowRoute();

    }


    /**
     * Returns the saved contact to the calling activity under "person_details", the same key
     * bindViews reads from the arguments.
     */
    @Override
    public void showSellerProfile(Contact sellerProfile) {
        // Nothing is returned or finished when the fragment is no longer attached to an activity.
        // setResult must precede finish for the caller to receive the contact.
        Intent intent = new Intent();
        if (getActivity() != null) {
            Bundle b = new Bundle();
            b.putParcelable("person_details", sellerProfile);
            intent.putExtras(b);
            getActivity().setResult(Activity.RESULT_OK, intent);

            getActivity().finish();
        }
    }

    /**
     * Clears the email error.
     */
    @Override
    public void showDatePicker() {
        if (emailWrapper != null) {
            emailError.setVisibility(View.GONE);
            emailError.setText("");
        }
    }

    /**
     * Clears the location error.
     */
    @Override
    public void showPickerDialog() {
        if (locationWrapper != null) {
            locationError.setVisibility(View.GONE);
            locationError.setText("");
        }
    }

    /**
     * Clears the address error.
     */
    @Override
    public void showRetry() {
        if (addressWrapper != null) {
            addressError.setVisibility(View.GONE);
            addressError.setText("");
        }
    }

    /**
     * Shows the location as "type, text"; for example type "Cluj" and text "Turda" give "Cluj,
     * Turda". If either part is null or empty, the field is emptied instead of showing a half
     * value.
     */
    @Override
    public void showStatusText(String text, String type) {
        if (locationText != null && locationLabel != null) {
            if (text == null || text.isEmpty() || type == null || type.isEmpty()) {
                locationText.setText("");
            } else {
                locationText.setText(type.concat(", ").concat(text));
            }
        }
    }

    /**
     * Shows the given message under the name field.
     */
    @Override
    public void markSearchValidity(String message, boolean scrollToError) {
        if (nameWrapper != null) {
            nameError.setVisibility(View.VISIBLE);
            nameError.setText(message);
            if (scrollToError) {
                scrollToView(nameWrapper);
            }
        }
    }

    public void setListener(PersonDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ShipmentFormPresenter.getInstance().attachView(this);
    }

    /**
     * Without a container no view is inflated. All view fields then stay null, and the presenter
     * callbacks do nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
         ViewGroup container,
         Bundle savedInstanceState) {
        if (container == null)
            return null;

        View view = inflater.inflate(R.layout.fragment_person_details, container, false);
        bindViews(view, savedInstanceState);
        return view;
    }


    @Override
    public void onPushReceived(RemoteMessage message, String topic) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Keeps the presenter from calling back into a fragment that is no longer attached.
        ShipmentFormPresenter.getInstance().detachView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from presenter state on every resume, including the return from
        // LocationActivity.
        ShipmentFormPresenter.getInstance().showShipmentData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result of the location request started in showChips is handled.
        // Cancelled or empty results leave the form unchanged.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            Bundle extras = data.getExtras();
            assert extras != null;
            // The ids arrive as int extras; getInt returns 0 when a key is missing.
            CityItem cityItem = cities.getCity(extras.getInt("city_id"));

            extras = data.getExtras();
            assert extras != null;
            CountyItem countyItem = counties.getCounty(extras.getInt("county_id"));

            ShipmentFormPresenter.getInstance().applyAddresses(cityItem, countyItem);
        }
    }

    /**
     * Hands the current field text to the presenter before the fragment state is saved. On
     * recreation bindViews calls showShipmentData instead of reloading the contact from the
     * arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        HashMap<String, String> formData = collectFormData();
        ShipmentFormPresenter.getInstance().applyFieldValues(formData);
    }

    /**
     * Builds a map with keys name, phone, email, address, company_name and postal_code, one per
     * bound input. Values are the raw text, possibly empty strings, and the map is empty when no
     * view is bound.
     */
    public final HashMap<String, String> collectFormData() {
        HashMap<String, String> formData = new HashMap<>();
        if (nameInput != null) {
            formData.put("name", nameInput.getText().toString());
        }

        if (phoneInput != null) {
            formData.put("phone", phoneInput.getText().toString());
        }

        if (emailInput != null) {
            formData.put("email", emailInput.getText().toString());
        }



        if (addressInput != null) {
            formData.put("address", addressInput.getText().toString());
        }

        if (companyNameInput != null) {
            formData.put("company_name", companyNameInput.getText().toString());
        }

        if (postalCodeInput != null) {
            formData.put("postal_code", postalCodeInput.getText().toString());
        }

        return formData;
    }

    /**
     * Finds every view in the inflated layout, then chooses the data source. On first creation the
     * Contact under "person_details" in the arguments is loaded into the presenter, after
     * loadCities. On recreation the presenter's saved data is shown again.
     */
    public void bindViews(View rootView, Bundle savedInstanceState) {
        scrollView = rootView.findViewById(R.id.person_details_wrapper);

        nameWrapper = rootView.findViewById(R.id.person_name_wrapper);
        nameInput = rootView.findViewById(R.id.person_name_input);
        nameError = rootView.findViewById(R.id.person_name_error);

        phoneWrapper = rootView.findViewById(R.id.person_phone_wrapper);
        phoneInput = rootView.findViewById(R.id.person_phone_input);
        phoneError = rootView.findViewById(R.id.person_phone_error);

        emailWrapper = rootView.findViewById(R.id.person_email_wrapper);
        emailInput = rootView.findViewById(R.id.person_email_input);
        emailError = rootView.findViewById(R.id.person_email_error);



        addressWrapper = rootView.findViewById(R.id.person_address_wrapper);
        addressInput = rootView.findViewById(R.id.person_address_input);
        addressError = rootView.findViewById(R.id.person_address_error);

        LinearLayout companyNameWrapper = rootView.findViewById(R.id.person_company_name_wrapper);
        companyNameInput = rootView.findViewById(R.id.person_company_name_input);
        TextView companyNameError = rootView.findViewById(R.id.person_company_name_error);

        postalCodeWrapper = rootView.findViewById(R.id.person_postal_code_wrapper);
        postalCodeInput = rootView.findViewById(R.id.person_postal_code_input);
        postalCodeError = rootView.findViewById(R.id.person_postal_code_error);

        locationWrapper = rootView.findViewById(R.id.person_location_wrapper);
        locationLabel = rootView.findViewById(R.id.location_label);
        locationText = rootView.findViewById(R.id.location);
        locationError = rootView.findViewById(R.id.location_error);

        saveButton = rootView.findViewById(R.id.save_person_details_button);


         if (savedInstanceState == null) {
             if (getArguments() != null) {
                 Bundle arguments = getArguments();
                 assert arguments != null;

                 Contact contact = arguments.getParcelable("person_details");
                 if (contact != null) {
                     ShipmentFormPresenter.getInstance().loadCities();
                     ShipmentFormPresenter.getInstance().setShipmentData(contact);
                 }
             }


         } else {
             ShipmentFormPresenter.getInstance().showShipmentData();
         }

        // Runs on both first creation and recreation. A non-empty "errors" map in the arguments is
        // passed to validateFields; a missing or empty one is ignored.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            assert arguments != null;
            Serializable errors = arguments.getSerializable("errors");
            if (errors != null) {
                if (!((HashMap) errors).isEmpty()) {
                    ShipmentFormPresenter.getInstance().validateFields((HashMap) errors);
                }
            }
        }

        // Called last so that saveButton and locationText are already bound.
        setupClickListeners();

    }






}
