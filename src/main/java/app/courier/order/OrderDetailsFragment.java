/*
 * Shows the details of one shipment in a form. The constructor gets a city repository, and
 * onCreateView inflates the layout and calls bindViews. bindViews looks up every view, reads the
 * "order" parcelable from the arguments and hands it to the ParcelItemPresenter singleton through
 * onItemSelected. The fragment is attached to that presenter in onAttach and detached in onDetach.
 * onAdRemoved fills the views from a Shipment: it sets plain text, resolves city ids to names,
 * picks labels by string code and shows or hides the extra size block and the IBAN and AWB rows.
 */
package app.courier.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.RemoteMessage;

import app.orders.view.AdRemovalListener;

import app.model.Shipment;

import app.listing.ParcelItemPresenter;
import app.location2.CityItem;
import app.imageloader.ImageLoader;
import app.ui.KeyboardHidingFragment;
import location.CityRepository;

import ro.carzz.R;

/**
 * Order details fragment.
 */
public class OrderDetailsFragment extends KeyboardHidingFragment implements AdRemovalListener {
    /**
     * Product title.
     */
    public TextView productTitle;

    /**
     * Product icon.
     */
    public ImageView productIcon;

    /**
     * AWB.
     */
    public TextView awb;

    /**
     * Sender name.
     */
    public TextView senderName;
    /**
     * Sender phone number.
     */
    public TextView senderPhone;
    /**
     * Sender e-mail.
     */
    public TextView senderEmail;
    /**
     * Sender location.
     */
    public TextView senderLocation;
    /**
     * Sender address.
     */
    public TextView senderAddress;
    /**
     * Sender postal code.
     */
    public TextView senderPostalCode;
    /**
     * Receiver name.
     */
    public TextView receiverName;
    /**
     * Receiver phone number.
     */
    public TextView receiverPhone;

    /**
     * Receiver e-mail.
     */
    public TextView receiverEmail;

    /**
     * Receiver location.
     */
    public TextView receiverLocation;
    /**
     * Receiver address.
     */
    public TextView receiverAddress;
    /**
     * Receiver postal code.
     */
    public TextView receiverPostalCode;
    /**
     * Sender price.
     */
    public TextView senderPrice;

    /**
     * Receiver price.
     */
    public TextView receiverPrice;
    /**
     * Like the fields above, these are assigned only in bindViews and stay null before then, or
     * when onCreateView returns early. That is why onAdRemoved checks each one before use.
     */
    public TextView packagesNumber;
    public TextView packageWeight;
    public TextView returnType;
    public TextView returnPrice;
    public TextView packageType;
    /**
     * Holds the length, width and height rows, and onAdRemoved shows it only for the "big" package
     * type.
     */
    public LinearLayout packageExtraSizeWrapper;
    public TextView packageLength;
    public TextView packageWidth;
    public TextView packageHeight;
    public TextView pickupDate;
    public TextView iban;
    /**
     * Shown and hidden together with iban, depending on whether the shipment has a non-empty IBAN.
     */
    public TextView ibanLabel;
    public TextView assurancePackageValue;
    public TextView verifyPackageValue;
    /**
     * Turns the numeric city ids of sender and receiver into display names in onAdRemoved.
     */
    public CityRepository locationRepository;

    public OrderDetailsFragment() {
        // The repository is created once per fragment instance, through the factory's singleton,
        // so it exists before any view is bound.
        this.locationRepository = CityRepository.CityRepositoryFactory.SdkInitializer.getInstance().createRepository();
    }

    /**
     * Every view lookup comes before the presenter call, so the fields are already set if the
     * shipment is shown in response. With no arguments the presenter gets no order and the views
     * keep their layout content.
     */
    public final void bindViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
        productIcon = view.findViewById(R.id.product_icon);
        productTitle = view.findViewById(R.id.product_title);
        awb = view.findViewById(R.id.awb);

        senderName = view.findViewById(R.id.sender_name);
        senderPhone = view.findViewById(R.id.sender_phone);
        senderEmail = view.findViewById(R.id.sender_email);
        senderLocation = view.findViewById(R.id.sender_location);
        senderAddress = view.findViewById(R.id.sender_address);
        senderPostalCode = view.findViewById(R.id.sender_postal_code);

        receiverName = view.findViewById(R.id.receiver_name);
        receiverPhone = view.findViewById(R.id.receiver_phone);
        receiverEmail = view.findViewById(R.id.receiver_email);
        receiverLocation = view.findViewById(R.id.receiver_location);
        receiverAddress = view.findViewById(R.id.receiver_address);
        receiverPostalCode = view.findViewById(R.id.receiver_postal_code);

