/*
 * Shows a promotion checkout screen built from a Cart: the ad header, a free-package view, one
 * view per "single" or "multiple" package and one equal-width view per payment method. The Cart
 * and ad fields come from the arguments on a fresh start or from the saved state after recreation.
 * Package and payment views are bound with the shared Cart, this fragment and the shared listener
 * list. onRefresh calls update on each listener, then recomputes the promote button label and
 * whether the payment section shows. bindViews must run before refreshViews and onRefresh, because
 * they use the view fields and the list it creates. Tapping the promote button returns the Cart to
 * the calling activity with RESULT_OK and finishes it.
 */
package app.promotion2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsTracker;
import app.promo.view.MultiPackagePromotionView;
import app.promo.view.PaymentTypeView;
import app.promo.view.SinglePackageView;
import app.ui.KeyboardHidingFragment;

import commerce.Cart;
import commerce.PromotionPackage;
import commerce.PromotionPayment;

import app.imageloader.ImageLoader;

import listeners.PromotionListener;
import listeners.Refreshable;

import ro.carzz.R;
import ro.cylavel.promotion.ui.views.FreePackageView;

import java.util.ArrayList;

public class PromotionFragment extends KeyboardHidingFragment
        implements Refreshable, View.OnClickListener {

    /**
     * The Cart being configured; when neither the arguments nor the saved state hold one it stays
     * null, and the package, payment and button updates return early.
     */
    public Cart promotion;

    /**
     * Passed to every bound package and payment view; bindViews creates it empty and onRefresh
     * walks it, doing nothing while it is still null.
     */
    public ArrayList<PromotionListener> listeners;

    /**
     * Header title and image source; onSaveInstanceState writes them only when non-empty, so an
     * empty value comes back as null after recreation.
     */
    public String adTitle;
    public String adImage;

    public Button promoteButton;

    // views
    public LinearLayout adWrapper;
    public ImageView adIcon;
    public TextView adTitleView;

    public FreePackageView freePackageView;
    public LinearLayout packagesWrapper;

    public TextView paymentsTitleView;
    public LinearLayout paymentsWrapper;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onPushReceived(com.google.firebase.messaging.RemoteMessage message, String rawIncomingData) {

    }

    /**
     * Used by addPackageViews for packages of type "multiple"; the view is bound to the shared
     * Cart, this fragment and the listener list.
     */
    public final MultiPackagePromotionView createMultiplePackageView(PromotionPackage item) {
        MultiPackagePromotionView view = new MultiPackagePromotionView(getContext());
        view.bind(promotion, item, this, listeners);
        return view;
    }

    public final SinglePackageView createSinglePackageView(PromotionPackage item) {
        SinglePackageView view = new SinglePackageView(getContext());
        view.bind(promotion, item, this, listeners);
        return view;
    }


    /**
     * A null view returns before anything is bound. With no saved state the values come from the
     * arguments, otherwise from the bundle written by onSaveInstanceState under the same three
     * keys.
     */
    public final void bindViews(View view, Bundle savedInstanceState) {
        if (view == null) {
            return;
        }

        // A fresh list on each bind, so listeners held from an earlier view are dropped before the
        // new views are bound with it.
        listeners = new ArrayList<>();

        if (savedInstanceState == null) {
            if (getArguments() != null) {
                promotion = getArguments().getParcelable("promotion");
                adTitle = getArguments().getString("ad_title");
                adImage = getArguments().getString("ad_image");
            }
        } else {
            promotion = savedInstanceState.getParcelable("promotion");
            adTitle = savedInstanceState.getString("ad_title");
            adImage = savedInstanceState.getString("ad_image");
        }

        // bind ad header views
        adWrapper = view.findViewById(R.id.ad_wrapper);
        adIcon = view.findViewById(R.id.ad_icon);
        adTitleView = view.findViewById(R.id.ad_title);

        // bind packages views
        freePackageView = view.findViewById(R.id.promotion_free_package_view);

        TextView packagesTitleView = view.findViewById(R.id.promotion_packages_list_title_view);

        packagesWrapper = view.findViewById(R.id.promotion_packages_wrapper_view);

        // bind payments views
        paymentsTitleView = view.findViewById(R.id.promotion_payments_list_title_view);

        paymentsWrapper = view.findViewById(R.id.promotion_payments_wrapper_view);

        // bind buttons
        promoteButton = view.findViewById(R.id.promote_button);
        promoteButton.setOnClickListener(this);

        // Must follow the findViewById calls, because refreshViews writes to adWrapper, the
        // wrappers and the button.
        refreshViews();

    }

    @Override
    public void onClick(View v) {
        // The current Cart goes back under the same "promotion" key that the arguments use.
        if (v.getId() == R.id.promote_button) {
            // return the selected promotion to the calling activity
            Intent returnIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("promotion", promotion);
            returnIntent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container nothing is inflated and bindViews never runs, so listeners stays null
        // and onRefresh returns early.
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(
                R.layout.fragment_promotion_layout, container, false);

        bindViews(view, savedInstanceState);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // analytics
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "Promotions");

        // Runs on every resume, the first included, so the listener views and the button label are
        // recomputed from the Cart after returning from another screen.
        onRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only non-null, non-empty values are written; bindViews reads a missing key back as null.
        if (promotion != null) {
            outState.putParcelable("promotion", promotion);
        }

        if (adTitle != null && !adTitle.isEmpty()) {
            outState.putString("ad_title", adTitle);
        }

        if (adImage != null && !adImage.isEmpty()) {
            outState.putString("ad_image", adImage);
        }
    }

    // header

    public final void updateAdHeader() {
        boolean isValidTitle = adTitle != null && !adTitle.isEmpty();
        boolean isValidIcon = adImage != null && !adImage.isEmpty();

        // A null or empty title hides the whole header even when an image is set, so the image is
        // loaded only when the title is shown.
        if (!isValidTitle) {
            // hide header
            adWrapper.setVisibility(View.GONE);
            return;
        }

        // show ad header views
        adWrapper.setVisibility(View.VISIBLE);

        // bind ad title
        adTitleView.setText(adTitle);
        adTitleView.setVisibility(View.VISIBLE);

        // bind icon
        if (isValidIcon) {
            // load icon
            ImageLoader.INSTANCE.loadImage(getContext(), adImage, adIcon, true, null, null, null, null);
        }
    }

    // content

    public final void refreshViews() {
        // update header
        updateAdHeader();

        // add valid payment views
        addPaymentViews();

        // bind free package
        updateFreePackage();

        // add up valid packages
        addPackageViews();

        // Payment visibility and the button label are derived from the package state, so they run
        // after all views have been added.
        updatePaymentVisibility();

        updatePromoteButton();

    }

    // update free package data
    public final void updateFreePackage() {
        if (promotion == null) {
            return;
        }

        PromotionPackage item = null;
        // Only the first package of type "free" is looked for; the view is bound to the whole
        // Cart, not to that item, and is hidden when no such package exists.
        for (PromotionPackage packageItem : promotion.getItems()) {
            if (packageItem.getType().equals("free")) {
                item = packageItem;
                break;
            }
        }

        if (item != null) {
            freePackageView.bind(promotion, this, listeners);
        } else {
            // free package not found
            freePackageView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRefresh() {
        if (listeners == null) {
            return;
        }
        // Each listener refreshes its own view from the Cart first, then the fragment-level button
        // and payment section are recomputed from the same state.
        for (PromotionListener listener : listeners) {
            listener.update();
        }
        updatePromoteButton();
        updatePaymentVisibility();
    }

    public final void addPackageViews() {
        if (promotion == null) {
            return;
        }

        // Types other than "single" and "multiple", such as "free" (handled by updateFreePackage),
        // produce no view and are skipped.
        for (PromotionPackage item : promotion.getItems()) {
            // create a view
            View view = null;

            switch (item.getType()) {
                case "single":
                    view = createSinglePackageView(item);
                    break;
                case "multiple":
                    view = createMultiplePackageView(item);
                    break;
            }

            if (view != null) {
                // add this view to packages wrapper
                packagesWrapper.addView(view);
            }
        }
    }

    public final void addPaymentViews() {
        if (promotion == null) {
            return;
        }

        // Each method gets width 0 and weight 1, so the methods share the row equally; with three
        // methods each takes a third. The view is tagged with its method key.
        for (PromotionPayment item : promotion.getPaymentMethods()) {

            PaymentTypeView view = new PaymentTypeView(getContext());

            LinearLayout.LayoutParams sectionItemParams = new
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            sectionItemParams.weight = 1;

            view.setLayoutParams(sectionItemParams);
            view.setTag(item.getKey());
            view.bind(promotion, item, this, listeners);

            // add this view to payments wrapper
            paymentsWrapper.addView(view);
        }
    }

    public final void updatePaymentVisibility() {
        if (promotion == null || paymentsWrapper == null) {
            return;
        }

        // Payments show only if at least one selected package is not "free"; with only the free
        // package selected, or none, the title and wrapper are hidden.
        boolean shouldShowPayments = false;

        for (PromotionPackage packageItem : promotion.getItems()) {
            if (!packageItem.isSelected()) continue;
            if (packageItem.getType().equals("free")) continue;

            shouldShowPayments = true;
            break;
        }

        //Set Payment visibility
        if (shouldShowPayments == true) {
            paymentsTitleView.setVisibility(View.VISIBLE);
            paymentsWrapper.setVisibility(View.VISIBLE);
        } else {
            paymentsTitleView.setVisibility(View.GONE);
            paymentsWrapper.setVisibility(View.GONE);
        }
    }

    public final void updatePromoteButton() {
        if (promoteButton == null || promotion == null) {
            return;
        }

        // String resources need a context, so the label is left unchanged while detached.
        if (getContext() != null) {
            // The price shown is the Cart total for the default payment method's key.
            String method = promotion.getDefaultPaymentMethod().getKey();
            float price = promotion.totalFor(method);

            String priceString = "";
            // A total of exactly 0 shows the no-promotion text; otherwise the float is formatted
            // with String.valueOf (15.0f gives "15.0") and placed into the price string.
            if (price != 0) {
                priceString = String.valueOf(price);
                priceString = getContext().getString(R.string.promote_with_price, priceString);
            } else {
                priceString = getContext().getString(R.string.no_promote);
            }

            promoteButton.setText(priceString);
        }
    }
}
