/*
 * Shows the details of one of the user's own ads and the actions the owner can take on it.
 * onCreateView inflates the layout and bindDetailViews wires the views: a publisher banner that
 * falls back to a local banner, the image pager and its radio indicators, and previous/next
 * buttons that forward to the router. bindDetailViews then fetches the ad's details and writes
 * them into the Listing passed as the "details" argument. Renew, promote, activate/deactivate,
 * share and create actions call the API client or start activities, and the results for request
 * codes 1 and 16 come back through onActivityResult. The Listing, currentPosition and the view
 * fields are state shared by all these callbacks, so bindDetailViews must run before any of them
 * fires.
 */
package ad.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.core.content.res.ResourcesCompat;
import com.google.android.gms.ads.AdRequest;

import ro.cylavel.user.UserUtils;
import app.analytics.AnalyticsTracker;
import app.callback.Callback;
import commerce.Cart;
import ro.cylavel.common.AppUtils;
import app.ui.events.ActionListener;
import events.LinkClickListener;
import ads.category.CategoryIconMapper;
import fields.FieldRenderer;
import helpers.LocalAds;
import app.imageloader.ImageLoader;
import ad.json.ExtraServiceParser;
import app.location2.GeoPoint;
import ads.model.FormField;
import ads.model.Listing;
import app.ads.AdListener;
import app.parser.AdJsonParser;
import courier.model.UserProfile;
import app.promotion.PromotionParser;
import app.ui.HostedFragment;
import webview.WebViewLauncher;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.ads.ui.activities.CreateNewAdActivity;
import ro.cylavel.ads.ui.views.MyAdsActionButtons;
import ro.cylavel.location.ui.activities.MapActivity;
import ro.cylavel.media.ui.activities.GalleryActivity;
import ro.cylavel.media.ui.activities.VideoActivity;
import ro.cylavel.promotion.ui.activities.PromoStepTwoActivity;
import ro.cylavel.promotion.ui.activities.PromotionSuccessActivity;
import ro.cylavel.utilities.views.CustomViewPager;
import ro.cylavel.webviews.ui.activities.ComplexWebViewActivity;

/**
 * Subclasses supply only startRenewFlow. The fragment is its own click listener, and onClick
 * dispatches on the clicked view's id.
 */
public abstract class MyAdDetailsFragment extends HostedFragment implements View.OnClickListener {

    /**
     * The view fields below are looked up in bindDetailViews and are null until it runs.
     */
    public LinearLayout fieldsLayout;
    public LinearLayout courierLayout;
    public ImagePagerAdapter imagesAdapter;
    public CustomViewPager galleryPager;
    public RadioGroup galleryRadioGroup;
    public FrameLayout galleryLayout;
    public MyAdsActionButtons actionButtons;
    public FloatingActionButton actionButton;
    public Button requestCourierButton;
    public Button activateButton;
    public ImageButton previousAdButton;
    public Button nextAdButton;
    public TextView operationLabel;
    public TextView categoryTitleLabel;
    public ImageView categoryIcon;
    public ImageView confidentialIcon;

    /**
     * Index of the gallery page shown. The pager listener and the radio-group listener keep it in
     * step with each other, and populateGallery reads it to decide which indicator starts checked.
     */
    public int currentPosition = 0;
    /**
     * Comes from the "details" argument. The details response later overwrites most of its values,
     * and the action handlers read and change its enabled and hidden flags.
     */
    public Listing listing = null;
    /**
     * Built from the "user" object of the details response. It stays null until that response has
     * been parsed.
     */
    public UserProfile adUser = null;
    /**
     * Stops a second tap from opening another share chooser. onResume clears it, so sharing works
     * again after the user comes back from the chooser.
     */
    public boolean isSharing = false;
    /**
     * Null when the layout has no publisherAdView. Every lifecycle hook checks for that first.
     */
    public AdView publisherAdView;

    /**
     * setupWebAd and setupImageAd both reassign these two from the root view. Only one of them is
     * made visible at a time.
     */
    public ImageView localAdView;
    public WebView localDynamicAd;
    /**
     * Notified after an activation is requested or a deactivation result comes back. It can stay
     * null.
     */
    public ActionListener adListener;

    /**
     * After inflate() the stub forwards setVisibility to the inflated form. A ViewStub can only be
     * inflated once, so this runs once for each view that is created.
     */
    public ViewStub contactStub;

    /**
     * Also re-run through fallbackToLocalAd when the publisher ad fails to load, so the local
     * banner takes its place.
     */
    public final void loadLocalAd(View view) {
        FormField defAds = LocalAds.getBannerAd(false);

        // When the package "ro.cylavel" is installed, the web banner always wins. Otherwise the
        // default banner is shown as a web page when selected and as an image when not. defAds is
        // fetched even when the first branch is taken.
        if (AppUtils.isPackageInstalled(getContext(), "ro.cylavel")) {
            FormField webAds = LocalAds.getWebBannerAd();
            setupWebAd(view, webAds);
        } else if (defAds.isSelected()) {
            setupWebAd(view, defAds);
        } else {
            setupImageAd(view, defAds);
        }
    }

    /**
     * Picks the contact layout by login state, inflates it, then hides it. Code that needs the
     * form later has to make it visible again.
     */
    public final void setupContactForm(View view) {
        contactStub = view.findViewById(R.id.contact_stub);
        if (UserUtils.isLoggedIn()) {
            contactStub.setLayoutResource(R.layout.contact_form_message);
        } else {
            contactStub.setLayoutResource(R.layout.second_contact_form_message);
        }

        contactStub.inflate();
        contactStub.setVisibility(View.GONE);
    }

