/*
 * Shows the prices of a courier order once it has been added. The fragment registers with the
 * shared FilterPresenter while attached, binds its views in setupViews, and hands the four prices
 * from its arguments to the presenter. onSubmitted is the callback that writes formatted prices
 * into the views, and onDismissed closes the host activity. The continue button asks the presenter
 * to refresh.
 */
package app.courier.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.listing.FilterPresenter;
import app.orders.view.SubmitResultListener;
import app.ui.KeyboardHidingFragment;

import com.google.firebase.messaging.RemoteMessage;

import ro.carzz.R;

public class AddSuccessCourierFragment extends KeyboardHidingFragment implements SubmitResultListener {
    /**
     * All view fields stay null until setupViews finds them, which is why onSubmitted checks each
     * one before use.
     */
    public Button continueButton;
    public TextView sellerPriceView;
    public TextView buyerPriceView;
    public TextView transportPriceView;
    public TextView returnPriceView;
    public TextView productPriceView;
    public TextView returnPriceLabel;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and cleared in onDetach, so the presenter holds this fragment only while
        // it is attached.
        FilterPresenter.getInstance().attachView(this);
    }

    @Override
    public void onPushReceived(RemoteMessage message, String messageType) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        FilterPresenter.getInstance().detachView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is inflated and setupViews never runs, leaving every view
        // field null.
        if (container == null)
            return null;

        View view = inflater.inflate(R.layout.fragment_add_success_courier_order, container, false);
        setupViews(view, savedInstanceState);
        return view;
    }

    @Override
    public void onSubmitted(String packagePrice, String transportPrice, String returnPrice, String productPrice) {
        // Each price gets one space and the currency string appended, e.g. productPrice "120"
        // shows as "120 " plus the currency; transport, product and return prices are also wrapped
        // in parentheses.
        String currency = getContext().getString(R.string.currencyRon);
        if (sellerPriceView != null) {
            sellerPriceView.setText(packagePrice.concat(" ").concat(currency));
        }
        if (transportPriceView != null) {
            transportPriceView.setText("(".concat(transportPrice).concat(" ").concat(currency).concat(")"));
        }
        if (buyerPriceView != null) {
            buyerPriceView.setText(productPrice.concat(" ").concat(currency));
        }
        if (productPriceView != null) {
            productPriceView.setText("(".concat(productPrice).concat(" ").concat(currency).concat(")"));
        }

        // The return label and its value are shown or hidden together, so both must have been
        // found in the layout.
        if (returnPriceView != null && returnPriceLabel != null) {
            // Only null, empty or the exact text "0.0" hide the return row; "0" or "15" show it,
            // the latter as "(15 " plus the currency and ")".
            if (returnPrice == null || returnPrice.isEmpty() || returnPrice.equals("0.0")) {
                returnPriceLabel.setVisibility(View.GONE);
                returnPriceView.setVisibility(View.GONE);
            } else {
                returnPriceView.setVisibility(View.VISIBLE);
                returnPriceLabel.setVisibility(View.VISIBLE);
                returnPriceView.setText("(".concat(returnPrice).concat(" ").concat(currency).concat(")"));
            }
        }
    }

    public final void setupViews(View rootView, Bundle arguments) {

        if (rootView != null) {
            continueButton = rootView.findViewById(R.id.continue_button);
            sellerPriceView = rootView.findViewById(R.id.package_seller_order_price);
            buyerPriceView = rootView.findViewById(R.id.package_buyer_order_price);
            transportPriceView = rootView.findViewById(R.id.package_transport_price);
            returnPriceView = rootView.findViewById(R.id.package_return_price);
            productPriceView = rootView.findViewById(R.id.product_price);
            returnPriceLabel = rootView.findViewById(R.id.package_return_price_label);
        }

        if (continueButton != null)
            continueButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FilterPresenter.getInstance().refresh();
                    }
                });

        // Prices come from the fragment's own arguments under the keys seller_price, transport,
        // ramburs_price and buyer_price; a missing key yields null, which is passed on unchanged.
        if (getArguments() != null) {
            String sellerPrice = getArguments().getString("seller_price");
            String transportPrice = getArguments().getString("transport");
            String returnPrice = getArguments().getString("ramburs_price");
            String productPrice = getArguments().getString("buyer_price");

            FilterPresenter.getInstance().updateFilters(sellerPrice, transportPrice, returnPrice, productPrice);
        }
    }

    @Override
    public void onDismissed() {
        // Finishes the host activity only when the fragment is still attached to one.
        if (getActivity() != null)
            getActivity().finish();
    }
}
