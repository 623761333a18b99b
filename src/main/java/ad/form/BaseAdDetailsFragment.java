/*
 * Shows the full details of one listing. bindDetails reads a serialized listing from the fragment
 * arguments, shows its title, price and date at once, and wires the gallery, navigation, contact
 * form and buttons. It then requests the listing's details from the API and, on success, writes
 * the parsed JSON back into the same listing and fills labels, courier options, map link, extra
 * fields, gallery and similar listings. The gallery pager and its RadioGroup of indicators stay in
 * step through the shared galleryIndex field. Most button clicks reach onClick, which dispatches
 * by view id. Subclasses supply onDetailsLoaded, which runs after a successful parse.
 */
package ad.form;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ads.category.CategoryIconMapper;
import fields.FieldRenderer;
import ad.json.ExtraServiceParser;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsTracker;
import app.imageloader.ImageLoader;
import app.callback.Callback;
import app.location2.GeoPoint;
import app.parser.AdJsonParser;
import app.ui.HostedFragment;
import ads.banner.BannerAdFactory;
import ads.model.Listing;
import courier.model.UserProfile;
import ro.cylavel.common.AppUtils;
import ro.cylavel.user.UserUtils;
import webview.WebViewLauncher;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.ads.ui.activities.AdDetailsActivity;
import ro.cylavel.ads.ui.activities.CreateNewAdActivity;
import ro.cylavel.ads.ui.activities.ReportAdActivity;
import ro.cylavel.ads.ui.views.SimilarAdsView;
import ro.cylavel.location.ui.activities.MapActivity;
import ro.cylavel.media.ui.activities.GalleryActivity;
import ro.cylavel.media.ui.activities.VideoActivity;
import ro.cylavel.profile.ui.activities.UserPublicDetailsActivity;
import ro.cylavel.utilities.views.CustomViewPager;

/**
 * The fragment is itself the click listener for the report, action, courier, phone, message and
 * share buttons, so every view whose listener is `this` must have a case in onClick to do
 * anything.
 */
public abstract class BaseAdDetailsFragment extends HostedFragment implements OnClickListener {

    /**
     * Starts null and is set in bindDetails from the "details" argument. The details response then
     * changes this same object in place. Most methods read it without a null check, so they only
     * work once bindDetails has run.
     */
    public Listing ad = null;
    /**
     * Stays null until a details response succeeds, and also when the device is offline or the
     * request fails. The null checks in updateContactButtons, updateMessageForm and onClick cover
     * those cases.
     */
    public UserProfile user = null;
    public EditText emailField;
    public EditText messageField;
    public ImageView sendMessageButton;
    public SimilarAdsView similarAdsView;
    public ScrollView detailsScroll;
    public FloatingActionButton actionButton;
    public LinearLayout sendMessageWrapper;
    public TextView reportButton;
    public TextView dateLabel;
    public TextView userTypeLabel;

    public CustomViewPager galleryPager;
    public RadioGroup galleryRadioGroup;
    public LinearLayout fieldsLayout;

    public ImageButton previousAdButton;
    public Button nextAdButton;

    public TextView operationLabel;
    public TextView categoryTitleLabel;
    public ImageView categoryIcon;

    /**
     * Zero-based page position shared by the pager listener, the indicator listener and
     * renderGalleryIndicators. Indicator button ids are this index plus one.
     */
    public int galleryIndex = 0;

    public ViewStub contactStub;

    /**
     * Created in bindDetails with an empty list. renderGalleryIndicators does nothing while it is
     * still null.
     */
    public ImagePagerAdapter galleryAdapter;

    /**
     * Bound to the main looper so that gallery work started on a background thread can post its
     * view changes back to the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public LinearLayout courierLayout;
    public Button requestCourierButton;

    /**
     * Called from the details success callback after renderExtraFields and before showSimilarAds.
     * It is not called on failure, when offline, or when an exception is thrown earlier in the
     * parsing.
     */
    public abstract void onDetailsLoaded();


    /**
     * The isAdded check runs before requireContext, which throws when the fragment is not
     * attached. The chosen similar listing is passed whole under "selected_item" to a new details
     * screen.
     */
    private void openSimilarAd(Listing ad) {
        if (isAdded() && getActivity() != null) {
            Intent intent = new Intent(requireContext(), AdDetailsActivity.class);
            intent.putExtra("ads_type", 4);
            intent.putExtra("selected_item", ad);
            startActivity(intent);
        }
    }

