/*
 * Second promotion step screen: it shows an ad's promotion packages, its payment methods and the
 * running total, then sends the user's choice on. One shared AdPostPresenter drives it. The
 * fragment attaches to it in onAttach, copies its launch arguments into it and calls load in
 * initViews, and detaches in onDetach. The presenter answers through the AdActionsListener
 * methods: showAdDetails rebuilds payments, packages and total from a Cart on the main thread, and
 * updateAd refreshes each entry in paymentItems and then the total. Every package and payment view
 * is bound to the same paymentItems list and to this fragment.
 */
package app.promotion2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.gridlayout.widget.GridLayout;

import com.google.firebase.messaging.RemoteMessage;

import app.ads.listeners.AdActionsListener;
import app.ads.post.AdPostPresenter;
import app.callback.Callback;
import commerce.Cart;
import commerce.FilterableItem;
import commerce.PromotionPackage;
import commerce.PromotionPayment;
import commerce.UserSession;
import listeners.PromotionListener;
import listeners.Refreshable;
import app.promo.view.MultiPackagePromotionView;
import app.promo.view.PaymentTypeView;
import app.promo.view.PromoBundleItemView;
import app.promo.view.BundleTipsView;
import app.promo.view.PublishPackageView;
import app.promo.view.SinglePackageView;
import app.ui.KeyboardHidingFragment;
import ro.cylavel.user.UserUtils;
import ro.cylavel.common.AppUtils;