        packagesNumber = view.findViewById(R.id.packages_number);
        packageWeight = view.findViewById(R.id.package_weight);
        returnType = view.findViewById(R.id.return_type);
        returnPrice = view.findViewById(R.id.return_price);
        packageType = view.findViewById(R.id.package_type);
        packageExtraSizeWrapper = view.findViewById(R.id.package_extra_size_wrapper);
        packageLength = view.findViewById(R.id.package_length);
        packageWidth = view.findViewById(R.id.package_width);
        packageHeight = view.findViewById(R.id.package_height);
        pickupDate = view.findViewById(R.id.pickup_date);
        iban = view.findViewById(R.id.iban);
        ibanLabel = view.findViewById(R.id.iban_label);
        assurancePackageValue = view.findViewById(R.id.assurance_package_value);
        verifyPackageValue = view.findViewById(R.id.verify_package_value);

        senderPrice = view.findViewById(R.id.sender_price);
        receiverPrice = view.findViewById(R.id.receiver_price);

        if (getArguments() != null) {
            Bundle args = getArguments();
            // Uses the same "order" key under which OrderListFragment.showAdUpdated puts the
            // shipment into the intent extras.
            Shipment order = args.getParcelable("order");
            ParcelItemPresenter.getInstance().onItemSelected(order);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with detachView in onDetach, so the presenter holds a reference to this fragment
        // only while it is attached.
        ParcelItemPresenter.getInstance().attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Without a container no view is inflated and bindViews never runs, so all view fields
        // remain null.
        if (container == null) {
            return null;
        }

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_order_details, container, false);
        bindViews(view, savedInstanceState);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ParcelItemPresenter.getInstance().detachView();
    }

    @Override
    public void onPushReceived(RemoteMessage message, String type) {
    }

    @Override
    public void onAdRemoved(Shipment postAd) {

        // A null shipment leaves every view as it was.
        if (postAd == null) {
            return;
        }

        // Set product icon
        if (productIcon != null) {
            ImageLoader.INSTANCE.loadImage(getContext(), postAd.getPhone(), productIcon, true, null, null, null, null);
        }

        // Set product title
        if (productTitle != null) {
            productTitle.setText(postAd.getPackageContent());
        }

        // With no sender the whole sender block is skipped, and those views keep their previous
        // text.
        if (postAd.getSender() != null) {
            // Set sender name
            if (senderName != null) {
                senderName.setText(postAd.getSender().getName());
            }

            // Set sender phone
            if (senderPhone != null) {
                senderPhone.setText(postAd.getSender().getPhone());
            }

            // Set sender email
            if (senderEmail != null) {
                senderEmail.setText(postAd.getSender().getEmail());
            }

            // Set sender location
            if (senderLocation != null) {
                String postAdSenderLocationId = postAd.getSender().getCityId();
                try {
                    // For example, a city id of "12" looks up city 12; if found, the label becomes
                    // its title, a comma and its county code, as in "Title, CC". A non-numeric or
                    // null id throws NumberFormatException, which is caught, and an unknown id
                    // gives null; both leave the label unchanged.
                    int LocationId = Integer.parseInt(postAdSenderLocationId);
                    CityItem rs = this.locationRepository.getCity(LocationId);
                    if (rs != null) {
                        senderLocation.setText(rs.getTitle().concat(", " + rs.getCountyCode()));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

            // Set sender address
            if (senderAddress != null) {
                senderAddress.setText(postAd.getSender().getAddress());
            }

            // Set sender postal code
            if (senderPostalCode != null) {
                senderPostalCode.setText(postAd.getSender().getPostalCode());
            }

            if (senderPostalCode != null) {
                senderPostalCode.setText(postAd.getSender().getPostalCode());
            }
        }

        // With no receiver the receiver views are skipped.
        if (postAd.getReceiver() != null) {
            // Set receiver name
            if (receiverName != null) {
                receiverName.setText(postAd.getReceiver().getName());
            }

            // Set receiver phone
            if (receiverPhone != null) {
                receiverPhone.setText(postAd.getReceiver().getPhone());
            }

            // Set receiver email
            if (receiverEmail != null) {
                receiverEmail.setText(postAd.getReceiver().getEmail());
            }

            // Set receiver location
            if (receiverLocation != null) {
                String postAdReceiverLocationId = postAd.getReceiver().getCityId();
                try {
                    // Same parse and lookup as for the sender, with the same outcomes for bad,
                    // null or unknown ids.
                    int LocationId = Integer.parseInt(postAdReceiverLocationId);
                    CityItem rs = this.locationRepository.getCity(LocationId);
                    if (rs != null) {
                        receiverLocation.setText(rs.getTitle().concat(", " + rs.getCountyCode()));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

            // Set receiver address
            if (receiverAddress != null) {
                receiverAddress.setText(postAd.getReceiver().getAddress());
            }

            // Set receiver postal code
            if (receiverPostalCode != null) {
                receiverPostalCode.setText(postAd.getReceiver().getPostalCode());
            }

            if (receiverPostalCode != null) {
                receiverPostalCode.setText(postAd.getReceiver().getPostalCode());
            }
        }

        // Set packages number.
        if (packagesNumber != null) {
            // Numeric values are converted with String.valueOf, so a count of 2 shows as "2".
            packagesNumber.setText(String.valueOf(postAd.getPackageCount()));
        }

        // Set package weight.
        if (packageWeight != null) {
            packageWeight.setText(String.valueOf(postAd.getWeight()));
        }

        // Set return type
        if (returnType != null) {
            String returnTypeText = "";
            // Maps the three known payment codes to localized labels. Any other code leaves
            // returnTypeText empty, which clears a previously shown label.
            switch (postAd.getPaymentType()) {
                case "fan_account":
                    returnTypeText = getString(R.string.account_fan_list_item);
                    break;
                case "fan_envelope":
                    returnTypeText = getString(R.string.envelope_fan_list_item);
                    break;
                case "urgent_envelope":
                    returnTypeText = getString(R.string.envelope_cargus_list_item);
                    break;
            }
            returnType.setText(returnTypeText);
        }

        // Set package type
        if (packageType != null) {
            // "small" hides the size block, while "big" shows it and fills in the three
            // dimensions. Any other value changes neither the type text nor the block's
            // visibility.
            switch (postAd.getPackageType()) {
                case "small":
                    packageType.setText(getString(R.string.normal_pack_button));
                    if (packageExtraSizeWrapper != null) {
                        packageExtraSizeWrapper.setVisibility(View.GONE);
                    }

                    break;
                case "big":
                    packageType.setText(getString(R.string.big_pack_button));

                    if (packageExtraSizeWrapper != null) {
                        packageExtraSizeWrapper.setVisibility(View.VISIBLE);

                        if (packageLength != null) {
                            packageLength.setText(String.valueOf(postAd.getPackageLength()));
                        }

                        if (packageWidth != null) {
                            packageWidth.setText(String.valueOf(postAd.getPackageWidth()));
                        }

                        if (packageHeight != null) {
                            packageHeight.setText(String.valueOf(postAd.getPackageHeight()));
                        }
                    }
                    break;
            }
        }

        // Set return price
        if (returnPrice != null) {
            // Shows the raw getRamburs value. receiverPrice, set further down, shows the same
            // value with the currency appended.
            returnPrice.setText(postAd.getRamburs());
        }

        // Set shipment pickup date
        if (pickupDate != null) {
            // With date D, start S and end E the text becomes "D / S - E".
            StringBuilder date = new StringBuilder();
            date.append(postAd.getDate());
            date.append(" / ");
            date.append(postAd.getTimeStart());
            date.append(" - ");
            date.append(postAd.getTimeEnd());

            pickupDate.setText(date.toString());
        }

        // Set IBAN associated
        if (iban != null) {
            // The IBAN and its label are shown only for a non-null, non-empty IBAN; otherwise both
            // are hidden, so no empty row remains.
            if (postAd.getIban() != null && !postAd.getIban().isEmpty()) {
                iban.setVisibility(View.VISIBLE);
                ibanLabel.setVisibility(View.VISIBLE);
                iban.setText(postAd.getIban());
            } else {
                ibanLabel.setVisibility(View.GONE);
                iban.setVisibility(View.GONE);
            }
        }

        // Set package assurance value
        if (assurancePackageValue != null) {
            assurancePackageValue.setText(String.valueOf(postAd.getDeclaredValue()));
        }

        // Set package verification option
        if (verifyPackageValue != null) {
            // Turns the boolean into the localized yes or no string.
            if (postAd.isOpenPackage()) {
                verifyPackageValue.setText(getContext().getString(R.string.yes));
            } else {
                verifyPackageValue.setText(getContext().getString(R.string.no));
            }
        }

        // Set AWB content
        if (awb != null) {
            // A non-empty note is formatted through the awb_details string and shown; an empty
            // note hides the row.
            if (!postAd.getNote().isEmpty()) {
                awb.setText(getString(R.string.awb_details, postAd.getNote()));
                awb.setVisibility(View.VISIBLE);
            } else {
                awb.setVisibility(View.GONE);
            }
        }

        // The currency text is read once and used by both price rows. For example, a remark of
        // "25" shows as "25 " followed by that text.
        String currency = getContext().getString(R.string.currencyRon);

        // Set sender price.
        if (senderPrice != null) {
            senderPrice.setText(postAd.getRemark() + " " + currency);
        }

        // Set receiver price.
        if (receiverPrice != null) {
            receiverPrice.setText(postAd.getRamburs() + " " + currency);
        }
    }
}