    /**
     * Hands the email and message fields to AppUtils, which does the sending. Clearing focus on
     * the button afterwards leaves no control of the form focused.
     */
    private void sendContactMessage(final View sendButton) {
        AppUtils.sendContactMessage(getContext(), ad, emailField, messageField, sendMessageButton, null);
        sendMessageButton.clearFocus();
    }

    /**
     * Opens the report screen for a result and passes only the listing id under "ad_id". ad must
     * already be set.
     */
    public void openReport() {
        Intent intent = new Intent(getContext(), ReportAdActivity.class);
        Bundle args = new Bundle();
        args.putString("ad_id", ad.getAdId());
        intent.putExtras(args);
        startActivityForResult(intent, 46);
    }

    /**
     * Shares the listing URL that the details response stored with setUrl. If the dialog cannot
     * show link content, nothing happens and the user gets no message.
     */
    public final void shareOnFacebook() {
        if (getActivity() != null) {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(ad.getUrl()))
                        .build();
                ShareDialog.show(getActivity(), content);
            }
        }
    }

    /**
     * The intent is limited to the WhatsApp package. When that app is missing, startActivity
     * throws ActivityNotFoundException, which is caught and turned into a short toast.
     */
    public final void shareViaWhatsApp() {
        if (getActivity() != null) {
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, ad.getUrl());
            try {
                getActivity().startActivity(whatsappIntent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.no_whatsapp_installed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the similar-listings view only when the related list is non-empty; otherwise the view
     * keeps its layout visibility. A tap on an item goes through openSimilarAd.
     */
    public final void showSimilarAds() {
        if (!ad.getRelated().isEmpty()) {
            similarAdsView.setVisibility(View.VISIBLE);
            similarAdsView.showAds(ad.getRelated(), this::openSimilarAd);
        }
    }

    /**
     * Appends rows to fieldsLayout in three passes: labelled extra fields in the order of
     * getFieldLabels, then attachment fields through setupFields, then one checked row per
     * checkbox value. Nothing is cleared first, so each call adds another set of rows.
     */
    public final void renderExtraFields() {
        HashMap<String, String> values = ad.getFieldValues();
        ArrayList<String> labels = ad.getFieldLabels();
        if (!values.isEmpty()) {
            for (String label : labels) {
                String value = values.get(label);
                boolean doesThisFieldContainMultipleValues = false;
                ArrayList<String> list = new ArrayList<>();
                // Each value is first tried as a JSON list. If parseJsonList returns, the flag
                // becomes true and one text view is shown per entry, so a value such as ["A","B"]
                // gives two lines under one label. If it throws, the flag stays false and the raw
                // value is shown as one label/value row.
                try {
                    list.addAll(AppUtils.parseJsonList(value));
                    doesThisFieldContainMultipleValues = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (doesThisFieldContainMultipleValues) {
                    View extraFieldView = getActivity().getLayoutInflater().inflate(R.layout.details_multiple_extra_field, null);
                    LinearLayout.LayoutParams paramsLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsLinearLayout.setMargins(0, 0, 0, 0);
                    extraFieldView.setLayoutParams(paramsLinearLayout);
                    ((TextView) extraFieldView.findViewById(R.id.tvLabel)).setText(label);
                    LinearLayout multipleValuesLayout = extraFieldView.findViewById(R.id.multiple_extra_value);
                    for (String val : list) {
                        TextView textView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.multiple_extra_textview, null);
                        textView.setText(val);
                        multipleValuesLayout.addView(textView);
                    }

                    fieldsLayout.addView(extraFieldView);
                } else {
                    View extraFieldView = getActivity().getLayoutInflater().inflate(R.layout.details_extra_field, null);
                    LinearLayout.LayoutParams paramsLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    paramsLinearLayout.setMargins(0, 0, 0, 0);
                    extraFieldView.setLayoutParams(paramsLinearLayout);
                    ((TextView) extraFieldView.findViewById(R.id.tvLabel)).setText(label);
                    ((TextView) extraFieldView.findViewById(R.id.tvValue)).setText(value);

                    fieldsLayout.addView(extraFieldView);
                }
            }
            // The container is shown only when at least one labelled field was added.
            fieldsLayout.setVisibility(View.VISIBLE);
        }

        // Runs even when there are no labelled values, so attachments still render on their own.
        setupFields();

        ArrayList<String> checkboxValues = ad.getCheckboxValues();
        // Each checkbox value becomes a single-line text view with a check icon on the left. The
        // same dimension is used for the top and bottom margins, and an inset padding is set on
        // the left.
        if (checkboxValues.size() > 0) {
            for (String label : checkboxValues) {
                TextView textView = new TextView(getActivity());
                textView.setTextAppearance(getActivity(), R.style.Text_Basic_18);
                textView.setText(label);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, Math.round(getResources().getDimension(R.dimen.checkbox_details_margins)), 0, Math.round(getResources().getDimension(R.dimen.checkbox_details_margins)));
                textView.setLayoutParams(params);
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_primary_24dp, 0, 0, 0);
                textView.setCompoundDrawablePadding(AppUtils.dpToPx(2.0F));
                textView.setSingleLine();
                textView.setPadding(Math.round(getResources().getDimension(R.dimen.edittext_inset_padding)), 0, 0, 0);
                fieldsLayout.addView(textView);
            }
            fieldsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the adapter's images, then adds one indicator button per page, but only when there
     * are at least two images. A single image or none gets no indicators.
     */
    private void renderGalleryIndicators(ArrayList<String> list) {
        if (galleryAdapter != null) {
            galleryAdapter.setImages(list);
            galleryAdapter.notifyDataSetChanged();
            int count = galleryAdapter.getCount();
            if (count > 1) {
                for (int i = 0; i < count; i++) {
                    if (getActivity() != null) {
                        RadioButton radioButton = new RadioButton(getActivity());
                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, 0);
                        radioButton.setLayoutParams(params);
                        radioButton.setPadding(0, 0, 0, 0);
                        radioButton.setButtonDrawable(ContextCompat.getDrawable(App.getAppContext(), R.drawable.selector_radio));
                        // Ids are the page position plus one
                        radioButton.setId(i + 1);
                        // Checks the button for the page the pager is already on. For example,
                        // with 3 images and galleryIndex 0, the buttons get ids 1, 2 and 3 and the
                        // first one is checked.
                        if (i == galleryIndex) {
                            radioButton.setChecked(true);
                        }
                        galleryRadioGroup.addView(radioButton);
                    }
                }
            }
        }
    }

    /**
     * Records the phone-tap analytics event before showing the phone menu for the listing.
     */
    public final void callSeller() {
        if (getActivity() != null) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.TAP_TEL_ANUNT);
            UserUtils.showPhoneMenu(getActivity(), ad);
        }
    }

    /**
     * Called from a background task. It copies the array into strings with optString and then
     * posts renderGalleryIndicators to the main thread, because views may only be changed there. A
     * null array posts nothing, so the gallery stays empty.
     */
    public final void setGalleryImages(JSONArray images) {
        ArrayList<String> list = new ArrayList<>();
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                list.add(images.optString(i));
            }
            mainHandler.post(() -> renderGalleryIndicators(list));
        }
    }

    /**
     * Callback given to FieldRenderer for links inside rendered attachment fields. The URL opens
     * through the web view launcher.
     */
    private void openLink(String url) {
        WebViewLauncher.Companion.getInstance().openUrl(getContext(), url, false);
    }

    /**
     * Returns early when the listing has no attachments. Otherwise FieldRenderer adds the
     * attachment views into the same fieldsLayout that holds the extra fields, and the container
     * is made visible. Nothing is rendered when the fragment has no context.
     */
    public final void setupFields() {
        if (ad.getAttachments().isEmpty()) {
            return;
        }
        Context rawContext = getContext();
        if (rawContext != null) {
            FieldRenderer.Companion.getInstance().render(
                    rawContext,
                    fieldsLayout,
                    ad.getAttachments(),
                    true,
                    this::openLink
            );
            fieldsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns without changes if any of the three views is missing from this layout. With no
     * loaded user, or when the seller is the signed-in user, the whole button row is hidden.
     * Otherwise the message button is shown, and the phone button only when the user has a
     * non-empty phone.
     */
    public final void updateContactButtons(View view) {
        View phoneButton = view.findViewById(R.id.phoneBtn);
        View messageButton = view.findViewById(R.id.messageBtn);
        View buttonsLayout = view.findViewById(R.id.buttonsLayout);
        if (phoneButton == null || messageButton == null || buttonsLayout == null) {
            return;
        }
        if (user == null || user.getId().equals(UserUtils.getUserId())) {
            phoneButton.setVisibility(View.GONE);
            messageButton.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);
        } else {
            buttonsLayout.setVisibility(View.VISIBLE);
            if (user.getPhone() != null && !user.getPhone().isEmpty()) {
                phoneButton.setVisibility(View.VISIBLE);
                messageButton.setVisibility(View.VISIBLE);
            } else {
                phoneButton.setVisibility(View.GONE);
                messageButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unlike updateContactButtons, a null user here shows the form. The form is hidden only once
     * the loaded seller turns out to be the signed-in user.
     */
    public final void updateMessageForm() {
        if (sendMessageWrapper != null) {
            if (user != null && user.getId().equals(UserUtils.getUserId())) {
                sendMessageWrapper.setVisibility(View.GONE);
            } else {
                sendMessageWrapper.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container, no view is created and bindDetails never runs.
        if (container == null) {
            return null;
        }
        View root = inflater.inflate(R.layout.fragment_details, container, false);
        bindDetails(root);
        return root;
    }

    /**
     * Requires a "details" argument. Without it the activity is sent back and nothing is bound.
     */
    public final void bindDetails(View root) {
        Bundle args = getArguments();
        if (args == null || args.getSerializable("details") == null) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return;
        }
        // The loading overlay is hidden at once because the title, price and date from the
        // arguments can be shown before any network reply.
        View loadingWrapper = root.findViewById(R.id.loading_wrapper);
        if (loadingWrapper != null) {
            loadingWrapper.setVisibility(View.GONE);
        }
        setupAdViewWrapper(root);
        reportButton = root.findViewById(R.id.report_button);
        if (reportButton != null) {
            reportButton.setVisibility(View.VISIBLE);
            reportButton.setOnClickListener(this);
        }
        // The contact form is set up before ad is assigned; the form setup reads only the login
        // state and user.
        setupContactForm(root);
        detailsScroll = root.findViewById(R.id.details_ad_scroll_view);
        actionButton = root.findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);
        ad = (Listing) args.getSerializable("details");
        ((TextView) root.findViewById(R.id.tvTitle)).setText(ad.getTitle());
        ((TextView) root.findViewById(R.id.tvPrice)).setText(ad.getPrice());
        dateLabel = root.findViewById(R.id.tvDate);
        dateLabel.setText(ad.getDate());
        userTypeLabel = root.findViewById(R.id.user_type);
        fieldsLayout = root.findViewById(R.id.llFields);
        galleryRadioGroup = root.findViewById(R.id.detailsGalleryRadioGroup);
        galleryPager = root.findViewById(R.id.detailsGalleryPager);
        // Turns the checked button id back into a page index, so id 3 gives page 2. Any exception
        // from setCurrentItem is swallowed.
        galleryRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                galleryIndex = checkedId - 1;
                try {
                    galleryPager.setCurrentItem(galleryIndex);
                } catch (Exception ignored) {
                }
            }
        });
        // Starts with no images. The list is filled later through setGalleryImages once the
        // details arrive.
        galleryAdapter = new ImagePagerAdapter(new ArrayList<>());
        galleryPager.setAdapter(galleryAdapter);
        galleryPager.setCurrentItem(galleryIndex);
        galleryPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                galleryIndex = position;
                View childButton = galleryRadioGroup.getChildAt(galleryIndex);
                RadioButton radioButton;
                if (childButton != null) {
                    radioButton = (RadioButton) childButton;
                    radioButton.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        previousAdButton = root.findViewById(R.id.previous_ad);
        nextAdButton = root.findViewById(R.id.next_ad);
        // router is inherited from HostedFragment. The previous button turns gray when canDismiss
        // is false and the next button turns gray when canNavigateTo is false; otherwise each uses
        // the primary color. Without a router, the colors from the layout stay.
        if (router != null) {
            if (!router.canDismiss(ad)) {
                previousAdButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.grayText, null));
            } else {
                previousAdButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
            }
            if (!router.canNavigateTo(ad)) {
                nextAdButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.grayText, null));
            } else {
                nextAdButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
            }
        }
        previousAdButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (router != null) {
                    router.showPreviousAd();
                }
            }
        });
        nextAdButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (router != null) {
                    router.showNextAd();
                }
            }
        });
        // Both navigation buttons are hidden only when the "ads" argument is present as an empty
        // ArrayList. If the argument is absent or is another type, they stay visible.
        if ((args.getSerializable("ads") != null) && (args.getSerializable("ads") instanceof ArrayList)) {
            final ArrayList ads = (ArrayList) args.getSerializable("ads");
            if ((ads != null) && ads.isEmpty()) {
                previousAdButton.setVisibility(View.GONE);
                nextAdButton.setVisibility(View.GONE);
            }
        }

        operationLabel = root.findViewById(R.id.operation_label);
        categoryTitleLabel = root.findViewById(R.id.category_title_label);
        categoryIcon = root.findViewById(R.id.category_icon);
        courierLayout = root.findViewById(R.id.courier);
        requestCourierButton = root.findViewById(R.id.request_courier);
        requestCourierButton.setOnClickListener(this);
        similarAdsView = root.findViewById(R.id.similar_ads_view);
        // When offline, no request is made, so user stays null and the rest of the details are
        // never filled in.
        if (AppUtils.isNetworkAvailable()) {
            App.apiClient.getAdDetails(ad.getAdId(), new Callback<String>() {
                @Override
                public void success(String response) {
                    try {
                        // The reply is expected to hold an "ad" object and a "map" object, and the
                        // ad holds "user", "images" and "extra". A missing "ad" makes the next
                        // reads throw, which the outer catch absorbs; in that case the contact
                        // buttons and message form are still updated afterwards.
                        JSONObject obj = new JSONObject(response);
                        JSONObject adObj = obj.optJSONObject("ad");
                        JSONObject markerObj = obj.optJSONObject("map");
                        JSONObject userObj = adObj.optJSONObject("user");
                        JSONArray imagesArray = adObj.optJSONArray("images");
                        JSONArray extraArray = adObj.optJSONArray("extra");
                        // user is assigned before the null-ad check. A return from inside the try,
                        // however, also skips the updateContactButtons and updateMessageForm calls
                        // after the catch.
                        user = new UserProfile(userObj);

                        Listing resolvedAd = ad;
                        if (resolvedAd == null) {
                            return;
                        }
                        // Keeps the current favorite flag when the reply has no "isSaved".
                        resolvedAd.setFavorite(adObj.optBoolean("isSaved", resolvedAd.isFavorite()));
                        resolvedAd.setDelivery(user);
                        resolvedAd.setRegion(adObj.optString("city"));
                        resolvedAd.setEmail(adObj.optString("description"));
                        resolvedAd.setUrl(adObj.optString("url"));
                        // The server sends "false" when there is no video
                        String videoString = adObj.optString("video");
                        if (videoString.equals("false")) {
                            videoString = "";
                        }
                        // The video URL is stored with setCondition and read back by the gallery
                        // adapter through getCondition. An empty string means there is no video.
                        resolvedAd.setCondition(videoString);
                        resolvedAd.parseFieldValues(extraArray);
                        resolvedAd.setPageUrl(adObj.optString("transaction_type"));
                        resolvedAd.setZipCode(adObj.optString("category"));
                        resolvedAd.setCategory(adObj.optString("category_id"));
                        // The main category id is turned into an icon resource and stored with
                        // setPage. It is used later to fill categoryIcon.
                        resolvedAd.setPage(CategoryIconMapper.getIconRes(adObj.optString("main_category_id")));
                        resolvedAd.setSeller(AdJsonParser.parseMarker(markerObj));
                        // Both courier flags count as true only when the value is exactly 1, so a
                        // missing key or any other number gives false. They decide the courier
                        // section further down.
                        boolean negotiable = adObj.optInt("hasCourier", 0) == 1;
                        resolvedAd.setNegotiable(negotiable);
                        boolean open = adObj.optInt("canHaveCourier", 0) == 1;
                        resolvedAd.setOpen(open);
                        resolvedAd.setValidated(userObj.optBoolean("validated_phone", false));
                        resolvedAd.setConfidential(adObj.optInt("confidential", 0) == 1);
                        resolvedAd.setDate(adObj.optString("date"));
                        // Each similar entry that getJSONObject cannot read is skipped on its own.
                        // The related list is replaced only when "similar_ads" is present.
                        ArrayList<Listing> similarList = new ArrayList<>();
                        JSONArray similarArray = adObj.optJSONArray("similar_ads");
                        if (similarArray != null) {
                            for (int i = 0; i < similarArray.length(); i++) {
                                try {
                                    similarList.add(AdJsonParser.parseAd(similarArray.getJSONObject(i)));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            resolvedAd.setRelated(similarList);
                        }
                        resolvedAd.setAttachments(ExtraServiceParser.INSTANCE.parseServices(adObj));
                        if (userTypeLabel != null) {
                            userTypeLabel.setVisibility(View.GONE);
                        }
                        // The apply state is parsed and set only when the reply has a "can_apply"
                        // key.
                        if (adObj.has("can_apply")) {
                            Listing.FilterState state = AdJsonParser.parseApplyState(adObj);
                            resolvedAd.ensureFilterState(state);
                        }
                        if (dateLabel != null) {
                            dateLabel.setText(resolvedAd.getDate());
                        }
                        // Transaction type "1" gets the sell text in the primary color and "2"
                        // gets the rent text in blue. Any other non-empty value still shows the
                        // label, with whatever text the layout already holds.
                        String pageUrl = resolvedAd.getPageUrl();
                        if (pageUrl != null && !pageUrl.isEmpty() && operationLabel != null) {
                            switch (resolvedAd.getPageUrl()) {
                                case "1":
                                    operationLabel.setText(getString(R.string.sell_operation_label));
                                    operationLabel.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
                                    break;
                                case "2":
                                    operationLabel.setText(getString(R.string.rent_operation_label));
                                    operationLabel.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.openBlue, null));
                                    break;
                            }
                            operationLabel.setVisibility(View.VISIBLE);
                        }

                        // The category name stored with setZipCode becomes the category title when
                        // it is non-empty.
                        String title = resolvedAd.getZipCode();
                        if (title != null && !title.isEmpty()) {
                            categoryTitleLabel.setText(resolvedAd.getZipCode());
                        }

                        if (categoryIcon != null) {
                            // The icon stored with setPage is tinted white on a primary-colored
                            // background.
                            categoryIcon.setImageDrawable(AppUtils.getTintedDrawable(getContext(), resolvedAd.getPage(), R.color.white));
                            categoryIcon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
                        }
                        // The phone button is hidden when there is no phone. The validated badge
                        // appears only when a phone exists and the user's "validated_phone" was
                        // true. updateContactButtons later sets the phone button again from the
                        // same data.
                        if (user == null || user.getPhone() == null || user.getPhone().isEmpty()) {
                            root.findViewById(R.id.phoneBtn).setVisibility(View.GONE);
                        } else {
                            if (resolvedAd.isValidated()) {
                                root.findViewById(R.id.validated_phone).setVisibility(View.VISIBLE);
                            }
                        }
                        // hasCourier shows the courier section and hides the request button.
                        // Otherwise the request button appears only when canHaveCourier is set and
                        // the viewer is not the seller (getDelivery holds the user set above). For
                        // example, hasCourier 0, canHaveCourier 1 and a signed-out viewer gives a
                        // visible request button.
                        if (resolvedAd.isNegotiable()) {
                            courierLayout.setVisibility(View.VISIBLE);
                            requestCourierButton.setVisibility(View.GONE);
                        } else {
                            if (resolvedAd.isOpen()) {
                                if (UserUtils.isLoggedIn() && resolvedAd.getDelivery().getId().equals(UserUtils.getUserId())) {
                                    requestCourierButton.setVisibility(View.GONE);
                                } else {
                                    requestCourierButton.setVisibility(View.VISIBLE);
                                }
                            } else {
                                requestCourierButton.setVisibility(View.GONE);
                            }
                            courierLayout.setVisibility(View.GONE);
                        }
                        TextView userName = root.findViewById(R.id.tvUser);
                        if (userName != null) {
                            // user was built from the reply above, so it is not null at this
                            // point.
                            userName.setText(user.getName());
                        }
                        TextView region = root.findViewById(R.id.tvLocation);
                        if (region != null) {
                            region.setText(resolvedAd.getRegion());
                        }
                        TextView description = root.findViewById(R.id.tvDescription);
                        if (description != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // The description text was stored with setEmail and is shown here.
                                description.setText(resolvedAd.getEmail());
                            } else {
                                description.setText(resolvedAd.getEmail());
                            }
                        }
                        // The map link appears only when a marker was parsed from "map". The click
                        // handler checks again, locks the marker against edits, and falls back to
                        // (0, 0) as the start point when the marker has no anchor.
                        if (resolvedAd.getSeller() != null) {
                            ImageView showMap = root.findViewById(R.id.show_map_image_view);
                            if (showMap != null) {
                                showMap.setVisibility(View.VISIBLE);
                                showMap.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (ad.getSeller() != null) {
                                            Intent intent = new Intent(getContext(), MapActivity.class);
                                            intent.putExtra("request_for", 20);
                                            ad.getSeller().setEditable(false);
                                            if (ad.getSeller().getAnchor() == null) {
                                                intent.putExtra("location_start", new GeoPoint(0.0, 0.0));
                                            } else {
                                                intent.putExtra("location_start", ad.getSeller().getAnchor());
                                            }
                                            intent.putExtra("markerType", ad.getSeller().getType());
                                            ArrayList markers = new ArrayList<>();
                                            markers.add(ad.getSeller());
                                            intent.putExtra("markers", markers);
                                            startActivityForResult(intent, 20);
                                        }
                                    }
                                });
                            }
                        }
                        ImageView userImage = root.findViewById(R.id.ivUser);
                        if (userImage != null) {
                            // The photo loads only when its URL is non-empty, with the account
                            // drawable as placeholder and error image. Tapping it opens the
                            // seller's public profile unless the "block_view_user_ads_list"
                            // argument is true.
                            if (user.getPhoto().length() > 0) {
                                ImageLoader.INSTANCE.loadImage(getContext(), user.getPhoto(), userImage, true, null, R.drawable.account, R.drawable.account, null);
                            }
                            if (!getArguments().getBoolean("block_view_user_ads_list", false)) {
                                userImage.setOnClickListener(view -> openPublisherProfile(view));
                            }
                        }
                        // Gallery loading runs on the AsyncTask background executor, so extra
                        // fields, onDetailsLoaded and similar listings are rendered without
                        // waiting for the images.
                        AsyncTask.execute(() -> loadGallery(imagesArray));
                        renderExtraFields();
                        onDetailsLoaded();
                        showSimilarAds();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateContactButtons(root);
                    updateMessageForm();
                }

                @Override
                public void failure(Exception e) {
                    // On failure only the contact buttons are refreshed, which hides them while
                    // user is still null, and a generic error toast is shown.
                    updateContactButtons(root);
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }

                // Opens the seller's public profile and passes only the user id under "id".
                private void openPublisherProfile(View view) {
                    if (getContext() != null) {
                        Intent intent = new Intent(getContext(), UserPublicDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", user.getId());
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                    }
                }

                private void loadGallery(JSONArray images) {
                    setGalleryImages(images);
                }
            });
        } else {
            // Offline, user is normally still null here, so the phone button is hidden before the
            // no-internet toast.
            if (user == null || user.getPhone() == null || user.getPhone().isEmpty()) {
                root.findViewById(R.id.phoneBtn).setVisibility(View.GONE);
            }
            Toast.makeText(App.getAppContext(), R.string.errorInternet, Toast.LENGTH_LONG).show();
        }
        // These listeners are set on both the online and offline paths. onClick checks the phone
        // again before calling.
        root.findViewById(R.id.phoneBtn).setOnClickListener(this);
        root.findViewById(R.id.messageBtn).setOnClickListener(this);
        root.findViewById(R.id.facebook_button).setOnClickListener(this);
        root.findViewById(R.id.whats_app_button).setOnClickListener(this);
    }

    /**
     * Shows the banner container and lets BannerAdFactory add a banner into it.
     */
    public final void setupAdViewWrapper(View root) {
        FrameLayout adViewWrapper = root.findViewById(R.id.ad_view_wrapper);
        adViewWrapper.setVisibility(View.VISIBLE);
        BannerAdFactory.INSTANCE.addBannerToGroup(getContext(), adViewWrapper);
    }

    /**
     * The stub layout is chosen by login state before inflate, and both layouts must contain the
     * ids looked up next. A signed-in user gets the email field filled with their address and
     * locked.
     */
    public final void setupContactForm(View root) {
        contactStub = root.findViewById(R.id.contact_stub);
        if (UserUtils.isLoggedIn()) {
            contactStub.setLayoutResource(R.layout.contact_form_message);
        } else {
            contactStub.setLayoutResource(R.layout.second_contact_form_message);
        }
        contactStub.inflate();
        sendMessageWrapper = root.findViewById(R.id.send_message_wrapper);
        sendMessageWrapper.setVisibility(View.GONE);
        emailField = root.findViewById(R.id.contact_form_email);
        messageField = root.findViewById(R.id.contact_form_message);
        sendMessageButton = root.findViewById(R.id.contact_form_send_message_button);
        if (UserUtils.isLoggedIn()) {
            emailField.setText(UserUtils.getUserEmail());
            emailField.setEnabled(false);
        }
        sendMessageButton.setOnClickListener(view -> sendContactMessage(view));
        // The wrapper was just hidden, and this call sets it from the current user. Before any
        // details load, user is null, so the form becomes visible.
        updateMessageForm();
    }

    /**
     * Inner adapter that reads the fragment's ad and activity. The constructor copies the given
     * list and takes its inflater from the activity, so the fragment must be attached when it is
     * created.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        public ArrayList<String> images;
        public LayoutInflater inflater;

        public ImagePagerAdapter(ArrayList<String> images) {
            this.images = new ArrayList<>();
            this.images.addAll(images);
            inflater = getActivity().getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        /**
         * Only the first page can show the video overlay, and only when the listing is featured
         * and has a non-empty video URL. The page view itself is returned as the key, which
         * matches the identity check in isViewFromObject.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = inflater.inflate(R.layout.pager_item_details, container, false);
            ProgressBar pb = view.findViewById(R.id.loading);
            pb.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(App.getAppContext(), R.color.primary), PorterDuff.Mode.SRC_IN);
            if (position == 0 && ad.isFeatured() && !ad.getCondition().isEmpty()) {
                view.findViewById(R.id.video).setVisibility(View.VISIBLE);
                view.findViewById(R.id.video).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), VideoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", ad.getCondition());
                        intent.putExtras(bundle);
                        if (getActivity() != null) {
                            getActivity().startActivity(intent);
                        }
                    }
                });
            } else {
                view.findViewById(R.id.video).setVisibility(View.GONE);
            }
            final ImageView iv = (ImageView) view.findViewById(R.id.imageDetails);
            ImageLoader.INSTANCE.loadImage(getContext(), images.get(position), iv, true, null, null, null, null);
            iv.setOnClickListener(view1 -> openGallery(position, view1));
            iv.setVisibility(View.VISIBLE);
            container.addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return (view == o);
        }

        /**
         * Opens the full-screen gallery at the tapped position with the whole image list. The
         * isVideo flag uses the same condition as the overlay on the first page.
         */
        private void openGallery(int i, View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("imageCurrentIndex", i);
            bundle.putSerializable("images", images);
            bundle.putBoolean("isVideo", ad.isFeatured() && !ad.getCondition().isEmpty());
            Intent intent = new Intent(getContext(), GalleryActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        /**
         * Replaces the contents in place, so the list given to the constructor is never kept.
         */
        public void setImages(ArrayList<String> images) {
            this.images.clear();
            this.images.addAll(images);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A screen view is recorded on every resume, not only on the first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "Detalii anunt");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.facebook_button: {
                shareOnFacebook();
                break;
            }
            case R.id.whats_app_button: {
                shareViaWhatsApp();
                break;
            }
            case R.id.messageBtn: {
                AnalyticsTracker.getInstance().trackCategoryEvent("Detalii anunt", "Trimite mesaj");
                // Scrolls to the form's top plus 200 dp converted to pixels, then focuses the
                // message field and asks for the soft keyboard.
                detailsScroll.smoothScrollTo(0, (int) sendMessageWrapper.getY() + AppUtils.dpToPx(200.0F));
                messageField.setFocusable(true);
                messageField.requestFocus();

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(messageField, -1);
                break;
            }
            case R.id.phoneBtn: {
                if (user != null && user.getPhone() != null && !user.getPhone().isEmpty()) {
                    callSeller();
                }
                break;
            }
            case R.id.report_button: {
                openReport();
                break;
            }
            // Only fills in the courier request text and scrolls to the form. The user still has
            // to send the message.
            case R.id.request_courier: {
                if (messageField != null) {
                    messageField.setText(getString(R.string.request_courier_message));
                    detailsScroll.smoothScrollTo(0, (int) sendMessageWrapper.getY());
                }
                break;
            }
            // Opens the screen for creating a new listing.
            case R.id.action_button: {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), CreateNewAdActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            }
        }
    }
}