import ro.carzz.R;
import ro.cylavel.ads.ui.activities.AddAdSuccessActivity;
import ro.cylavel.webviews.ui.activities.ComplexWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class PromoStepTwoFragment extends KeyboardHidingFragment implements AdActionsListener, Refreshable, View.OnClickListener {
    //views
    public LinearLayout promotionPaymentsWrapper;
    /**
     * Clicks go to this fragment's onClick; the button is enabled only while updateTotalPrice
     * computes a non-zero total.
     */
    public Button promoteButton;
    /**
     * Clicks go through onClick to the presenter's showForm; setLoading(true) hides it and
     * setLoading(false) shows it again.
     */
    public TextView skipPromotionView;
    /**
     * Shown in place of both price labels when the total is zero; see showTotalPrice.
     */
    public ImageView cartIcon;
    public TextView totalPriceLabel;
    public TextView totalPriceCurrencyLabel;
    /**
     * refreshAds makes this overlay visible and clearAds hides it; both skip it when the layout
     * lacks it.
     */
    public LinearLayout loadingWrapper;

    public ImageView bannerImage;
    public LinearLayout promoBundleSection;
    public FrameLayout promoBundleTop;
    /**
     * Two-column grid that holds every bundle item after the first; buildPromoBundle sets its row
     * count from the item count.
     */
    public GridLayout promoBundlePackList;
    public LinearLayout adsPackagesSection;
    public LinearLayout adsPackagesList;

    /**
     * Flips servicesExpanded through toggleIndividualServices; it is hidden when exactly one
     * individual service is built.
     */
    public Button toggleServicesButton;
    // container layout for services section
    public LinearLayout individualServicesSection;
    // Default collapsed state (hidden)
    public boolean servicesExpanded = false;

    /**
     * Holds every built package view whose mode is not "publish", and its visibility follows
     * servicesExpanded.
     */
    public LinearLayout individualServicesList;
    public ImageView individualServicesImage;
    public TextView individualServicesTitle;
    public CardView individualServicesDescription;

    //models
    public ArrayList<PromotionListener> paymentItems;

    @Override
    public void authenticate(String accessToken, Callback<Boolean> completionBlock) {
        // Login needs an Activity; without one the callback gets a failure at once and no login is
        // tried.
        if (getActivity() != null) {
            UserUtils.loginWithToken(getActivity(), accessToken, completionBlock);

        } else {
            completionBlock.failure(new Exception("Activity is null"));
        }
    }

    @Override
    public void openAdUrl(String url) {
        bannerImage.setVisibility(View.GONE);
    }

    public void onSkipPromotion() {
        AdPostPresenter.getInstance().showForm();
    }

    public void showForm() {
        AdPostPresenter.getInstance().showForm();
    }


    /**
     * Lays out one bundle package. The first item fills promoBundleTop at full width, and the rest
     * fill promoBundlePackList two per row. Both containers are emptied first, so each call
     * replaces what an earlier bundle drew. Nothing is drawn when the layout has no
     * promoBundlePackList.
     */
    public final void buildPromoBundle(Cart cart, PromotionPackage promotionPackage) {
        if (promoBundlePackList == null) {
            return;
        }
        promoBundleSection.setVisibility(View.VISIBLE);
        promoBundleTop.removeAllViews();
        promoBundlePackList.removeAllViews();
        promoBundlePackList.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        int size = 2;
        promoBundlePackList.setColumnCount(size);
        // Integer division: 5 items give 2 rows, enough for the 4 grid items after the top one,
        // and 4 items also give 2 rows for 3 grid items.
        promoBundlePackList.setRowCount(promotionPackage.getItems().size() / 2);

        for (int i = 0; i < promotionPackage.getItems().size(); i++) {
            FilterableItem item = (FilterableItem) promotionPackage.getItems().get(i);
            PromoBundleItemView packageView = new PromoBundleItemView(requireContext());
            // The flag is true only for the first item, which is the one placed on top.
            packageView.bind(cart, promotionPackage, item, this, i == 0, paymentItems);
            if (i == 0) {
                packageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                promoBundleTop.addView(packageView);

            } else {
                // remaining items go into a two-column grid
                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Zero width with column weight 1 makes the two columns split the grid width
                // equally instead of sizing to their content.
                param.width = 0;
                // Grid slots count from the item after the top one: item 1 goes to row 0 col 0,
                // item 2 to row 0 col 1, item 3 to row 1 col 0, and so on.
                int index = i - 1;
                int col = index % 2;
                int row = index / 2;
                param.columnSpec = GridLayout.spec(col, 1, 1f);
                param.rowSpec = GridLayout.spec(row, 1, 1f);

                promoBundlePackList.addView(packageView, param);
            }
        }

        BundleTipsView tipsView = new BundleTipsView(getContext());
        tipsView.bind(promotionPackage, PromoStepTwoFragment::ignoreVisibility, paymentItems);
    }

    public static void ignoreVisibility(boolean v) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers this fragment as the view of the singleton presenter; onDetach undoes this, so
        // the two calls must stay paired.
        AdPostPresenter.getInstance().attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // Reset runs only on a fresh start, before the container check, so presenter state is
        // cleared even when no view is made.
        if (state == null) {
            AdPostPresenter.getInstance().reset();
        }
        // With a null container no view is made, so initViews, and the presenter load inside it,
        // do not run.
        if (container == null) {
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_promo_step_two, container, false);
        initViews(rootView, state);
        return rootView;
    }

    /**
     * Looks up every view and wires the click listeners. On a fresh start only, it copies the
     * launch arguments into the presenter and then calls load. On a restore the arguments are not
     * read again, and the presenter is only asked to updateLoadingState.
     */
    public final void initViews(View rootView, Bundle savedState) {
        loadingWrapper = rootView.findViewById(R.id.loading_wrapper);
        bannerImage = rootView.findViewById(R.id.banner);
        // Dynamic package rendering view containers
        promoBundleSection = rootView.findViewById(R.id.promo_bundle_section);
        promoBundleTop = rootView.findViewById(R.id.promo_bundle_top);
        promoBundlePackList = rootView.findViewById(R.id.promo_bundle_pack_list);
        adsPackagesSection = rootView.findViewById(R.id.ads_packages_section);
        adsPackagesList = rootView.findViewById(R.id.ads_packages_list);
        individualServicesSection = rootView.findViewById(R.id.individual_services_section);
        individualServicesList = rootView.findViewById(R.id.individual_services_list);
        individualServicesImage = rootView.findViewById(R.id.individual_services_section_image);
        individualServicesTitle = rootView.findViewById(R.id.individual_services_section_title);
        individualServicesDescription = rootView.findViewById(R.id.individual_services_section_description);
        toggleServicesButton = rootView.findViewById(R.id.toggle_individual_services_button);
        // Promotion payment views
        promotionPaymentsWrapper = rootView.findViewById(R.id.promotion_payments_wrapper_view);
        promoteButton = rootView.findViewById(R.id.promote_button);
        skipPromotionView = rootView.findViewById(R.id.skip_promotion);
        cartIcon = rootView.findViewById(R.id.cart_icon);
        totalPriceLabel = rootView.findViewById(R.id.total_price_label);
        totalPriceCurrencyLabel = rootView.findViewById(R.id.total_price_currency_label);

        // A new list is made each time the view is created; every bound package and payment view
        // gets this same instance, and updateAd walks it.
        paymentItems = new ArrayList<>();
        if (promoteButton != null) {
            promoteButton.setOnClickListener(this);
        }
        if (skipPromotionView != null) {
            skipPromotionView.setOnClickListener(this);
        }
        // Unlike the promote and skip views this button has no null check, so the layout must
        // contain it.
        toggleServicesButton.setOnClickListener(this::toggleIndividualServices);
        if (savedState == null) {
            if (getArguments() != null) {
                // Read first but applied after the optional values; it is passed to setCategoryId
                // even when it is absent, as null.
                String categoryId = getArguments().getString("category_id");
                if (getArguments().getString("action") != null) {
                    String action = getArguments().getString("action");
                    AdPostPresenter.getInstance().setAction(action);
                }
                // The same key carries the source back out in submitAd and publishAd.
                if (getArguments().getString("paywall_app_title") != null) {
                    String source = getArguments().getString("paywall_app_title");
                    AdPostPresenter.getInstance().setSource(source);
                }
                if (getArguments().getString("ad_id") != null) {
                    String adId = getArguments().getString("ad_id");
                    AdPostPresenter.getInstance().setAdId(adId);
                }
                // ad_details becomes the presenter's title; submitAd and publishAd write their
                // title argument back under this key.
                if (getArguments().getString("ad_details") != null) {
                    String title = getArguments().getString("ad_details");
                    AdPostPresenter.getInstance().setTitle(title);
                }
                if (getArguments().getString("message") != null) {
                    String defaultMessage = getArguments().getString("message");
                    AdPostPresenter.getInstance().setDefaultMessage(defaultMessage);
                }

                AdPostPresenter.getInstance().setCategoryId(categoryId);
                if (getArguments().getSerializable("paywall") != null) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> userInfo = (HashMap<String, String>) getArguments().getSerializable("paywall");
                    // An empty paywall map is treated like a missing one, so no UserSession is
                    // made.
                    if (userInfo != null && !userInfo.isEmpty()) {
                        UserSession user = new UserSession(userInfo);
                        AdPostPresenter.getInstance().setPaywall(user);
                    }
                }
                // The instanceof check skips a serializable of another type instead of failing the
                // cast; only the map type is checked, not its key and value types.
                if (getArguments().getSerializable("extraParams") != null && (getArguments().getSerializable("extraParams") instanceof HashMap<?, ?>)) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> extraParams = (HashMap<String, String>) getArguments().getSerializable("extraParams");
                    AdPostPresenter.getInstance().setExtraParams(extraParams);
                }
                // Runs after every setter, so the load sees the action, source, ad id, title,
                // message, category, paywall and extra params set above. Without arguments nothing
                // is loaded.
                AdPostPresenter.getInstance().load();
            }
        } else {
            AdPostPresenter.getInstance().updateLoadingState();
        }


        // Applies servicesExpanded, which is false in a new instance, so the services list starts
        // hidden.
        updateServicesVisibility();
    }

    private void toggleIndividualServices(View view) {
        servicesExpanded = !servicesExpanded;
        updateServicesVisibility();
    }

    public final void updateServicesVisibility() {
        if (servicesExpanded) {
            individualServicesList.setVisibility(View.VISIBLE);
        } else {
            individualServicesList.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the package lists from the cart. Packages whose status is "active" are skipped,
     * type "bundle" goes to buildPromoBundle, and each remaining package gets a view chosen by its
     * mode. Only mode "publish" lands in adsPackagesList; every other built view, including a
     * "single" package of type publish, lands in individualServicesList. The two counts then
     * decide which sections show. A null cart leaves the screen as it was.
     */
    public final void buildAdsPackages(Cart cart) {
        if (cart == null) {
            return;
        }
        adsPackagesList.removeAllViews();
        individualServicesList.removeAllViews();

        int adsPackageCount = 0;
        int individualServicesCount = 0;
        for (PromotionPackage promotionPackage : cart.getItems()) {
            // Status, type and mode are compared case-sensitively here, while the publish type
            // check below ignores case.
            if (promotionPackage.getCurrentStatus().equals("active")) {
                continue;
            }
            if (promotionPackage.getType().equals("bundle")) {
                buildPromoBundle(cart, promotionPackage);

            } else {
                android.widget.FrameLayout packageView = null;
                // A mode other than single, publish or multiple leaves packageView null, so that
                // package is neither shown nor counted.
                switch (promotionPackage.getMode()) {
                    case "single":
                        if (promotionPackage.getType().equalsIgnoreCase("publish")) {
                            packageView = createPromotionView(cart, promotionPackage);
                        }
                        else {
                            packageView = createBundleView(cart, promotionPackage);
                        }
                        break;
                    case "publish":
                        packageView = createPromotionView(cart, promotionPackage);
                        break;
                    case "multiple":
                        packageView = createIndividualServiceView(cart, promotionPackage);
                        break;
                }
                if (packageView != null) {
                    if (promotionPackage.getMode().equals("publish")) {
                        adsPackageCount++;
                        adsPackagesList.addView(packageView);

                    } else {
                        individualServicesCount++;
                        individualServicesList.addView(packageView);
                    }
                }
            }
        }
        if (adsPackageCount > 0) {
            adsPackagesSection.setVisibility(View.VISIBLE);
        }
        else {
            adsPackagesSection.setVisibility(View.GONE);
        }

        if (individualServicesCount > 0) {
            individualServicesSection.setVisibility(View.VISIBLE);
        }
        else {
            individualServicesSection.setVisibility(View.GONE);
        }

        // auto expand services
        if (individualServicesCount == 1) {
            // With exactly one service the header image, title, description and toggle are hidden.
            // With zero or several services, servicesExpanded keeps whatever value it already had.
            toggleServicesButton.setVisibility(View.GONE);
            individualServicesImage.setVisibility(View.GONE);
            individualServicesTitle.setVisibility(View.GONE);
            individualServicesDescription.setVisibility(View.GONE);

            servicesExpanded = true;
            updateServicesVisibility();
        }
    }

    /**
     * The three builders differ only in the view class. Each binds its view to the cart, the
     * package, this fragment and the shared paymentItems list, and returns the view unattached so
     * buildAdsPackages can place it.
     */
    public final MultiPackagePromotionView createIndividualServiceView(Cart cart, PromotionPackage promotionPackage) {
        MultiPackagePromotionView packageView = new MultiPackagePromotionView(getContext());
        packageView.bind(cart, promotionPackage, this, paymentItems);
        return packageView;
    }

    public final PublishPackageView createPromotionView(Cart cart, PromotionPackage promotionPackage) {
        PublishPackageView packageView = new PublishPackageView(getContext());
        packageView.bind(cart, promotionPackage, this, paymentItems);
        return packageView;
    }

    public final SinglePackageView createBundleView(Cart cart, PromotionPackage promotionPackage) {
        SinglePackageView packageView = new SinglePackageView(getContext());
        packageView.bind(cart, promotionPackage, this, paymentItems);
        return packageView;
    }

    /**
     * Rebuilds the payment row with one PaymentTypeView per payment method, tagged with the method
     * key and in cart order. A null cart leaves the row as it was.
     */
    public final void buildPromotionPayments(Cart cart) {
        if (cart == null) {
            return;
        }
        promotionPaymentsWrapper.removeAllViews();

        for (PromotionPayment paymentMethod : cart.getPaymentMethods()) {
            PaymentTypeView paymentTypeView = new PaymentTypeView(getContext());
            paymentTypeView.setTag(paymentMethod.getKey());
            promotionPaymentsWrapper.addView(paymentTypeView);
            // Params are set after addView; zero width with weight 1 gives every method the same
            // share, so three methods take a third each.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            paymentTypeView.setLayoutParams(params);

            paymentTypeView.bind(cart, paymentMethod, this, paymentItems);
        }
    }

    /**
     * The total is the cart's amount for the default payment method key; with no cart or no
     * default method it stays 0. A zero total disables promote, and any other total enables it.
     * Returns early when the button is missing or the fragment has no context.
     */
    public final void updateTotalPrice(Cart cart) {
        if (promoteButton == null || getContext() == null) {
            return;
        }
        float total = 0;
        if (cart != null && cart.getDefaultPaymentMethod() != null) {
            total = cart.totalFor(cart.getDefaultPaymentMethod().getKey());
        }
        boolean enablePromote = true;
        if (total == 0) {
            enablePromote = false;
        } else {
            String displayedPostTotal = String.valueOf(total);
        }
        promoteButton.setEnabled(enablePromote);
        showTotalPrice(total);
    }

    /**
     * Exact comparison with 0f. The label uses String.valueOf, so 12.5f shows "12.5" and 10f shows
     * "10.0".
     */
    public final void showTotalPrice(float total) {
        if (total == 0f) {
            cartIcon.setVisibility(View.VISIBLE);
            totalPriceLabel.setVisibility(View.GONE);
            totalPriceCurrencyLabel.setVisibility(View.GONE);
        } else {
            totalPriceLabel.setText(String.valueOf(total));
            cartIcon.setVisibility(View.GONE);
            totalPriceLabel.setVisibility(View.VISIBLE);
            totalPriceCurrencyLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called with a changed cart: each listener in paymentItems updates before the total is
     * recomputed. Does nothing before initViews has made the list.
     */
    @Override
    public void updateAd(Cart cart) {
        if (paymentItems == null) {
            return;
        }
        for (PromotionListener listener : paymentItems) {
            listener.update();
        }
        updateTotalPrice(cart);
    }

    /**
     * A package or payment view changed the cart: the presenter hands its cart back to updateAd.
     */
    @Override
    public void onRefresh() {
        AdPostPresenter.getInstance().showDetails();
    }

    /**
     * The Handler is bound to the main looper, so the visibility change runs on the main thread
     * whichever thread calls; it runs on a later pass of the loop, not inside this call.
     */
    @Override
    public void setLoading(boolean isLoading) {
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                skipPromotionView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            }
        }.sendEmptyMessage(0);
    }

    /**
     * Shows the loading overlay, which clearAds hides again.
     */
    @Override
    public void refreshAds() {
        if (loadingWrapper != null) {
            loadingWrapper.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearAds() {
        if (loadingWrapper != null) {
            loadingWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * With payment available, opens the success screen with payed false and the given action,
     * title, paywall flag, source and message. Without payment, it only sets RESULT_CANCELED for
     * the caller. Either way the host activity finishes. With no activity nothing happens.
     */
    @Override
    public void submitAd(String action, boolean isPaymentAvailable, Cart cart, String adDetailsTitle, boolean hasPaywall, String source, String defaultMessage) {
        if (getActivity() != null) {
            Bundle bundle = new Bundle();
            if (isPaymentAvailable) {
                Intent intent = new Intent(getActivity(), AddAdSuccessActivity.class);
                bundle.putString("action", action);
                bundle.putString("ad_details", adDetailsTitle);
                bundle.putBoolean("has_paywall", hasPaywall);
                bundle.putBoolean("payed", false);
                bundle.putString("paywall_app_title", source);
                bundle.putString("message", defaultMessage);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                getActivity().setResult(Activity.RESULT_CANCELED, intent);
            }
            getActivity().finish();
        }
    }

    /**
     * Opens the same success screen as submitAd, but with payed true and isFromAdd true only when
     * action is exactly "add"; action must not be null. The host is finished after the launch when
     * one is present.
     */
    @Override
    public void publishAd(String action, String successMessage, String adDetailsTitle, boolean hasPaywall, String source) {
        Intent intent = new Intent(getContext(), AddAdSuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putBoolean("isFromAdd", action.equals("add"));
        bundle.putString("ad_details", adDetailsTitle);
        bundle.putBoolean("has_paywall", hasPaywall);
        bundle.putBoolean("payed", true);
        bundle.putString("paywall_app_title", source);
        bundle.putString("message", successMessage);
        intent.putExtras(bundle);
        startActivity(intent);
        if(getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Opens the payment page in ComplexWebViewActivity with the extras that
     * AppUtils.createPromoBundle builds from the url, plus the add flag, action and ad details,
     * then finishes the host. action must not be null.
     */
    @Override
    public void openPaymentWebView(String url, String action, String adDetails) {
        Intent intent = new Intent(getActivity(), ComplexWebViewActivity.class);
        intent.putExtras(AppUtils.createPromoBundle(url));
        intent.putExtra("isFromAdd", action.equals("add"));
        intent.putExtra("action", action);
        intent.putExtra("ad_details", adDetails);
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with attachView in onAttach.
        AdPostPresenter.getInstance().detachView();
    }

    @Override
    public void onPushReceived(RemoteMessage message, String from) {

    }


    /**
     * Posted to the main thread as in setLoading. Payment views are built first, then packages,
     * and the total and promote state come last, from the same cart.
     */
    @Override
    public void showAdDetails(Cart cart) {
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                buildPromotionPayments(cart);
                buildAdsPackages(cart);
                updateTotalPrice(cart);
            }
        }.sendEmptyMessage(0);
    }

    @Override
    public void showMessage(String message) {
        // Skipped once the fragment has no context, so a message that arrives late is dropped.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.promote_button:
                // Opened for a result (my ads, my ad details: request 16), the cart goes back
                // under "promotion" and the caller buys it; otherwise the presenter does.
                if (getActivity() != null && getActivity().getCallingActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("promotion", AdPostPresenter.getInstance().detail));
                    getActivity().finish();
                    break;
                }
                AdPostPresenter.getInstance().submit();
                break;
            // Skipping goes back to the form through the same presenter call used by
            // onSkipPromotion and showForm.
            case R.id.skip_promotion:
                AdPostPresenter.getInstance().showForm();
                break;
        }
    }
}
