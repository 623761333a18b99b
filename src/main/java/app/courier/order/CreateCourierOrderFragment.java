/*
 * Runs a courier-order form for one ad as the view of the shared ShippingPresenter singleton,
 * which it reaches through getInstance() on every call. The presenter is attached in onAttach and
 * detached in onDetach; onCreateView inflates the layout, and bindViews looks up the widgets, asks
 * the presenter to load the ad or re-render, then wires listeners and text watchers. User actions
 * flow into the presenter: clicks, spinner selections and typed text set values and mostly call
 * fetchPriceEstimate. The presenter answers through the AdFormView callbacks, which fill fields,
 * show prices, mark errors and scroll. Sender and receiver contacts are edited in
 * PersonDetailsActivity under request codes 37 and 38, and onActivityResult hands the results back
 * to the presenter.
 */
package app.courier.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.RemoteMessage;

import app.orders.view.AdFormView;

import app.model.Contact;

import app.model.Shipment;

import app.model.StringPair;

import app.listing.ShippingPresenter;

import app.adapter.OptionArrayAdapter;

import app.imageloader.ImageLoader;

import api.ApiClient;

import app.ui.RefreshableListFragment;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.HashMap;

import ro.carzz.R;
import ro.cylavel.courier.ui.activities.AddSuccessCourierOrderActivity;
import ro.cylavel.courier.ui.activities.PersonDetailsActivity;
import ro.cylavel.webviews.ui.activities.ComplexWebViewActivity;

public class CreateCourierOrderFragment extends RefreshableListFragment implements AdFormView {

    /**
     * Headers for the two package sizes. showTitle recolours their titles and underlines, and
     * bigPackInputsWrapper holds the length, width and height inputs that are visible for "big"
     * and gone for "small".
     */
    public LinearLayout normalPackWrapper;
    public LinearLayout bigPackWrapper;
    public LinearLayout bigPackInputsWrapper;
    /**
     * Built by setupCourierServices and kept in this field so that clearForm and hideProgress can
     * change the lock on the first option later. It stays null until setupCourierServices runs
     * with a non-null context.
     */
    public OptionArrayAdapter courierServiceAdapter;

    /**
     * Package inputs. addInputWatchers gives weight, return, assurance, number, length, width and
     * height a watcher that forwards non-empty text. contentInput has no watcher and reaches the
     * presenter only through collectPackageFields at submit.
     */
    public EditText weightInput;
    public EditText returnInput;
    public EditText assuranceInput;
    public EditText numberInput;
    public EditText contentInput;
    public EditText lengthInput;
    public EditText widthInput;
    public EditText heightInput;

    /**
     * Error labels paired with the inputs above. The mark*Validity callbacks set their text and
     * hide a label whenever the error is null or empty.
     */
    public TextView weightError;
    public TextView returnError;
    public TextView assuranceError;
    public TextView numberError;
    public TextView contentError;
    public TextView lengthError;
    public TextView widthError;
    public TextView heightError;

    /**
     * The wrappers serve two roles: the mark*Validity callbacks use them as null guards, and the
     * scrollTo* helpers use their top or bottom edge as a scroll target.
     */
    public LinearLayout weightWrapper;
    public LinearLayout returnWrapper;
    public LinearLayout assuranceWrapper;
    public LinearLayout numberWrapper;
    public LinearLayout contentWrapper;
    public LinearLayout lengthWrapper;
    public LinearLayout widthWrapper;
    public LinearLayout heightWrapper;

    /**
     * Two selectable cards. showPrice gives the chosen card elevation 5 and the other elevation 2,
     * and it swaps their check icons.
     */
    public ConstraintLayout personalPrintWrapper;
    public ConstraintLayout firmPrintWrapper;

    /**
     * dateWrapper is the scroll target for date and time errors. hoursWrapper becomes visible once
     * showFilterOptions installs the time adapters and is hidden when the date listener reports
     * position -1. ibanWrapper is shown only for the "fan_account" payment type.
     */
    public LinearLayout dateWrapper;
    public LinearLayout hoursWrapper;
    public LinearLayout returnTypeWrapper;
    public LinearLayout ibanWrapper;

    public EditText ibanInput;
    public TextView ibanError;

    /**
     * Tapping either wrapper calls the presenter's notify…LocationChanged with a null map; see
     * clearSenderDetails and clearReceiverDetails.
     */
    public ConstraintLayout senderWrapper;
    public ConstraintLayout receiverWrapper;

    /**
     * Show the contact name in green when the contact is complete, and the unfilled-details text
     * in red otherwise.
     */
    public TextView senderSummary;
    public TextView receiverSummary;

    public ImageView productIcon;
    public TextView productTitle;
    public TextView productPrice;

    /**
     * termsSwitch carries the HTML label and link built by showTermsLink, and its toggle goes to
     * setTermsAccepted. verifySwitch's toggle goes to setCashOnDeliveryEnabled.
     */
    public SwitchCompat termsSwitch;
    public SwitchCompat verifySwitch;

    /**
     * Price rows written by showAdCreated. The labels are hidden when their value is "0.0" or "?".
     */
    public TextView sellerOrderPrice;
    public TextView buyerOrderLabel;
    public TextView buyerOrderPrice;
    public TextView transportPriceLabel;
    public TextView transportPrice;
    public TextView returnPriceLabel;
    public TextView returnPrice;

    public TextInputLayout termsWrapper;

    public ScrollView orderScroll;

    /**
     * Spinner positions map onto presenter values through the listeners in bindClickListeners. For
     * returnTypeSpinner, positions 0, 1 and 2 must stay in the same order as the labels in
     * setupCourierServices.
     */
    public Spinner pickupDateSpinner;
    public Spinner pickupStartSpinner;
    public Spinner pickupEndSpinner;
    public Spinner returnTypeSpinner;

    public Button makeOrderButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container, the fragment returns no view and bindViews never runs, so all widget
        // fields stay null. The null checks in the view callbacks cover that case.
        if (container == null) {
            return null;
        }

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself; attaching here would add it twice.
        View view = inflater.inflate(R.layout.fragment_create_courier_order, container, false);

        // bindViews also starts the presenter work (loadAd or renderForm), so the presenter must
        // already be attached, which onAttach ensures because it runs before onCreateView.
        bindViews(view, savedInstanceState);