    /**
     * Without a "details" argument it backs out and returns before any field is bound. Every later
     * handler relies on listing being set here. loadLocalAd runs first so that localAdView and
     * localDynamicAd are assigned before onAdLoaded hides them.
     */
    public void bindDetailViews(View view) {
        Bundle extras = getArguments();
        if (extras == null || extras.getSerializable("details") == null) {
            getActivity().onBackPressed();
            return;
        }

        loadLocalAd(view);
        setupContactForm(view);

        publisherAdView = view.findViewById(R.id.publisherAdView);

        if (publisherAdView != null) {
            // The publisher view stays hidden until onAdLoaded reports an ad. Until then the local
            // banner is what shows.
            AdRequest.Builder request = new AdRequest.Builder();
            AdRequest fetchRequest = request.build();
            publisherAdView.setVisibility(View.GONE);

            publisherAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError i) {
                    // Re-runs the local banner selection on the same root view, so whichever local
                    // view it picks becomes visible again.
                    fallbackToLocalAd(MyAdDetailsFragment.this, view);
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLoaded() {
                    // A loaded publisher ad replaces both local banner views.
                    getPublisherAdView(MyAdDetailsFragment.this).setVisibility(View.VISIBLE);
                    getLocalAdView(MyAdDetailsFragment.this).setVisibility(View.GONE);
                    getLocalDynamicAd(MyAdDetailsFragment.this).setVisibility(View.GONE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            publisherAdView.loadAd(fetchRequest);
        }

        // Replaces the listing field from the arguments. The success callback below mutates this
        // object.
        listing = (Listing) extras.getSerializable("details");
        fieldsLayout = view.findViewById(R.id.llFields);
        galleryRadioGroup = view.findViewById(R.id.detailsGalleryRadioGroup);
        galleryPager = view.findViewById(R.id.detailsGalleryPager);
        galleryLayout = view.findViewById(R.id.detailsGalleryLayout);

        // Example: checking the button with id 3 sets currentPosition to 2 and moves the pager to
        // page 2. Any exception thrown while moving the pager is swallowed.
        galleryRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio button ids are page index + 1
                setCurrentPosition(MyAdDetailsFragment.this, checkedId - 1);

                try {
                    getGalleryPager(MyAdDetailsFragment.this).setCurrentItem(getCurrentPosition(MyAdDetailsFragment.this));
                } catch (Exception ignored) {}
            }
        });