        return view;
    }

    /**
     * These overrides satisfy the base class and interface. This form has no saved-state key,
     * rating, refresh, empty message or push handling, so they return null or do nothing.
     */
    @Override
    public String getStateKey() {
        return null;
    }

    @Override
    public void showRating(float length, float width, float height) {}

    @Override
    public void onRefresh() {}

    @Override
    public String getNoContentMessage() {
        return null;
    }

    @Override
    public void onPushReceived(RemoteMessage message, String action) {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The presenter is a process-wide singleton. Attaching here, paired with detachView in
        // onDetach, points its callbacks at this fragment instance while it is attached.
        ShippingPresenter.getInstance().attachView(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 37 comes from showAdPreview (sender) and 38 from showAdSummary (receiver).
        // Each reads the "person_details" parcelable set by PersonDetailsActivity, stores it as
        // sender or receiver location, and then asks for a fresh price estimate so the price rows
        // follow the edited contact.
        switch (requestCode) {
            case 37:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle extras = data.getExtras();

                    Contact contact;

                    contact = extras.getParcelable("person_details");

                    // A missing contact leaves the presenter's sender unchanged and skips the
                    // estimate.
                    if (contact != null) {
                        ShippingPresenter.getInstance().updateSenderLocation(contact);
                        ShippingPresenter.getInstance().fetchPriceEstimate();
                    }
                }
                break;
            case 38:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();

                    Contact contact;

                    contact = extras.getParcelable("person_details");

                    // Same rule for the receiver: without a contact, nothing is updated and no
                    // estimate is requested.
                    if (contact != null) {
                        ShippingPresenter.getInstance().updateReceiverLocation(contact);
                        ShippingPresenter.getInstance().fetchPriceEstimate();
                    }
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Detaching stops the singleton from holding this fragment after it leaves its activity.
        // The presenter's own form state is not released here; bindViews releases it on the next
        // fresh start.
        ShippingPresenter.getInstance().detachView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing extra is saved. The non-null bundle on recreation is what makes bindViews call
        // renderForm on the presenter's retained state instead of loading the ad again.
        super.onSaveInstanceState(outState);
    }

    //region abstract methods implementation
    @Override
    public void showFullAdDetails(Shipment shipment, Contact seller, Contact user,
                                  ArrayList<StringPair> urls,
                                  ArrayList<String> startHours,
                                  ArrayList<String> endHours,
                                  int dateId, int startId, int endId) {
        // Fills the whole form from a loaded shipment and returns early when the fragment has no
        // activity or the shipment is null. The order of the calls below matters. showImages and
        // showFilterOptions must install the date and time adapters before selectPickupDate, the
        // end-time selection and selectStartTime run, because those check the adapter and its
        // count and silently skip otherwise. setupCourierServices must run before the payment-type
        // switch, which overrides the selection it makes.
        if (getActivity() != null) {
            if (shipment == null) {
                return;
            }

            // The package type picks the header: "small" or "big" restyles it, and any other value
            // changes nothing. Because showTitle switches on the string, a null type throws a
            // NullPointerException.
            showTitle(shipment.getPackageType());

            if (productIcon != null) {
                ImageLoader.INSTANCE.loadImage(
                        getContext(),
                        shipment.getPhone(),
                        productIcon,
                        true,
                        null,
                        null,
                        null,
                        null);
            }

            if (productTitle != null) {
                productTitle.setText(shipment.getEmail());
            }

            if (productPrice != null) {
                productPrice.setText(shipment.getFullName());
            }

            // Numbers are rendered with String.valueOf, so a weight of 2.5 shows as "2.5". If
            // addInputWatchers has already run, each non-empty setText also fires that field's
            // watcher, which sends the text back to the presenter and calls fetchPriceEstimate.
            if (weightInput != null) {
                weightInput.setText(String.valueOf(shipment.getWeight()));
            }

            if (assuranceInput != null) {
                assuranceInput.setText(String.valueOf(shipment.getDeclaredValue()));
            }

            if (returnInput != null) {
                returnInput.setText(String.valueOf(shipment.getRambursValue()));
            }

            if (numberInput != null) {
                numberInput.setText(String.valueOf(shipment.getPackageCount()));
            }

            if (contentInput != null) {
                // String.valueOf turns a null content into the text "null". In showPromotedAd
                // the value is set directly instead.
                contentInput.setText(String.valueOf(shipment.getPackageContent()));
            }

            if (lengthInput != null) {
                lengthInput.setText(String.valueOf(shipment.getPackageLength()));
            }

            if (widthInput != null) {
                widthInput.setText(String.valueOf(shipment.getPackageWidth()));
            }

            if (heightInput != null) {
                heightInput.setText(String.valueOf(shipment.getPackageHeight()));
            }

            // A null or incomplete contact shows the red unfilled-details text in its summary.
            showSeller(seller);

            showUser(user);

            // "self" or "courier" highlights the matching card. Other values leave both cards as
            // they are.
            showPrice(shipment.getPrint());

            // The url pairs become the pickup-date choices; showImages takes the value of each
            // pair as the item label.
            showImages(urls);

            showFilterOptions(startHours, endHours);

            selectPickupDate(dateId);

            // The end-time selection is applied inline with a bound check. For example, with 4 end
            // times, endId 3 selects the last item and endId 4 is ignored, keeping the adapter's
            // default selection.
            if (pickupEndSpinner != null
                    && pickupEndSpinner.getAdapter() != null
                    && endId < pickupEndSpinner.getAdapter().getCount()) {
                pickupEndSpinner.setSelection(endId);
            }

            // The same bound check applies, plus a non-empty adapter, before the start time is
            // selected.
            selectStartTime(startId);

            // isActive and isEnabled become the two lock flags. If both are false,
            // setupCourierServices shows a toast and finishes the activity, but the rest of this
            // method still runs.
            setupCourierServices(shipment.isActive(), shipment.isEnabled());

            // setChecked fires verifySwitch's listener only when the checked state actually
            // changes, which then calls setCashOnDeliveryEnabled with the new value.
            if (verifySwitch != null) {
                verifySwitch.setChecked(shipment.isTermsAccepted());
            }

            // Maps the stored payment type to the spinner position used by setupCourierServices
            // and the returnTypeSpinner listener: "fan_account" → 0 with the IBAN row shown,
            // "urgent_envelope" → 1, "fan_envelope" → 2, and any other string → -1 with no item
            // selected. A selection change made here also reaches the spinner's listener, which
            // writes the type back and requests an estimate.
            if (returnTypeSpinner != null && returnTypeSpinner.getAdapter() != null) {
                switch (shipment.getPaymentType()) {
                    case "fan_account":
                        returnTypeSpinner.setSelection(0);
                        ibanWrapper.setVisibility(View.VISIBLE);
                        break;
                    case "urgent_envelope":
                        returnTypeSpinner.setSelection(1);
                        ibanWrapper.setVisibility(View.GONE);
                        break;
                    case "fan_envelope":
                        returnTypeSpinner.setSelection(2);
                        ibanWrapper.setVisibility(View.GONE);
                        break;
                    default:
                        returnTypeSpinner.setSelection(-1);
                        ibanWrapper.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void showPromotedAd(Shipment shipment) {
        // Refreshes only the header, the return value, the content and the courier options.
        // Package size, weight, dimensions, contacts and pickup spinners keep whatever they showed
        // before.
        if (shipment == null) {
            return;
        }

        if (productIcon != null) {
            ImageLoader.INSTANCE.loadImage(
                    getContext(),
                    shipment.getPhone(),
                    productIcon,
                    true,
                    null,
                    null,
                    null,
                    null);
        }

        if (productTitle != null) {
            productTitle.setText(shipment.getEmail());
        }

        if (productPrice != null) {
            productPrice.setText(shipment.getFullName());
        }

        if (returnInput != null) {
            returnInput.setText(String.valueOf(shipment.getRambursValue()));
        }

        if (contentInput != null) {
            contentInput.setText(shipment.getPackageContent());
        }

        // Rebuilding the adapter resets the return-type selection to position 0 or 1 by the
        // enabled flags, replacing any payment type picked earlier.
        setupCourierServices(shipment.isActive(), shipment.isEnabled());
    }

    @Override
    public void showTitle(String title) {
        // The two branches mirror each other. The chosen header gets the primary colour with a
        // visible underline; the other gets black with an INVISIBLE underline, which keeps its
        // layout space. The dimension inputs are gone for "small" and visible for "big". In the
        // "big" branch, the local named normalPackTitle holds the big header's title.
        switch (title) {
            case "small":
                if (normalPackWrapper != null) {
                    TextView normalPackTitle = normalPackWrapper.findViewById(R.id.normal_pack_title);
                    View underline = normalPackWrapper.findViewById(R.id.normal_back_underline);

                    if (normalPackTitle != null && underline != null) {
                        normalPackTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
                        underline.setVisibility(View.VISIBLE);
                    }
                }

                if (bigPackWrapper != null) {
                    TextView normalPackTitle = bigPackWrapper.findViewById(R.id.big_pack_title);
                    View underline = bigPackWrapper.findViewById(R.id.big_back_underline);

                    if (normalPackTitle != null && underline != null) {
                        normalPackTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
                        underline.setVisibility(View.INVISIBLE);
                    }
                }

                if (bigPackInputsWrapper != null) {
                    bigPackInputsWrapper.setVisibility(View.GONE);
                }

                break;
            case "big":
                if (normalPackWrapper != null) {
                    TextView normalPackTitle = normalPackWrapper.findViewById(R.id.normal_pack_title);
                    View underline = normalPackWrapper.findViewById(R.id.normal_back_underline);

                    if (normalPackTitle != null && underline != null) {
                        normalPackTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
                        underline.setVisibility(View.INVISIBLE);
                    }
                }

                if (bigPackWrapper != null) {
                    TextView normalPackTitle = bigPackWrapper.findViewById(R.id.big_pack_title);
                    View underline = bigPackWrapper.findViewById(R.id.big_back_underline);

                    if (normalPackTitle != null && underline != null) {
                        normalPackTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
                        underline.setVisibility(View.VISIBLE);
                    }
                }

                if (bigPackInputsWrapper != null) {
                    bigPackInputsWrapper.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    @Override
    public void showPrice(String print) {
        // Below Lollipop the guards are false, so neither the elevation nor the check icons change
        // there. Any value other than "self" or "courier" leaves both cards untouched.
        switch (print) {
            case "self":
                if (personalPrintWrapper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    personalPrintWrapper.setElevation(5.0F);
                    ImageView check = personalPrintWrapper.findViewById(R.id.check_personal);

                    if (check != null) {
                        check.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_round_primary_check, null));
                    }
                }

                if (firmPrintWrapper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    firmPrintWrapper.setElevation(2.0F);
                    ImageView check = firmPrintWrapper.findViewById(R.id.check_firm);

                    if (check != null) {
                        check.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_grey600_24dp, null));
                    }
                }

                break;
            case "courier":
                if (personalPrintWrapper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    personalPrintWrapper.setElevation(2.0F);
                    ImageView check = personalPrintWrapper.findViewById(R.id.check_personal);

                    if (check != null) {
                        check.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_grey600_24dp, null));
                    }
                }

                if (firmPrintWrapper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    firmPrintWrapper.setElevation(5.0F);
                    ImageView check = firmPrintWrapper.findViewById(R.id.check_firm);

                    if (check != null) {
                        check.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_round_primary_check, null));
                    }
                }

                break;
        }
    }

    @Override
    public void markSubjectValidity(String error, boolean inFocus) {
        // Shows no error text; it only scrolls. post defers the scroll until queued layout work
        // has run, so the wrapper's getTop reflects the current layout.
        if (returnTypeSpinner != null && inFocus) {

            if (orderScroll != null) {
                orderScroll.post(this::scrollToReturnTypeSpinner);
            }
        }
    }

    @Override
    public void markBrandValidity(String error, boolean inFocus) {
        // Pattern shared by the field validity callbacks: a null or empty error hides the label,
        // and any other text shows it. setText(error) runs in both cases, so a null error also
        // clears old text. The guard tests the wrapper, but the label is written.
        if (numberWrapper != null) {
            if (error == null || error.isEmpty()) {
                numberError.setVisibility(View.GONE);
            } else {
                numberError.setVisibility(View.VISIBLE);
            }

            numberError.setText(error);

            if (inFocus) {
                if (orderScroll != null) {
                    orderScroll.post(this::scrollToNumberBottom);
                }
            }
        }
    }

    @Override
    public void markCategoryValidity(String error, boolean inFocus) {
        // The error goes to the return-value field, and the scroll lands at the bottom of that
        // field's wrapper.
        if (returnWrapper != null) {
            if (error == null || error.isEmpty()) {
                returnError.setVisibility(View.GONE);
            } else {
                returnError.setVisibility(View.VISIBLE);
            }

            returnError.setText(error);

            if (inFocus) {
                if (orderScroll != null) {
                    orderScroll.post(this::scrollToPackagesBottom);
                }
            }
        }
    }

    @Override
    public void markPriceValidity(String error, boolean inFocus) {
        // Only scrolls, and only while the time row is visible; before showFilterOptions has run,
        // a focused error here causes no movement. The scroll is smooth and targets the date row
        // above the times.
        if (pickupStartSpinner != null
                && hoursWrapper != null
                && hoursWrapper.getVisibility() == View.VISIBLE) {
            if (inFocus) {
                if (orderScroll != null) {
                    orderScroll.post(this::scrollToDateSmooth);
                }
            }
        }
    }

    @Override
    public void markTitleValidity(String error, boolean inFocus) {
        // The error goes to the weight field, with the scroll at the weight wrapper's bottom edge.
        if (weightError != null) {
            if (error == null || error.isEmpty()) {
                weightError.setVisibility(View.GONE);
            } else {
                weightError.setVisibility(View.VISIBLE);
            }

            weightError.setText(error);

            if (inFocus) {
                if (orderScroll != null) {
                    orderScroll.post(this::scrollToWeightBottom);
                }
            }
        }
    }

    @Override
    public void markDescriptionValidity(String error, boolean inFocus) {
        // The error goes to the length field, which sits inside the big-package inputs; when those
        // are gone, the label updates but the wrapper is not visible.
        if (lengthWrapper != null) {
            if (error == null || error.isEmpty()) {
                lengthError.setVisibility(View.GONE);
            } else {
                lengthError.setVisibility(View.VISIBLE);
            }

            lengthError.setText(error);

            if (inFocus) {
                if (orderScroll != null) {
                    orderScroll.post(this::scrollToLength);
                }
            }
        }
    }

    @Override
    public void markLocationValidity(String error, boolean inFocus) {
        // Only scrolls, smoothly, to the date row. The error text itself is not shown.
        if (pickupDateSpinner != null && inFocus) {
            if (orderScroll != null) {
                orderScroll.post(this::scrollToPickupDate);
            }
        }
    }

    @Override
    public void markAddressValidity(String error, boolean inFocus) {
        // Same visibility rule as markPriceValidity, with the end-time spinner as the guard. The
        // target is also the date row.
        if (pickupEndSpinner != null
                && hoursWrapper != null
                && hoursWrapper.getVisibility() == View.VISIBLE) {
            if (inFocus) {
                if (orderScroll != null) {
                    orderScroll.post(this::scrollToPickupTime);
                }
            }
        }
    }

    @Override
    public void markFieldValidity(String error, boolean inFocus) {
        // The error goes to the width field, with the scroll at its wrapper's top.
        if (widthWrapper != null) {
            if (error == null || error.isEmpty()) {
                widthError.setVisibility(View.GONE);
            } else {
                widthError.setVisibility(View.VISIBLE);
            }

            widthError.setText(error);

            if (inFocus) {
                if (orderScroll != null) {
                    orderScroll.post(this::scrollToWidth);
                }
            }
        }
    }

    @Override
    public void markEmailValidity(String error, boolean inFocus) {
        // The error goes to the height field, with the scroll at its wrapper's top.
        if (heightWrapper != null) {
            if (error == null || error.isEmpty()) {
                heightError.setVisibility(View.GONE);
            } else {
                heightError.setVisibility(View.VISIBLE);
            }

            heightError.setText(error);

            if (inFocus) {
                if (orderScroll != null) {
                    orderScroll.post(this::scrollToHeight);
                }
            }
        }
    }

    @Override
    public void markCityValidity(String error, boolean inFocus) {
        // TextInputLayout.setError shows the message under the terms switch, and a null error
        // removes it.
        if (termsWrapper != null) {
            termsWrapper.setError(error);

            if (inFocus) {
                if (orderScroll != null) {
                    orderScroll.post(this::scrollToTerms);
                }
            }
        }
    }

    /**
     * No field on this form takes name errors, so they are dropped.
     */
    @Override
    public void markNameValidity(String error, boolean inFocus) {}

    @Override
    public void markPhoneValidity(String error, boolean inFocus) {
        // The error goes to the assurance field, with the scroll at its wrapper's top.
        if (assuranceWrapper != null) {
            if (error == null || error.isEmpty()) {
                assuranceError.setVisibility(View.GONE);
            } else {
                assuranceError.setVisibility(View.VISIBLE);
            }

            assuranceError.setText(error);

            if (inFocus) {
                if (orderScroll != null) {
                    orderScroll.post(this::scrollToAssurance);
                }
            }
        }
    }

    @Override
    public void markPasswordValidity(String error, boolean inFocus) {
        // The error goes to the content field, with the scroll at its wrapper's bottom.
        if (contentWrapper != null) {
            if (error == null || error.isEmpty()) {
                contentError.setVisibility(View.GONE);
            } else {
                contentError.setVisibility(View.VISIBLE);
            }

            contentError.setText(error);

            if (inFocus) {
                if (orderScroll != null) {
                    orderScroll.post(this::scrollToContentBottom);
                }
            }
        }
    }

    @Override
    public void markImageValidity(String error, boolean inFocus) {
        // The error is shown under the IBAN input, but the scroll targets the top of the
        // return-type row, which holds the spinner that decides whether the IBAN row appears.
        if (ibanWrapper != null) {
            if (error == null || error.isEmpty()) {
                ibanError.setVisibility(View.GONE);
            } else {
                ibanError.setVisibility(View.VISIBLE);
            }

            ibanError.setText(error);

            if (inFocus) {
                if (orderScroll != null) {
                    orderScroll.post(this::scrollToReturnTypeField);
                }
            }
        }
    }

    @Override
    public void markAttributesValidity(HashMap<String, String> errors, boolean inFocus) {
        // The errors are not shown here. They are handed back to the presenter through
        // notifyReceiverLocationChanged, and a null map is passed on as is. The scroll goes to the
        // receiver summary.
        if (receiverSummary != null) {
            ShippingPresenter.getInstance().notifyReceiverLocationChanged(errors);

            if (inFocus) {
                if (orderScroll != null) {
                    orderScroll.post(this::scrollToReceiverSummary);
                }
            }
        }
    }

    @Override
    public void markFieldsValidity(HashMap<String, String> errors, boolean inFocus) {
        // Unlike the receiver case, a null map does nothing at all here, with no notification and
        // no scroll. A non-null map goes to notifySenderLocationChanged.
        if (senderSummary != null && errors != null) {
            ShippingPresenter.getInstance().notifySenderLocationChanged(errors);

            if (inFocus) {
                if (orderScroll != null) {
                    orderScroll.post(this::scrollToSenderSummary);
                }
            }
        }
    }

    @Override
    public void showAdCreated(String sellerPrice, String extraServicesPrice, String returnPrice, String buyerPrice) {
        // Prices arrive as preformatted strings, and the checks are exact text matches. The seller
        // price gets the currency string appended unless it is exactly "?". For buyer, transport
        // and return, "0.0" or "?" hides the label or row. So "0" or "0.00" counts as a real
        // amount: buyerPrice "0.00" shows "0.00" plus the currency with its label visible.
        String currency = getString(R.string.currencyRon);

        if (buyerOrderPrice != null && sellerOrderPrice != null) {
            if (sellerPrice.equals("?")) {
                sellerOrderPrice.setText(sellerPrice);
            } else {
                sellerOrderPrice.setText(sellerPrice + " " + currency);
            }

            if (buyerPrice.equals("0.0") || buyerPrice.equals("?")) {
                buyerOrderPrice.setText(buyerPrice);
                // For buyer, the value is still written raw ("0.0" or "?"), and only the label is
                // hidden.
                buyerOrderLabel.setVisibility(View.GONE);
            } else {
                buyerOrderPrice.setText(buyerPrice + " " + currency);
                buyerOrderLabel.setVisibility(View.VISIBLE);
            }
        }

        if (transportPrice != null && transportPriceLabel != null) {
            // The text is set before visibility is decided, so a hidden row still holds, for
            // example, "(0.0 " plus the currency and ")".
            transportPrice.setText("(" + extraServicesPrice + " " + currency + ")");

            if (extraServicesPrice.equals("0.0") || extraServicesPrice.equals("?")) {
                transportPriceLabel.setVisibility(View.GONE);
                transportPrice.setVisibility(View.GONE);
            } else {
                transportPriceLabel.setVisibility(View.VISIBLE);
                transportPrice.setVisibility(View.VISIBLE);
            }
        }

        // The qualified field name is needed because the returnPrice parameter shadows the
        // returnPrice TextView field.
        if (CreateCourierOrderFragment.this.returnPrice != null && returnPriceLabel != null) {
            CreateCourierOrderFragment.this.returnPrice.setText("(" + returnPrice + " " + currency + ")");

            if (returnPrice.equals("0.0") || returnPrice.equals("?")) {
                CreateCourierOrderFragment.this.returnPrice.setVisibility(View.GONE);
                CreateCourierOrderFragment.this.returnPriceLabel.setVisibility(View.GONE);
            } else {
                CreateCourierOrderFragment.this.returnPrice.setVisibility(View.VISIBLE);
                CreateCourierOrderFragment.this.returnPriceLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showSeller(Contact seller) {
        if (senderSummary != null) {
            // A null contact counts as incomplete. A complete one is shown in parentheses, for
            // example "(Name)".
            if (seller != null && seller.isComplete()) {
                senderSummary.setText("(" + seller.getName() + ")");
                senderSummary.setTextColor(ResourcesCompat.getColor(getResources(), R.color.green, null));
            } else {
                senderSummary.setText(getString(R.string.unfilled_details));
                senderSummary.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
            }
        }
    }

    @Override
    public void showUser(Contact user) {
        if (receiverSummary != null) {
            // Same rule for the receiver: green name in parentheses when complete, red unfilled
            // text otherwise.
            if (user != null && user.isComplete()) {
                receiverSummary.setText("(" + user.getName() + ")");
                receiverSummary.setTextColor(ResourcesCompat.getColor(getResources(), R.color.green, null));
            } else {
                receiverSummary.setText(getString(R.string.unfilled_details));
                receiverSummary.setTextColor(ResourcesCompat.getColor(getResources(), R.color.red, null));
            }
        }
    }

    @Override
    public void showAdSummary(Contact contact, HashMap<String, String> errors) {
        // Opens the contact editor for the receiver under request code 38, which onActivityResult
        // routes to updateReceiverLocation. The errors map is added only when non-empty, under
        // "errors", as a Serializable.
        if (getActivity() != null) {
            Intent editIntent = new Intent(getActivity(), PersonDetailsActivity.class);

            Bundle bundle = new Bundle();

            bundle.putParcelable("person_details", contact);

            if (errors != null && !errors.isEmpty()) {
                bundle.putSerializable("errors", errors);
            }

            editIntent.putExtras(bundle);

            startActivityForResult(editIntent, 38);
        }
    }

    @Override
    public void showAdPreview(Contact contact, HashMap<String, String> errors) {
        // Same editor for the sender under request code 37, handled by the sender branch of
        // onActivityResult.
        if (getActivity() != null) {
            Intent editIntent = new Intent(getActivity(), PersonDetailsActivity.class);

            Bundle bundle = new Bundle();

            bundle.putParcelable("person_details", contact);

            if (errors != null && !errors.isEmpty()) {
                bundle.putSerializable("errors", errors);
            }

            editIntent.putExtras(bundle);

            startActivityForResult(editIntent, 37);
        }
    }

    @Override
    public void showAdDetails(Shipment shipment) {
        // Opens the success screen and finishes the host activity, so Back does not return to the
        // submitted form. With a null shipment, the bundle is sent empty.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), AddSuccessCourierOrderActivity.class);

            Bundle bundle = new Bundle();

            if (shipment != null) {
                // Totals are stringified with String.valueOf, while transport uses the shipment's
                // own formatted text.
                bundle.putString("seller_price", String.valueOf(shipment.getTotalPrice()));
                bundle.putString("buyer_price", String.valueOf(shipment.getCashOnDelivery()));
                bundle.putString("transport", shipment.getBasePriceFormatted());

                // "ramburs_price" is added only for the two envelope payment types. With
                // "fan_account", the success screen receives no value under that key.
                if (shipment.getPaymentType().equals("fan_envelope") || shipment.getPaymentType().equals("urgent_envelope")) {
                    bundle.putString("ramburs_price", shipment.getExtraPriceFormatted());
                }
            }

            intent.putExtras(bundle);

            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void showAlert(String message) {
        // A null or empty message shows nothing, so callers can pass an empty string to skip the
        // toast.
        if (!(message == null || message.isEmpty())) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    public final void bindViews(View view, Bundle savedInstanceState) {
        // Steps run in a fixed order: look up every view, start the presenter load or render, then
        // attach listeners and watchers. Widgets not present in the layout stay null, and the
        // later null checks handle that.
        orderScroll = view.findViewById(R.id.create_order_wrapper);

        productIcon = view.findViewById(R.id.product_icon);
        productTitle = view.findViewById(R.id.product_title);
        productPrice = view.findViewById(R.id.product_price);

        normalPackWrapper = view.findViewById(R.id.normal_pack_wrapper);
        bigPackWrapper  = view.findViewById(R.id.big_pack_wrapper);

        weightWrapper  = view.findViewById(R.id.package_weight_wrapper);
        weightInput = view.findViewById(R.id.package_weight_input);
        weightError = view.findViewById(R.id.package_weight_error);

        returnWrapper = view.findViewById(R.id.package_return_wrapper);
        returnInput = view.findViewById(R.id.package_return_input);
        returnError = view.findViewById(R.id.package_return_error);

        assuranceWrapper = view.findViewById(R.id.assurance_package_wrapper);
        assuranceInput = view.findViewById(R.id.assurance_package_input);
        assuranceError = view.findViewById(R.id.assurance_package_error);

        numberWrapper = view.findViewById(R.id.package_number_wrapper);
        numberInput = view.findViewById(R.id.package_number_input);
        numberError = view.findViewById(R.id.package_number_error);

        contentWrapper = view.findViewById(R.id.package_content_wrapper);
        contentInput = view.findViewById(R.id.package_content_input);
        contentError = view.findViewById(R.id.package_content_error);

        bigPackInputsWrapper = view.findViewById(R.id.big_pack_inputs_wrapper);

        lengthWrapper = view.findViewById(R.id.package_length_wrapper);
        lengthInput = view.findViewById(R.id.package_length_input);
        lengthError = view.findViewById(R.id.package_length_error);

        widthWrapper = view.findViewById(R.id.package_width_wrapper);
        widthInput = view.findViewById(R.id.package_width_input);
        widthError = view.findViewById(R.id.package_width_error);

        heightWrapper = view.findViewById(R.id.package_height_wrapper);
        heightInput = view.findViewById(R.id.package_height_input);
        heightError = view.findViewById(R.id.package_height_error);

        senderWrapper = view.findViewById(R.id.sender_wrapper);
        receiverWrapper = view.findViewById(R.id.receiver_wrapper);

        senderSummary = view.findViewById(R.id.sender_details_summary);
        receiverSummary = view.findViewById(R.id.receiver_details_summary);

        personalPrintWrapper = view.findViewById(R.id.personal_print_wrapper);
        firmPrintWrapper = view.findViewById(R.id.firm_print_wrapper);

        dateWrapper  = view.findViewById(R.id.date_wrapper);
        pickupDateSpinner = view.findViewById(R.id.package_pickup_date_input);

        hoursWrapper = view.findViewById(R.id.hours_wrapper);
        pickupStartSpinner = view.findViewById(R.id.package_pickup_start_time);
        pickupEndSpinner = view.findViewById(R.id.package_pickup_end_time);

        returnTypeWrapper = view.findViewById(R.id.package_return_type_wrapper);
        returnTypeSpinner = view.findViewById(R.id.package_return_type_input);

        ibanWrapper = view.findViewById(R.id.package_iban_wrapper);
        ibanInput = view.findViewById(R.id.package_iban_input);
        ibanError = view.findViewById(R.id.package_iban_error);

        sellerOrderPrice = view.findViewById(R.id.package_seller_order_price);
        buyerOrderLabel = view.findViewById(R.id.package_buyer_order_label);
        buyerOrderPrice = view.findViewById(R.id.package_buyer_order_price);
        transportPriceLabel = view.findViewById(R.id.package_transport_price_label);
        transportPrice = view.findViewById(R.id.package_transport_price);
        returnPriceLabel = view.findViewById(R.id.package_return_price_label);
        returnPrice = view.findViewById(R.id.package_return_price);

        termsWrapper = view.findViewById(R.id.terms_wrapper);
        termsSwitch = view.findViewById(R.id.terms_cond);

        verifySwitch = view.findViewById(R.id.verify_package);

        makeOrderButton = view.findViewById(R.id.make_courier_order_button);

        // A null savedInstanceState means a fresh start. Because the presenter is a singleton,
        // release clears state left from an earlier form before loadAd starts the new one. getInt
        // returns 0 when "ad_id" is absent. Without arguments, nothing is loaded. On recreation,
        // renderForm replays the presenter's retained state into the new views.
        if (savedInstanceState == null) {
        if (getArguments() != null) {
            int adId = getArguments().getInt("ad_id");

            ShippingPresenter.getInstance().release();

            ShippingPresenter.getInstance().loadAd(adId);
        }
        } else {
            ShippingPresenter.getInstance().renderForm();
        }

        // Listeners are attached after the load or render request. Watchers see only text changes
        // made after this point.
        bindClickListeners();

        addInputWatchers();
    }

    public final void bindClickListeners() {
        if (makeOrderButton != null) {
            // Each handler is a lambda forwarding to a method below. Apart from submitForm, those
            // methods are static and only write to the presenter.
            makeOrderButton.setOnClickListener(view -> submitForm(view));
        }

        if (personalPrintWrapper != null) {
            personalPrintWrapper.setOnClickListener(view -> selectSelfSender(view));
        }

        if (firmPrintWrapper != null) {
            firmPrintWrapper.setOnClickListener(view -> selectCourierSender(view));
        }
        
        if (senderWrapper != null) {
            senderWrapper.setOnClickListener(view -> clearSenderDetails(view));
        }

        if (receiverWrapper != null) {
            receiverWrapper.setOnClickListener(view -> clearReceiverDetails(view));
        }

        if (termsSwitch != null) {
            termsSwitch.setOnCheckedChangeListener(
                    (compoundButton, checked) -> onTermsToggled(compoundButton, checked));
        }

        if (verifySwitch != null) {
            verifySwitch.setOnCheckedChangeListener(
                    (compoundButton, checked) -> onVerifyToggled(compoundButton, checked));
        }

        if (pickupDateSpinner != null) {
            pickupDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position -1 hides the time row instead of selecting a date. Any other
                    // position goes to the presenter's selectDate.
                    if (i != -1) {
                        ShippingPresenter.getInstance().selectDate(i);
                    } else {
                        if (hoursWrapper != null) {
                            hoursWrapper.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {}
            });
        }

        if (pickupStartSpinner != null) {
            pickupStartSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Start and end times are forwarded by position index, not by label text.
                    if (i != -1) {
                        ShippingPresenter.getInstance().selectStartTime(i);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {}
            });
        }

        if (pickupEndSpinner != null) {
            pickupEndSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i != -1) {
                        ShippingPresenter.getInstance().selectEndTime(i);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {}
            });
        }

        if (returnTypeSpinner != null) {
            returnTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Positions 0, 1 and 2 map to the three payment types in the order
                    // setupCourierServices adds its labels, and any other position clears the type
                    // to "". This listener also fires for selections changed in code, such as in
                    // setupCourierServices, showFullAdDetails and hideProgress, so those choices
                    // reach the presenter too.
                    switch (i) {
                        case 0:
                            ShippingPresenter.getInstance().setPaymentType("fan_account");
                            break;
                        case 1:
                            ShippingPresenter.getInstance().setPaymentType("urgent_envelope");
                            break;
                        case 2:
                            ShippingPresenter.getInstance().setPaymentType("fan_envelope");
                            break;
                        default:
                            ShippingPresenter.getInstance().setPaymentType("");
                    }

                    // Runs after every selection, including the "" case, so the price rows are
                    // refreshed whenever the return type changes.
                    ShippingPresenter.getInstance().fetchPriceEstimate();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {}
            });
        }
    }

    //region updateViews
    @Override
    public void showImages(ArrayList<StringPair> imagePairs) {
        // Builds the date adapter from the value of each pair; the other half of the pair is not
        // used. A null list keeps the current adapter. An empty list installs an empty adapter,
        // after which selectPickupDate ignores every position.
        if (pickupDateSpinner == null) {
            return;
        }

        if (imagePairs != null) {
            ArrayList<String> values = new ArrayList<>();

            for (int i = 0; i < imagePairs.size(); i++) {
                values.add(imagePairs.get(i).getValue());
            }

            ArrayAdapter<String> dateAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, values);

            dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            pickupDateSpinner.setAdapter(dateAdapter);
        }
    }

    @Override
    public void showFilterOptions(ArrayList<String> startTimes, ArrayList<String> endTimes) {
        // Both lists are required; if either is null, the old adapters and the row's visibility
        // stay as they are. Setting new adapters resets both spinners to their first item. The
        // time row is then made visible.
        if (startTimes != null && endTimes != null && pickupStartSpinner != null && pickupEndSpinner != null) {
            ArrayAdapter<String> startTimesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, startTimes);

            startTimesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            ArrayAdapter<String> endTimesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, endTimes);

            endTimesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            pickupStartSpinner.setAdapter(startTimesAdapter);

            pickupEndSpinner.setAdapter(endTimesAdapter);

            hoursWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the return-type adapter with three labels in fixed positions 0, 1 and 2, matching
     * the payment-type mapping. It selects position 0 when the first flag is true, otherwise
     * position 1 when the second is true. For example, (false, true) selects 1. With both false,
     * it shows a toast and finishes the activity. Position 2 is never chosen here.
     */
    public final void setupCourierServices(boolean fanCourierEnabled, boolean cargusCourierEnabled) {
        if (returnTypeSpinner != null) {
            ArrayList<String> couriers = new ArrayList<>();

            couriers.add(getString(R.string.account_fan_list_item));
            couriers.add(getString(R.string.envelope_cargus_list_item));
            couriers.add(getString(R.string.envelope_fan_list_item));

            if (getContext() != null) {
                courierServiceAdapter = new OptionArrayAdapter(getContext(), android.R.layout.simple_spinner_item, couriers);

                // setLocks receives the negated flags, so an enabled service is passed as false.
                courierServiceAdapter.setLocks(!fanCourierEnabled, !cargusCourierEnabled);

                courierServiceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                returnTypeSpinner.setAdapter(courierServiceAdapter);

                if (fanCourierEnabled) {
                    returnTypeSpinner.setSelection(0);
                } else if (cargusCourierEnabled) {
                    returnTypeSpinner.setSelection(1);
                } else {
                    Toast.makeText(getContext(), R.string.no_courier_service_available, Toast.LENGTH_LONG).show();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        }
    }
    //endregion

    //region click listeners

    private void submitForm(View view) {
        // applyFormFields runs first so the presenter has the raw text of every field before
        // submitForm. This matters because the watchers skip empty text; a field the user cleared
        // reaches the presenter only here, as "".
        ShippingPresenter.getInstance().applyFormFields(collectPackageFields());

        ShippingPresenter.getInstance().submitForm(getContext());
    }

    /**
     * Selecting a card only sets the print value on the presenter. The card highlight changes when
     * the presenter calls showPrice.
     */
    public static void selectSelfSender(View view) {
        ShippingPresenter.getInstance().setPrint("self");
    }

    public static void selectCourierSender(View view) {
        ShippingPresenter.getInstance().setPrint("courier");
    }

    /**
     * Passing null is the same call markFieldsValidity makes with an errors map, here with no
     * errors.
     */
    public static void clearSenderDetails(View view) {
        ShippingPresenter.getInstance().notifySenderLocationChanged(null);
    }

    public static void clearReceiverDetails(View view) {
        ShippingPresenter.getInstance().notifyReceiverLocationChanged(null);
    }

    /**
     * The boolean is forwarded unchanged, so unchecking the switch sets terms acceptance back to
     * false.
     */
    public static void onTermsToggled(CompoundButton compoundButton, boolean value) {
        ShippingPresenter.getInstance().setTermsAccepted(value);
    }

    public static void onVerifyToggled(CompoundButton compoundButton, boolean bool) {
        ShippingPresenter.getInstance().setCashOnDeliveryEnabled(bool);
    }
    //endregion

    //region scrolling
    private void scrollToLength() {
        // The scroll helpers run through post, after the validity callbacks' null checks on
        // orderScroll; the target wrappers themselves are not checked. getTop and getBottom are
        // relative to the view's parent, so they match the scroll offset when the wrapper sits
        // directly in the scroll view's content layout.
        orderScroll.scrollTo(0, lengthWrapper.getTop());
    }

    private void scrollToWidth() {
        orderScroll.scrollTo(0, widthWrapper.getTop());
    }

    private void scrollToHeight() {
        orderScroll.scrollTo(0, heightWrapper.getTop());
    }

    private void scrollToWeightBottom() {
        orderScroll.scrollTo(0, weightWrapper.getBottom());
    }

    private void scrollToNumberBottom() {
        orderScroll.scrollTo(0, numberWrapper.getBottom());
    }

    private void scrollToAssurance() {
        orderScroll.scrollTo(0, assuranceWrapper.getTop());
    }

    private void scrollToContentBottom() {
        orderScroll.scrollTo(0, contentWrapper.getBottom());
    }

    private void scrollToTerms() {
        orderScroll.scrollTo(0, termsWrapper.getTop());
    }

    /**
     * scrollToReturnTypeField and scrollToReturnTypeSpinner both jump to the top of the
     * return-type row.
     */
    private void scrollToReturnTypeField() {
        orderScroll.scrollTo(0, returnTypeWrapper.getTop());
    }

    private void scrollToPackagesBottom() {
        orderScroll.scrollTo(0, returnWrapper.getBottom());
    }

    private void scrollToSenderSummary() {
        orderScroll.scrollTo(0, senderSummary.getTop());
    }

    private void scrollToReceiverSummary() {
        orderScroll.scrollTo(0, receiverSummary.getTop());
    }

    private void scrollToReturnTypeSpinner() {
        orderScroll.scrollTo(0, returnTypeWrapper.getTop());
    }

    /**
     * The three date-related helpers use smoothScrollTo and all target the top of the date row,
     * including scrollToPickupTime.
     */
    private void scrollToPickupDate() {
        orderScroll.smoothScrollTo(0, dateWrapper.getTop());
    }

    private void scrollToPickupTime() {
        orderScroll.smoothScrollTo(0, dateWrapper.getTop());
    }

    private void scrollToDateSmooth() {
        orderScroll.smoothScrollTo(0, dateWrapper.getTop());
    }
    //endregion

    @Override
    public void showMessage(String payment) {
        // The payment type decides IBAN visibility and which terms link to show. "fan_envelope"
        // and "fan_account" share one help article and string, and "urgent_envelope" uses the
        // second article. An unknown type changes nothing. The guard tests ibanInput, while the
        // branches write to ibanWrapper and returnTypeSpinner.
        if (ibanInput != null) {
            switch (payment) {
                case "fan_envelope":
                    ibanWrapper.setVisibility(View.GONE);
                    showTermsLink(ApiClient.getHelpArticleUrl(), R.string.package_terms_cond_fan_courier);
                    break;
                case "fan_account":
                    ibanWrapper.setVisibility(View.VISIBLE);
                    showTermsLink(ApiClient.getHelpArticleUrl(), R.string.package_terms_cond_fan_courier);
                    break;
                case "urgent_envelope":
                    ibanWrapper.setVisibility(View.GONE);
                    showTermsLink(ApiClient.getSecondHelpArticleUrl(), R.string.package_terms_cond_urgent_cargus);
                    break;
                case "":
                    ibanWrapper.setVisibility(View.GONE);
                    // The null URL makes showTermsLink hide the switch before it reaches
                    // getString, so the -1 resource id is never looked up.
                    showTermsLink(null, -1);
                    // The false argument skips the selection animation. The spinner is left with
                    // no item chosen.
                    returnTypeSpinner.setSelection(-1, false);
                    break;
                default:
                    break;
            }
        }
    }

    public final void showTermsLink(String urlString, int resId) {
        // A null or empty URL hides the terms switch entirely, so it cannot be toggled until a
        // payment type with a link is set.
        if (termsSwitch != null) {
            if (urlString != null && !urlString.isEmpty()) {
                termsSwitch.setVisibility(View.VISIBLE);

                // The anchor text goes in as a format argument, so resId must be a string with a
                // placeholder. For example, a pattern "Accept %1$s" yields "Accept " followed by
                // the whole <a href=…> element.
                String url = "<a href=" + urlString + ">" + getString(R.string.package_terms_and_cond) + "</a>";

                String condLabel = getString(resId, url);

                setHtmlWithLinks(termsSwitch, condLabel);

                termsSwitch.setLinksClickable(true);

                // LinkMovementMethod routes taps inside the text to the ClickableSpans installed
                // by setHtmlWithLinks. Without it, the link would render but not respond.
                termsSwitch.setMovementMethod(LinkMovementMethod.getInstance());

                termsSwitch.setLinkTextColor(ResourcesCompat.getColor(getResources(), R.color.accent, null));
            } else {
                termsSwitch.setVisibility(View.GONE);
            }
        }
    }

    public void selectStartTime(int position) {
        // The count check keeps setSelection from getting a position past the last item;
        // out-of-range positions are ignored. For example, with 3 start times, position 2 is
        // applied and position 3 is not.
        if (pickupStartSpinner != null
                && pickupStartSpinner.getAdapter() != null
                && pickupStartSpinner.getAdapter().getCount() > 0
                && position < pickupStartSpinner.getAdapter().getCount()) {
            pickupStartSpinner.setSelection(position);
        }
    }

    public void selectPickupDate(int position) {
        // Same bound check for the date spinner. It does nothing until showImages has installed a
        // non-empty adapter.
        if (pickupDateSpinner != null
                && pickupDateSpinner.getAdapter() != null
                && pickupDateSpinner.getAdapter().getCount() > 0
                && position < pickupDateSpinner.getAdapter().getCount()) {
            pickupDateSpinner.setSelection(position);
        }
    }

    public final void addInputWatchers() {
        // Each watcher acts in afterTextChanged only. It ignores empty text, so clearing a field
        // does not update the presenter. Otherwise it forwards the raw string and requests an
        // estimate on every edit. For example, typing "12" sends "1" and then "12", each followed
        // by fetchPriceEstimate.
        if (weightInput != null) {
            weightInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    // The field's current text is read rather than the Editable argument; both
                    // hold the same content at this point.
                    if (weightInput.getText() != null && !weightInput.getText().toString().isEmpty() ) {
                        ShippingPresenter.getInstance().setWeight(weightInput.getText().toString());
                        ShippingPresenter.getInstance().fetchPriceEstimate();
                    }
                }
            });
        }

        if (returnInput != null) {
            returnInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    if (returnInput.getText() != null && !returnInput.getText().toString().isEmpty() ) {
                        ShippingPresenter.getInstance().setRambursPrice(returnInput.getText().toString());
                        ShippingPresenter.getInstance().fetchPriceEstimate();
                    }
                }
            });
        }

        if (assuranceInput != null) {
            assuranceInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    if (assuranceInput.getText() != null && !assuranceInput.getText().toString().isEmpty() ) {
                        ShippingPresenter.getInstance().setPackageContent(assuranceInput.getText().toString());
                        ShippingPresenter.getInstance().fetchPriceEstimate();
                    }
                }
            });
        }

        if (numberInput != null) {
            numberInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    if (numberInput.getText() != null && !numberInput.getText().toString().isEmpty() ) {
                        ShippingPresenter.getInstance().setNrPackages(numberInput.getText().toString());
                        ShippingPresenter.getInstance().fetchPriceEstimate();
                    }
                }
            });
        }

        if (lengthInput != null) {
            lengthInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    if (lengthInput.getText() != null && !lengthInput.getText().toString().isEmpty() ) {
                        ShippingPresenter.getInstance().setPackageLength(lengthInput.getText().toString());
                        ShippingPresenter.getInstance().fetchPriceEstimate();
                    }
                }
            });
        }

        if (widthInput != null) {
            widthInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    if (widthInput.getText() != null && !widthInput.getText().toString().isEmpty() ) {
                        ShippingPresenter.getInstance().setPackageWidth(widthInput.getText().toString());
                        ShippingPresenter.getInstance().fetchPriceEstimate();
                    }
                }
            });
        }

        if (heightInput != null) {
            heightInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    if (heightInput.getText() != null && !heightInput.getText().toString().isEmpty() ) {
                        ShippingPresenter.getInstance().setPackageHeight(heightInput.getText().toString());
                        ShippingPresenter.getInstance().fetchPriceEstimate();
                    }
                }
            });
        }
    }

    public final HashMap<String, String> collectPackageFields() {
        // Reads each input's current raw text into a map keyed by the presenter's field names. A
        // view missing from the layout leaves its key absent. The IBAN is collected even while its
        // row is hidden. The terms switch becomes "true" or "false".
        HashMap<String, String> packageFields = new HashMap<>();

        if (weightInput != null) {
            packageFields.put("weight", weightInput.getText().toString());
        }

        if (returnInput != null) {
            packageFields.put("ramburs_price", returnInput.getText().toString());
        }

        if (numberInput != null) {
            packageFields.put("nr_packages", numberInput.getText().toString());
        }

        if (contentInput != null) {
            packageFields.put("package_content", contentInput.getText().toString());
        }

        if (lengthInput != null) {
            packageFields.put("package_length", lengthInput.getText().toString());
        }

        if (widthInput != null) {
            packageFields.put("package_width", widthInput.getText().toString());
        }

        if (heightInput != null) {
            packageFields.put("package_height", heightInput.getText().toString());
        }

        if (ibanInput != null) {
            packageFields.put("iban", ibanInput.getText().toString());
        }

        if (termsSwitch != null) {
            packageFields.put("terms_and_conditions", String.valueOf(termsSwitch.isChecked()));
        }

        return packageFields;
    }

    /**
     * Unlocks the first courier option. hideProgress locks it again.
     */
    @Override
    public void clearForm() {
        // Does nothing until setupCourierServices has created the adapter.
        if (courierServiceAdapter != null) {
            courierServiceAdapter.setFirstLocked(false);
        }
    }

    @Override
    public void hideProgress() {
        // After locking the first option, it selects position 1. Through the spinner listener,
        // that sets the "urgent_envelope" payment type and requests an estimate.
        if (courierServiceAdapter != null) {
            courierServiceAdapter.setFirstLocked(true);
        }

        returnTypeSpinner.setSelection(1);
    }

    // region deep linking on textview
    public void setHtmlWithLinks(TextView view, String url) {
        // Html.fromHtml turns the anchor into a URLSpan. Each one is swapped for a ClickableSpan
        // over the same range, so a tap opens the in-app web view instead of the default link
        // handler. The parameter named url carries the whole label, not just the address.
        Spanned text = Html.fromHtml(url);

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(text);

        URLSpan[] urls = strBuilder.getSpans(0, text.length(), URLSpan.class);

        for (URLSpan span: urls) {
            replaceUrlSpan(strBuilder, span);
        }

        view.setText(strBuilder);

        view.setLinkTextColor(ResourcesCompat.getColor(getResources(), R.color.accent, null));
    }

    public void replaceUrlSpan(SpannableStringBuilder strBuilder, URLSpan span) {
        // Start, end and flags are read before the URLSpan is removed, because a removed span no
        // longer has a position in the builder.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);

        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();

                // The new span keeps its own reference to the URLSpan, so getURL still returns the
                // address after the span leaves the text.
                bundle.putString("url", span.getURL());

                Intent intent = new Intent(getActivity(), ComplexWebViewActivity.class);

                intent.putExtras(bundle);

                startActivity(intent);
            }
        };

        // The new span is set before the old one is removed, using the captured range and flags so
        // the styling boundaries stay identical.
        strBuilder.setSpan(clickable, start, end, flags);

        strBuilder.removeSpan(span);
    }
    //endregion
}