        actionButtons = view.findViewById(R.id.action_buttons);
        // Setup receives the version held by the argument listing. The version set after the
        // details load is not passed back to setup.
        actionButtons.setup(getContext(), listing.getVersion());
        activateButton = view.findViewById(R.id.activate_button);
        actionButton = view.findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);

        courierLayout = view.findViewById(R.id.courier);
        requestCourierButton = view.findViewById(R.id.request_courier);

        // Uses the negotiable flag of the argument listing. The success callback sets that flag
        // again but does not touch courierLayout.
        if (listing.isNegotiable()) {
            courierLayout.setVisibility(View.VISIBLE);
        } else {
            courierLayout.setVisibility(View.GONE);
        }

        // The request-courier button is always hidden here when the layout has one.
        if (requestCourierButton != null) {
            requestCourierButton.setVisibility(View.GONE);
        }

        // The adapter starts empty. populateGallery fills it once the details response arrives.
        imagesAdapter = new ImagePagerAdapter(new ArrayList<String>());
        galleryPager.setAdapter(imagesAdapter);
        galleryPager.setCurrentItem(currentPosition);
        // Selecting page 2 checks the radio at child index 2, whose id is 3. The radio listener
        // then maps id 3 back to position 2, so the two listeners agree on the page.
        galleryPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                setCurrentPosition(MyAdDetailsFragment.this, position);
                RadioButton radioButton = (RadioButton)getGalleryRadioGroup(MyAdDetailsFragment.this).getChildAt(getCurrentPosition(MyAdDetailsFragment.this));

                if (radioButton != null) {
                    radioButton.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        previousAdButton = view.findViewById(R.id.previous_ad);
        nextAdButton = view.findViewById(R.id.next_ad);

        // These colors only hint whether the router allows moving. With no router both buttons use
        // the primary color, and their clicks do nothing because the click handlers check for a
        // null router.
        if (router != null && !router.canDismiss(listing)) {
            previousAdButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.grayText, null));
        } else {
            previousAdButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
        }

        if (router != null && !router.canNavigateTo(listing)) {
            nextAdButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.grayText, null));
        } else {
            nextAdButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
        }

        // Both buttons forward to the router reached through the static accessors. A click is
        // ignored when the router is null.
        previousAdButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getPreviousPresenter(MyAdDetailsFragment.this) != null) {
                            getPreviousPresenterTarget(MyAdDetailsFragment.this).showPreviousAd();
                        }
                    }
                }
        );

        nextAdButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getNextPresenter(MyAdDetailsFragment.this) != null) {
                            getNextPresenterTarget(MyAdDetailsFragment.this).showNextAd();
                        }
                    }
                }
        );

        confidentialIcon = view.findViewById(R.id.confidential_icon);

        operationLabel = view.findViewById(R.id.operation_label);
        categoryTitleLabel = view.findViewById(R.id.category_title_label);
        categoryIcon = view.findViewById(R.id.category_icon);

        // With no network only a toast is shown. The loading wrapper and the initial views stay as
        // inflated.
        if (AppUtils.isNetworkAvailable()) {
            App.apiClient.getAdDetails(listing.getAdId(), new Callback<String>() {
                @Override
                public void success(String result) {
                    // The whole response is handled inside one catch-all. If anything throws
                    // partway (for example a missing "ad" object, which makes adJson null), the
                    // fields already set stay, the rest are skipped, loading_wrapper stays
                    // visible and the error toast shows.
                    try {
                        // optJSONObject returns null for a missing key, so a response without "ad"
                        // makes adJson null and the next line throws into the catch below.
                        JSONObject resultJson = new JSONObject(result);
                        JSONObject adJson = resultJson.optJSONObject("ad");
                        JSONObject mapJson = resultJson.optJSONObject("map");
                        JSONObject userJson = adJson.optJSONObject("user");
                        JSONArray images = adJson.optJSONArray("images");
                        JSONArray fields = adJson.optJSONArray("extra");
                        adUser = new UserProfile(userJson);

                        // The field mapping here uses the Listing setters as they are named. For
                        // example, the ad description is stored through setEmail and read back
                        // with getEmail for tvDescription.
                        listing.setDelivery(adUser);
                        listing.setRegion(adJson.optString("city"));
                        listing.setEmail(adJson.optString("description"));
                        listing.setUrl(adJson.optString("url"));
                        // A "video" value of "false" is stored as an empty string. The pager hides
                        // the video button when this value is empty.
                        listing.setCondition(adJson.optString("video").equals("false") ? "" : adJson.optString("video"));
                        listing.parseFieldValues(fields);
                        listing.setPageUrl(adJson.optString("transaction_type"));
                        listing.setZipCode(adJson.optString("category"));
                        listing.setCategory(adJson.optString("category_id"));
                        // Only the value 1 counts as having a courier. A missing key defaults to
                        // 0, which means false.
                        listing.setNegotiable(adJson.optInt("hasCourier", 0) == 1);
                        listing.setPage(CategoryIconMapper.getIconRes(adJson.optString("main_category_id")));
                        listing.setSeller(AdJsonParser.parseMarker(mapJson));

                        // The hidden flag is set to true on every load, so the renew button is
                        // enabled below. can_renew picks version 1 when true and 2 otherwise.
                        boolean renewEnabled = adJson.optBoolean("can_renew");

                        listing.setHidden(true);
                        listing.setVersion(renewEnabled ? 1 : 2);
                        listing.setConfidential(adJson.optInt("confidential", 0) == 1);
                        listing.setAttachments(ExtraServiceParser.INSTANCE.parseServices(adJson));

                        // Example: a value of "1" shows the sell label on the primary color and
                        // "2" shows the rent label on blue. Any other non-empty value still makes
                        // the label visible with the text the layout already had.
                        if (listing.getPageUrl() != null && !listing.getPageUrl().isEmpty() && getOperationLabel(MyAdDetailsFragment.this) != null) {
                            switch (listing.getPageUrl()) {
                                case "1":
                                    getOperationLabel(MyAdDetailsFragment.this).setText(getString(R.string.sell_operation_label));
                                    getOperationLabel(MyAdDetailsFragment.this).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
                                    break;
                                case "2":
                                    getOperationLabel(MyAdDetailsFragment.this).setText(getString(R.string.rent_operation_label));
                                    getOperationLabel(MyAdDetailsFragment.this).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.openBlue, null));
                                    break;
                            }

                            getOperationLabel(MyAdDetailsFragment.this).setVisibility(View.VISIBLE);
                        }

                        // The category title keeps its layout text when the parsed value is empty.
                        if (listing.getZipCode() != null && !listing.getZipCode().isEmpty()) {
                            getCategoryTitleLabel(MyAdDetailsFragment.this).setText(listing.getZipCode());
                        }

                        // The icon resource comes from CategoryIconMapper through setPage. It is
                        // tinted white and drawn on the primary color.
                        getCategoryIcon(MyAdDetailsFragment.this).setImageDrawable(AppUtils.getTintedDrawable(getContext(), listing.getPage(), R.color.white));
                        getCategoryIcon(MyAdDetailsFragment.this).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
                        ((TextView)view.findViewById(R.id.tvTitle)).setText(listing.getTitle());
                        ((TextView)view.findViewById(R.id.tvPrice)).setText(listing.getPrice());
                        ((TextView)view.findViewById(R.id.tvDate)).setText(listing.getDate());
                        ((TextView)view.findViewById(R.id.tvUser)).setText(adUser.getName());
                        ((TextView)view.findViewById(R.id.tvLocation)).setText(listing.getRegion());

                        // FROM_HTML_MODE_LEGACY needs API 24. Older devices use the
                        // single-argument fromHtml.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            ((TextView)view.findViewById(R.id.tvDescription)).setText(Html.fromHtml(listing.getEmail(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            ((TextView)view.findViewById(R.id.tvDescription)).setText(Html.fromHtml(listing.getEmail()));
                        }

                        if (getConfidentialIcon(MyAdDetailsFragment.this) != null) {
                            if (listing.isConfidential()) {
                                getConfidentialIcon(MyAdDetailsFragment.this).setVisibility(View.VISIBLE);
                            } else {
                                getConfidentialIcon(MyAdDetailsFragment.this).setVisibility(View.GONE);
                            }
                        }

                        // The map button appears only when a marker was parsed from "map". The
                        // click checks again, makes the marker non-editable and opens MapActivity
                        // with request code 20. When the marker has no anchor, the map starts at
                        // (0, 0).
                        if (listing.getSeller() != null) {
                            ImageView showMap = view.findViewById(R.id.show_map_image_view);

                            if (showMap != null) {
                                showMap.setVisibility(View.VISIBLE);
                                showMap.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (listing.getSeller() != null) {
                                            Intent mapIntent = new Intent(getContext(), MapActivity.class);
                                            mapIntent.putExtra("request_for", 20);
                                            listing.getSeller().setEditable(false);

                                            if (listing.getSeller().getAnchor() == null) {
                                                mapIntent.putExtra("location_start", new GeoPoint(0.0, 0.0));
                                            } else {
                                                mapIntent.putExtra("location_start", listing.getSeller().getAnchor());
                                            }

                                            mapIntent.putExtra("markerType", listing.getSeller().getType());
                                            ArrayList markers = new ArrayList<>();
                                            markers.add(listing.getSeller());
                                            mapIntent.putExtra("markers", markers);
                                            startActivityForResult(mapIntent, 20);
                                        }
                                    }
                                });
                            }
                        }

                        // An empty photo string skips the load, so the layout's own image stays in
                        // place.
                        if (adUser.getPhoto().length() > 0) {
                            ImageLoader.INSTANCE.loadImage(getContext(), adUser.getPhoto(), (ImageView)view.findViewById(R.id.ivUser), true, null, R.drawable.account, R.drawable.account, null);
                        }

                        // The loading wrapper is hidden last. If any earlier step throws, the
                        // wrapper stays up and the catch shows the error toast. Promotion stays
                        // enabled only for listings that are not verified.
                        setupGalleryImages(MyAdDetailsFragment.this, images);
                        actionButtons.setEnableRenewButtonState(listing.isHidden());
                        actionButtons.setEnablePromoteButtonState(!listing.isVerified());
                        refreshExtraFields(MyAdDetailsFragment.this);
                        updateActionButtons();
                        view.findViewById(R.id.loading_wrapper).setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void failure(Exception error) {
                    // A failed request only shows a toast. The listing and the views keep their
                    // argument values.
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(App.getAppContext(), R.string.errorInternet, Toast.LENGTH_LONG).show();
        }

        // These click listeners are attached whether or not the details request was made.
        actionButtons.setOnClickListener(this);
        activateButton.setOnClickListener(this);
        view.findViewById(R.id.facebook_button).setOnClickListener(this);
        view.findViewById(R.id.whats_app_button).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_my_ad_details, container, false);
        bindDetailViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // The ad view's destroy, pause and resume calls follow the fragment's lifecycle so the
        // banner stops work while the fragment is not shown.
        if (publisherAdView != null) {
            publisherAdView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (publisherAdView != null) {
            publisherAdView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag on return lets the share action open the chooser again.
        isSharing = false;

        if (publisherAdView != null) {
            publisherAdView.resume();
        }

        // Reports this screen under a fixed name each time it resumes.
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "Detalii anunt");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the code passed to AppUtils.openDeactivateAd in activateAd. When it returns
        // RESULT_OK, the listing is marked disabled, the listener is told, and the buttons switch
        // to show activate.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    listing.setEnabled(false);

                    if (adListener != null) {
                        adListener.onAction();
                    }

                    updateActionButtons();
                }

                break;
            case 16:
                if (resultCode == Activity.RESULT_OK) {
                    // Request 16 comes from startInstantPromotion and startDetailPromotion. A cart
                    // with the free package chosen returns early and creates no promotion.
                    Cart iProductCart = data.getExtras().getParcelable("promotion");

                    if (iProductCart != null && iProductCart.getFreeItem() != null && iProductCart.getFreeItem().isFree()) {
                        return;
                    }

                    // The promote button is disabled while the request is in flight. Every outcome
                    // except a success re-enables it. The server parameters come from the cart
                    // plus the ad id and category id.
                    if (iProductCart != null && iProductCart.hasEligibleItem()) {
                        actionButtons.setEnablePromoteButtonState(false);
                        HashMap<String, String> params = new HashMap<>();
                        PromotionParser.fillPromotionParams(iProductCart, params);
                        params.put("ad_id", listing.getAdId());
                        params.put("category_id", listing.getCategory());

                        Callback<String> callback = new Callback<String>() {
                            @Override
                            public void success(String result) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    // A response without a status counts as "error".
                                    String status = json.optString("status", "error");

                                    // When the fragment is no longer attached the response is
                                    // dropped and the promote button stays disabled.
                                    if (getActivity() != null) {
                                        if (status.equals("success")) {
                                            // A response with "html" opens the web view with a
                                            // promo bundle; otherwise the success screen shows the
                                            // server message, or the error string when there is
                                            // none. Both paths then finish the activity with a
                                            // refresh result.
                                            if (json.has("html")) {
                                                Intent intentSuccess = new Intent(getActivity(), ComplexWebViewActivity.class);
                                                Bundle bundle = AppUtils.createPromoBundle(json.getString("html"));
                                                bundle.putBoolean("redirect_to_activity", true);
                                                intentSuccess.putExtras(bundle);
                                                startActivity(intentSuccess);
                                                finishAfterPromotion(MyAdDetailsFragment.this);
                                            } else {
                                                Intent intentSuccess = new Intent(getActivity(), PromotionSuccessActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("message", json.optString("message", getString(R.string.error)));
                                                intentSuccess.putExtras(bundle);
                                                getActivity().startActivity(intentSuccess);
                                                finishAfterPromotion(MyAdDetailsFragment.this);
                                            }
                                        } else {
                                            // A parsed response whose status is not "success"
                                            // re-enables promotion and shows the generic error.
                                            actionButtons.setEnablePromoteButtonState(true);
                                            Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    actionButtons.setEnablePromoteButtonState(true);
                                }
                            }

                            @Override
                            public void failure(Exception e) {
                                e.printStackTrace();
                                actionButtons.setEnablePromoteButtonState(true);
                            }
                        };

                        App.apiClient.createNewPromotion(params, callback);
                    }
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks for every view that registered this fragment as its listener.
        switch (v.getId()) {
            case R.id.backBtn:
                getActivity().onBackPressed();
                break;

            case R.id.more_button:
                // The index of the tapped item goes to onMoreOptionSelected, so the order of items
                // in the more_in_my_ad_details array must match its cases.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                builder
                    .setItems(R.array.more_in_my_ad_details, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onMoreOptionSelected(which);
                        }
                    })
                    .setCancelable(true);

                AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();
                break;

            case R.id.renew_button:
                startRenewFlow(listing);
                break;

            case R.id.promote_button:
                startDetailPromotion();
                break;

            case R.id.activate_button:
                // The listener is notified right after the request is sent, before the server has
                // answered.
                activateAd(listing.getAdId());

                if (adListener != null) {
                    adListener.onAction();
                }

                break;

            case R.id.share:
                // The chooser subject and text come from string resources, and the text template
                // is filled with the ad URL.
                if (!isSharing) {
                    AnalyticsTracker.getInstance().trackCategoryEvent("Detalii anunt", "Share");
                    isSharing = true;

                    String shareContent = getString(R.string.share_template, listing.getUrl());
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.share_facebook_message));
                    intent.putExtra("android.intent.extra.TEXT", shareContent);
                    startActivity(Intent.createChooser(intent, "Share via"));
                }

                break;

            case R.id.facebook_button:
                shareOnFacebook();
                break;

            case R.id.whats_app_button:
                shareOnWhatsApp();
                break;

            case R.id.action_button:
                // Opens the create screen without passing this ad.
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), CreateNewAdActivity.class);
                    getActivity().startActivity(intent);
                }

                break;
        }
    }

    /**
     * Called by the renew button with the current listing.
     */
    public abstract void startRenewFlow(Listing adDetails);

    /**
     * Indices follow the more_in_my_ad_details array: 0 starts an instant promotion, 1 finishes
     * with a refresh result, 2 activates or deactivates. Other indices are ignored.
     */
    public void onMoreOptionSelected(int option) {
        switch (option) {
            case 0:
                startInstantPromotion();
                break;

            case 1:
                finishWithAdId(listing.getAdId());
                break;

            case 2:
                activateAd(listing.getAdId());
                break;
        }
    }

    public void setAdListener(ActionListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Integer.parseInt throws NumberFormatException for an id that is not numeric. Here "id" is an
     * int, while finishWithResult puts the same key as a string.
     */
    public final void finishWithAdId(String id) {
        Bundle extras = new Bundle();
        extras.putInt("id", Integer.parseInt(id));
        extras.putBoolean("need_refresh", true);
        Intent intent = new Intent();
        intent.putExtras(extras);

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Differs from startDetailPromotion only in the "action" value. Both use request code 16,
     * whose result onActivityResult turns into a createNewPromotion call.
     */
    public void startInstantPromotion() {
        if (getActivity() != null) {
            Bundle promoBundle = new Bundle();
            promoBundle.putString("ad_id", listing.getAdId());
            promoBundle.putString("category_id", listing.getCategory());
            promoBundle.putString("action", "instant");
            Intent promotionActivity = new Intent(getActivity(), PromoStepTwoActivity.class);
            promotionActivity.putExtras(promoBundle);
            startActivityForResult(promotionActivity, 16);
        }
    }

    /**
     * Uses the same request code and bundle keys as startInstantPromotion, with the action set to
     * "detail".
     */
    public final void startDetailPromotion() {
        if (getActivity() != null) {
            Bundle promoBundle = new Bundle();
            promoBundle.putString("ad_id", listing.getAdId());
            promoBundle.putString("category_id", listing.getCategory());
            promoBundle.putString("action", "detail");
            Intent promotionActivity = new Intent(getActivity(), PromoStepTwoActivity.class);
            promotionActivity.putExtras(promoBundle);
            startActivityForResult(promotionActivity, 16);
        }
    }

    /**
     * Works as a toggle. A disabled ad is activated through the API. An enabled one goes to the
     * deactivation flow with request code 1, and onActivityResult then marks it disabled.
     */
    public final void activateAd(final String adId) {
        if (!listing.isEnabled()) {
            App.apiClient.getAdAction(adId, "activate", new Callback<String>() {
                @Override
                public void success(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.optString("status");

                        // Only "done" changes state. "error" shows the server message only when it
                        // is not empty, and any other status does nothing.
                        if (status.equals("done")) {
                            listing.setEnabled(true);
                            updateActionButtons();
                        } else if (status.equals("error")) {
                            String errorMessage = json.optString("message");

                            if (!errorMessage.isEmpty()) {
                                Toast.makeText(App.getAppContext(), errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void failure(Exception error) {
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            AppUtils.openDeactivateAd(this, adId, 1);
        }
    }

    public void sendRenewRequest(final String adId) {
        // The renew button state is refreshed after every outcome. Example: "done" sets hidden to
        // false, so the button is disabled. A failure leaves hidden unchanged, so the button keeps
        // its state.
        App.apiClient.getAdAction(adId, "renew", new Callback<String>() {
            @Override
            public void success(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String status = json.optString("status");

                    if (status.equals("done")) {
                        listing.setHidden(false);
                        // Prefers the server's message and falls back to the local success string.
                        String renewSuccess = json.optString("message", getString(R.string.renew_ad_successfully));
                        Toast.makeText(App.getAppContext(), renewSuccess, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }

                actionButtons.setEnableRenewButtonState(listing.isHidden());
            }

            @Override
            public void failure(Exception error) {
                Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                actionButtons.setEnableRenewButtonState(listing.isHidden());
            }
        });
    }

    public final void shareOnFacebook() {
        // Shows nothing when the Facebook share dialog cannot display link content, or when the
        // fragment is detached.
        if (getActivity() != null && com.facebook.share.widget.ShareDialog.canShow(com.facebook.share.model.ShareLinkContent.class)) {
            com.facebook.share.model.ShareLinkContent linkContent = new com.facebook.share.model.ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(listing.getUrl()))
                    .build();
            com.facebook.share.widget.ShareDialog.show(getActivity(), linkContent);
        }
    }

    /**
     * The intent is limited to the WhatsApp package. When that app is missing, startActivity
     * throws ActivityNotFoundException and a toast explains why.
     */
    public final void shareOnWhatsApp() {
        if (getActivity() != null) {
            Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
            whatsAppIntent.setType("text/plain");
            whatsAppIntent.setPackage("com.whatsapp");
            whatsAppIntent.putExtra(Intent.EXTRA_TEXT, listing.getUrl());

            try {
                getActivity().startActivity(whatsAppIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.no_whatsapp_installed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the main actions for an enabled ad and only the activate button for a disabled one.
     */
    public void updateActionButtons() {
        if (listing.isEnabled()) {
            actionButtons.setMainActionButtonsVisibility(View.VISIBLE);
            actionButtons.setActivateButtonVisibility(View.GONE);
        } else {
            actionButtons.setMainActionButtonsVisibility(View.GONE);
            actionButtons.setActivateButtonVisibility(View.VISIBLE);
        }
    }

    /**
     * A null array leaves the adapter empty and adds no indicators. Indicators appear only for two
     * or more images. Example: three URLs give radios with ids 1, 2 and 3, and the one at
     * currentPosition starts checked. Radios already in the group are not removed first.
     */
    public final void populateGallery(JSONArray gallery) {
        ArrayList<String> urls = new ArrayList<>();

        if (gallery != null) {
            for (int idx = 0; idx < gallery.length(); idx++) {
                urls.add(gallery.optString(idx));
            }

            imagesAdapter.updateImages(urls);
            imagesAdapter.notifyDataSetChanged();
            int pages = imagesAdapter.getCount();

            if (pages > 1) {
                for (int idx = 0; idx < pages; idx++) {
                    // Radios are skipped while the fragment is detached, because each one needs an
                    // Activity context.
                    if (getActivity() != null) {
                        RadioButton radio = new RadioButton(getActivity());
                        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(0, 0, 0, 0);
                        radio.setLayoutParams(lp);
                        radio.setPadding(0, 0, 0, 0);
                        radio.setButtonDrawable(androidx.core.content.ContextCompat.getDrawable(App.getAppContext(), R.drawable.selector_radio));
                        radio.setId(idx + 1);

                        if (idx == currentPosition) {
                            radio.setChecked(true);
                        }

                        galleryRadioGroup.addView(radio);
                    }
                }
            }
        }
    }

    /**
     * Goes through the labels in getFieldLabels order and looks up each value by label.
     * Attachments and checkbox items are appended afterwards even when there are no values.
     * fieldsLayout is made visible only when at least one row is added.
     */
    public final void addExtraFields() {
        HashMap<String, String> values = listing.getFieldValues();
        ArrayList<String> labels = listing.getFieldLabels();

        if (!values.isEmpty()) {
            for (String label: labels) {
                String item = values.get(label);
                boolean isMultiple = false;
                ArrayList<String> parseItems = new ArrayList<>();

                // Values that parse as a list are shown one per line
                try {
                    parseItems.addAll(AppUtils.parseJsonList(item));
                    isMultiple = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                View layout;

                if (isMultiple) {
                    // Rows are inflated without a parent, so the layout params are set here before
                    // the row is added.
                    layout = getActivity().getLayoutInflater().inflate(R.layout.details_multiple_extra_field, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, 0, 0);
                    layout.setLayoutParams(lp);
                    ((TextView)layout.findViewById(R.id.tvLabel)).setText(label);
                    LinearLayout multipleItems = layout.findViewById(R.id.multiple_extra_value);
                    TextView tvValue;

                    for (String parseItem: parseItems) {
                        tvValue = (TextView) getActivity().getLayoutInflater().inflate(R.layout.multiple_extra_textview, null);
                        tvValue.setText(parseItem);
                        multipleItems.addView(tvValue);
                    }
                } else {
                    layout = getActivity().getLayoutInflater().inflate(R.layout.details_extra_field, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, 0, 0);
                    layout.setLayoutParams(lp);
                    ((TextView)layout.findViewById(R.id.tvLabel)).setText(label);
                    ((TextView)layout.findViewById(R.id.tvValue)).setText(item);
                }

                fieldsLayout.addView(layout);
            }

            fieldsLayout.setVisibility(View.VISIBLE);
        }

        addAttachments();
        ArrayList<String> checkboxItems = listing.getCheckboxValues();

        if (checkboxItems.size() > 0) {
            for (String item: checkboxItems) {
                // Each checkbox value becomes a single-line row with a check icon, 10 dp of
                // drawable padding, and vertical margins and a left inset taken from dimension
                // resources.
                TextView tvValue = new TextView(getActivity());
                tvValue.setTextAppearance(getActivity(), R.style.Text_Basic_18);
                tvValue.setText(item);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, Math.round(getResources().getDimension(R.dimen.checkbox_details_margins)), 0, Math.round(getResources().getDimension(R.dimen.checkbox_details_margins)));
                tvValue.setLayoutParams(lp);
                tvValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_primary_24dp, 0, 0, 0);
                tvValue.setCompoundDrawablePadding(AppUtils.dpToPx(10.0F));
                tvValue.setSingleLine();
                tvValue.setPadding(Math.round(getResources().getDimension(R.dimen.edittext_inset_padding)), 0, 0, 0);

                fieldsLayout.addView(tvValue);
            }

            fieldsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skips rendering when there are no attachments or the fragment has no context. Links in the
     * rendered fields open through WebViewLauncher.
     */
    public final void addAttachments() {
        if (listing.getAttachments().isEmpty()) {
            return;
        }

        Context context = getContext();

        if (context == null) {
            return;
        }

        FieldRenderer.Companion.getInstance().render(
                context,
                fieldsLayout,
                listing.getAttachments(),
                true,
                new LinkClickListener() {
                    @Override
                    public void onLinkClicked(String url) {
                        WebViewLauncher.Companion.getInstance().openUrl(getContext(), url, false);
                    }
                }
        );

        fieldsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when detached. "id" is put as the listing's string id here, while
     * finishWithAdId puts it as an int.
     */
    public final void finishWithResult() {
        if (getActivity() != null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("need_refresh", true);
            resultIntent.putExtra("id", listing.getAdId());
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
            getActivity().finish();
        }
    }

    /**
     * Both banner views must exist; if one is missing the method returns with the fields already
     * reassigned. JavaScript is enabled so the banner page can run. The page is loaded from the
     * hint, and the key is the link a tap opens.
     */
    public final void setupWebAd(View view, FormField bannerAd) {
        localAdView = view.findViewById(R.id.local_ad_view);
        localDynamicAd = view.findViewById(R.id.local_dynamic_ad);

        if (localAdView == null || localDynamicAd == null) {
            return;
        }

        localDynamicAd.getSettings().setJavaScriptEnabled(true);
        localDynamicAd.setBackgroundColor(Color.TRANSPARENT);
        localAdView.setVisibility(View.GONE);
        localDynamicAd.setVisibility(View.VISIBLE);

        // A short tap on the web banner opens the ad link
        localDynamicAd.setOnTouchListener(new View.OnTouchListener() {
            private long downTime;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = motionEvent.getEventTime();
                        break;

                    case MotionEvent.ACTION_UP:
                        if (motionEvent.getEventTime() - downTime <= 100) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bannerAd.getKey())));
                            } catch (ActivityNotFoundException ex) {
                                ex.printStackTrace();
                                AppUtils.openPlayStore(getContext(), bannerAd.getKey());
                            }
                        }

                        break;
                }

                return false;
            }
        });

        localDynamicAd.loadUrl(bannerAd.getHint());
    }

    /**
     * A banner with a hint loads that image URL. One without a hint uses getCount() as a drawable
     * resource id and leaves the background unchanged when that resource gives no drawable.
     */
    public final void setupImageAd(View view, FormField bannerAd) {
        localDynamicAd = view.findViewById(R.id.local_dynamic_ad);
        localAdView = view.findViewById(R.id.local_ad_view);

        if (localDynamicAd == null || localAdView == null) {
            return;
        }

        if (bannerAd.hasHint()) {
            ImageLoader.INSTANCE.loadImage(getContext(), bannerAd.getHint(), localAdView, true, null, null, null, null);
        } else {
            Drawable background = ResourcesCompat.getDrawable(getResources(), bannerAd.getCount(), null);

            if (background != null) {
                localAdView.setBackground(background);
            }
        }

        localAdView.setOnClickListener(clicked -> openAdLink(bannerAd, clicked));

        localAdView.setVisibility(View.VISIBLE);
        localDynamicAd.setVisibility(View.GONE);
    }

    /**
     * Only banners with a hint try to open the key as a link first. Hint-less banners, or any
     * click while detached, pass the key straight to AppUtils.openPlayStore.
     */
    private void openAdLink(FormField bannerAd, View clicked) {
        if (getContext() != null && bannerAd.hasHint()) {
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bannerAd.getKey())));
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                AppUtils.openPlayStore(getContext(), bannerAd.getKey());
            }
        } else {
            AppUtils.openPlayStore(getContext(), bannerAd.getKey());
        }
    }

    /**
     * Inner class, because its pages read the fragment's listing. The constructor calls
     * getActivity(), so it can only be built while the fragment is attached. It copies the list it
     * is given.
     */
    public class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        public ArrayList<String> images = new ArrayList<>();

        public LayoutInflater inflater;

        public ImagePagerAdapter(ArrayList<String> images) {
            this.images.addAll(images);
            inflater = getActivity().getLayoutInflater();
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Builds a new page on each call. The loading spinner is tinted primary; this method
            // never changes its visibility.
            View layout = inflater.inflate(R.layout.pager_item_details, container, false);

            final ProgressBar loading = layout.findViewById(R.id.loading);
            loading.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(App.getAppContext(), R.color.primary), PorterDuff.Mode.SRC_IN);

            // The video button appears only on the first page, for featured listings with a
            // non-empty video value. The gallery's isVideo flag uses the same condition.
            if (position == 0 && listing.isFeatured() && !listing.getCondition().isEmpty()) {
                layout.findViewById(R.id.video).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.video).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent playVideo = new Intent(getActivity(), VideoActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString("url", listing.getCondition());
                        playVideo.putExtras(extras);
                        getActivity().startActivity(playVideo);
                    }
                });
            } else {
                layout.findViewById(R.id.video).setVisibility(View.GONE);
            }

            ImageView ivDetails = layout.findViewById(R.id.imageDetails);
            ImageLoader.INSTANCE.loadImage(getContext(), images.get(position), ivDetails, true, null, null, null, null);
            // Tapping an image opens the full gallery at that page's index.
            ivDetails.setOnClickListener(clicked -> openGallery(position, clicked));
            ivDetails.setVisibility(View.VISIBLE);

            // The page view itself is returned as the key object, which isViewFromObject and
            // destroyItem rely on.
            container.addView(layout, 0);

            return layout;
        }

        /**
         * Passes the adapter's own list, so the gallery sees the images as the adapter currently
         * holds them.
         */
        private void openGallery(int position, View clicked) {
            Bundle extras = new Bundle();
            extras.putInt("imageCurrentIndex", position);
            extras.putSerializable("images", images);
            extras.putBoolean("isVideo", listing.isFeatured() && !listing.getCondition().isEmpty());

            Intent goToGallery = new Intent(getContext(), GalleryActivity.class);
            goToGallery.putExtras(extras);
            startActivity(goToGallery);
        }

        /**
         * Replaces the contents in place, so the list object stays the same one the constructor
         * created.
         */
        public void updateImages(ArrayList<String> images) {
            this.images.clear();
            this.images.addAll(images);
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }

    /**
     * These static accessors let the anonymous listeners and callbacks read and write fields
     * directly. Each one only returns, stores or forwards a value.
     */
    public static ImageView getLocalAdView(MyAdDetailsFragment fragment) {
        return fragment.localAdView;
    }

    public static WebView getLocalDynamicAd(MyAdDetailsFragment fragment) {
        return fragment.localDynamicAd;
    }

    public static AdView getPublisherAdView(MyAdDetailsFragment fragment) {
        return fragment.publisherAdView;
    }

    public static TextView getOperationLabel(MyAdDetailsFragment fragment) {
        return fragment.operationLabel;
    }

    public static TextView getCategoryTitleLabel(MyAdDetailsFragment fragment) {
        return fragment.categoryTitleLabel;
    }

    public static ImageView getCategoryIcon(MyAdDetailsFragment fragment) {
        return fragment.categoryIcon;
    }

    public static ImageView getConfidentialIcon(MyAdDetailsFragment fragment) {
        return fragment.confidentialIcon;
    }

    /**
     * Forwards the "images" array from the details response, which may be null.
     */
    public static void setupGalleryImages(MyAdDetailsFragment fragment, JSONArray JSONArray2) {
        fragment.populateGallery(JSONArray2);
    }

    public static void refreshExtraFields(MyAdDetailsFragment fragment) {
        fragment.addExtraFields();
    }

    public static void finishAfterPromotion(MyAdDetailsFragment fragment) {
        fragment.finishWithResult();
    }

    /**
     * Called when the publisher ad fails; the local banner selection runs again on the given root
     * view.
     */
    public static void fallbackToLocalAd(MyAdDetailsFragment fragment, View view) {
        fragment.loadLocalAd(view);
    }

    /**
     * Stores the position and returns the same value.
     */
    public static int setCurrentPosition(MyAdDetailsFragment fragment, int position) {
        fragment.currentPosition = position;
        return position;
    }

    public static int getCurrentPosition(MyAdDetailsFragment fragment) {
        return fragment.currentPosition;
    }

    public static RadioGroup getGalleryRadioGroup(MyAdDetailsFragment fragment) {
        return fragment.galleryRadioGroup;
    }

    public static CustomViewPager getGalleryPager(MyAdDetailsFragment fragment) {
        return fragment.galleryPager;
    }

    /**
     * All four accessors return the same router field, so previous and next go to one object. They
     * return null when no router is set.
     */
    public static AdListener getPreviousPresenter(MyAdDetailsFragment fragment) {
        return fragment.router;
    }

    public static AdListener getPreviousPresenterTarget(MyAdDetailsFragment fragment) {
        return fragment.router;
    }

    public static AdListener getNextPresenter(MyAdDetailsFragment fragment) {
        return fragment.router;
    }

    public static AdListener getNextPresenterTarget(MyAdDetailsFragment fragment) {
        return fragment.router;
    }
}
