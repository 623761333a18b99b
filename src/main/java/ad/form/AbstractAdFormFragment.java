/*
 * Drives an Android ad-posting form that several concrete form fragments share. Subclasses supply
 * layout-specific views, submission, currency and edit mode through the abstract hooks. This class
 * binds the common views, builds dynamic extra fields from PromoItem lists and manages a
 * horizontal row of photo and video thumbnails. It also routes the results of the camera, gallery,
 * location, map, promotion, speech and extra-list screens back into the form. Form state lives in
 * the string maps formParams and extraParams and the mixed specialFields map, and all of it is
 * saved to and restored from the instance-state Bundle. onCreateView runs setupViews first, then
 * either restoreState with onStateRestored or initNewAd.
 */
package ad.form;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.nguyenhoanglam.imagepicker.model.Image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.authentication.ui.activities.ChooseAuthenticationActivity;
import ro.cylavel.fields.ui.activities.ExtraListActivity;
import ro.cylavel.location.ui.activities.LocationActivity;
import ro.cylavel.location.ui.activities.MapActivity;
import ro.cylavel.phonevalidation.ui.views.PhoneValidationView;
import ro.cylavel.promotion.ui.activities.PromotionsActivity;
import ro.cylavel.promotion.ui.views.SelectedPromotionView;
import ro.cylavel.utilities.views.CustomScrollView;
import ro.cylavel.webviews.ui.activities.ComplexWebViewActivity;
import ro.cylavel.common.AppUtils;
import ro.cylavel.user.UserUtils;

import app.callback.Callback;
import forminput.CheckboxInputView;
import forminput.SelectInputView;
import forminput.StringInputView;
import forminput.TextInputView;
import app.gallery.ImagePicker;
import app.imageloader.ImageLoader;
import app.imaging.RoundedCornerTransformation;
import app.location2.CircleShape;
import app.location2.CityItem;
import app.location2.CountyItem;
import app.location2.GeoPoint;
import app.location2.MapShape;
import app.location2.PinShape;
import app.location2.PolygonShape;
import app.model2.OptionItem;
import app.model2.PromoItem;
import app.options2.ErrorTag;
import app.parser.AdJsonParser;
import app.phone.PhoneField;
import app.promotion.PromotionParser;
import app.speech.SpeechSearch;
import app.tasks.LoadCityCountyTask;
import app.ui.KeyboardHidingFragment;
import app.verification.PhoneVerificationPresenter;
import categories.CategoryRepository;
import commerce.Cart;
import commerce.PromotionPackage;
import dialog.factory.DialogOptionFactory;
import image.UriBitmapLoader;
import location.CityRepository;
import location.CountyRepository;
import widgets.MaterialDialog;
import ui.resources.CategoryResources;

/**
 * Request codes tie each started screen to its case in onActivityResult: 8 photo capture, 9 video
 * capture, 12 gallery picker, 11 location picker, 22 map, 16 promotions, 27 and 29 extra lists, 23
 * location settings, and 49 and 50 speech for the title and the description.
 */
public abstract class AbstractAdFormFragment extends KeyboardHidingFragment implements View.OnClickListener {

    /**
     * Called by setupViews after bindViews and initDefaults, so the common views and the default
     * maps already exist.
     */
    public abstract void setupSubclassViews(View view);

    /**
     * Called from onCreateView only when there is no saved state to restore.
     */
    public abstract void initNewAd();

    /**
     * Read by bindViews to switch the submit label to the modify text.
     */
    public abstract boolean isEditMode();

    public abstract Class getListingClass();

    /**
     * Called after restoreState has replaced the maps and lists from the Bundle, with the views
     * already bound.
     */
    public abstract void onStateRestored();

    public abstract void setSubmitLoading(boolean isLoading);

    /**
     * Invoked from the submit button only while loading is false.
     */
    public abstract void submitAd();

    /**
     * Its value overwrites the currency key of formParams on every initDefaults call, so it is the
     * form's starting currency.
     */
    public abstract String getCurrency();

    /**
     * Resolved through ContextCompat.getColor when the terms label link color is set in bindViews.
     */
    public abstract int getLinkColor();

    public abstract void updateFieldsUi();

    /**
     * Error text views. bindViews tags each one with an ErrorTag so showServerErrors can find it
     * by field name.
     */
    public TextView priceError, titleError, descriptionError, locationError, termsError, categoryError;

    /**
     * Shows imageCount through the imagesLeft string and is refreshed on the UI thread by
     * updateImagesLeftOnUi.
     */
    public TextView imagesLeftText;
    public TextView videoLeftText;
    public LinearLayout imagesWrapper;
    /**
     * Holds one thumbnail per imagesArray entry in the same order, so a child index is also used
     * as a list index. New thumbnails are inserted before its last child.
     */
    public LinearLayout imagesScrollLayout;
    /**
     * Scrolled fully right on every layout change so the newest thumbnail stays in view.
     */
    public HorizontalScrollView imagesScroll;
    /**
     * Shown in place of imagesWrapper while both the image count and the video count are zero.
     */
    public ConstraintLayout imagesEmptyWrapper;

    public SwitchCompat nlSwitch;
    public ConstraintLayout nlLayout;

    public CustomScrollView scrollView;

    public EditText priceInput;
    public android.widget.EditText titleInput;
    public android.widget.EditText descriptionInput;

    public TextView priceCounter, titleCounter, descriptionCounter;

    public LinearLayout currencyLayout;
    public TextView categoryView;
    public ImageView categoryIcon;
    public TextView locationView;
    public FrameLayout addImageButton, addButton;
    public SwitchCompat termsSwitch;

    /**
     * One map per medium: uri (a String or a Uri), url for already uploaded media, isVideo for a
     * video, next_media at the time of adding, and a cached bitmap thumbnail that
     * onSaveInstanceState leaves out.
     */
    public ArrayList<HashMap<String, Object>> imagesArray;

    /**
     * Core values keyed by request name, such as title, description, price, currency, category_id,
     * city_id, county_id, location, terms and nl, plus whatever the map shape and the promotion
     * write.
     */
    public HashMap<String, String> formParams;
    /**
     * Values of the dynamic extra fields keyed by field name. Checkboxes store 1 while checked and
     * their key is removed when they are unchecked.
     */
    public HashMap<String, String> extraParams;
    /**
     * Mixed bookkeeping saved with the state: the next_media counter, the imgs_media list,
     * replace_position from the media dialog, last_uri of a pending capture, the chosen city and
     * county items, and optionalFieldsShown.
     */
    public HashMap<String, Object> specialFields;

    /**
     * Initial scroll offsets that bindViews applies through scrollTo.
     */
    public int scrollX = 1;
    public int scrollY;
    /**
     * Cart chosen in the promotion screen. loadPromotion fills it from the server when it has no
     * payment methods.
     */
    public Cart promotion;
    /**
     * Field definitions. updateExtraField files an item whose isSelected is true here and every
     * other item in optionalFields.
     */
    public ArrayList<PromoItem> extraFields;
    public ArrayList<PromoItem> optionalFields;

    public ArrayList<PromoItem> bottomExtraFields;
    public ArrayList<PromoItem> optionalBottomExtraFields;
    /**
     * Thumbnail counts. videoCount only ever takes 0 or 1: adding a video sets it to 1 and
     * removing one sets it to 0. The 18-item limit in showMediaOptions and openImagePicker checks
     * imageCount only.
     */
    public int imageCount = 0, videoCount = 0;
    /**
     * While true, onClick does not call submitAd and updateSubmitButton shows the spinner. It is
     * saved and restored with the instance state.
     */
    public boolean loading = false;
    public LinearLayout extraFieldsLayout;
    public LinearLayout optionalFieldsLayout;
    public LinearLayout bottomExtraFieldsLayout;
    public LinearLayout optionalBottomExtraFieldsLayout;
    public TextView showOptionalFieldsView;

    /**
     * Current map selection. Its concrete class matches markerType, with 1 a pin, 2 a circle and 3
     * a polygon, as restoreState and result 22 cast it.
     */
    public MapShape selectedMarker;
    public int markerType;

    /**
     * Built in bindViews. OK opens the system location settings with request 23; the other button
     * cancels the dialog and opens the map at the current marker.
     */
    public AlertDialog.Builder locationDialogBuilder;

    public CityRepository cityRepository;

    public CountyRepository countyRepository;

    /**
     * Names of inputs the server marks as disabled. collectDisabledFromJson fills it and
     * updateDisabledInputs applies it.
     */
    public ArrayList<String> disabledInputs;

    public ImageView audioTitleIcon;
    public ImageView audioDescriptionIcon;

    public SelectedPromotionView promotionSelectView;

    /**
     * Set when createCheckboxField builds the extra checkbox named duplicate, so a promotion
     * result can tick it.
     */
    public CheckboxInputView duplicateCheckbox;

    /**
     * The repositories are created with the fragment, so city and county lookups work before any
     * view exists.
     */
    public AbstractAdFormFragment() {
        CategoryRepository.CategoryManagerBuilder.Initializer.getInstance().create();
        cityRepository = CityRepository.CityRepositoryFactory.SdkInitializer.getInstance().createRepository();
        countyRepository = CountyRepository.CountyRepositoryFactory.AnalyticsInitializer.getInstance().createRepository();
    }


    /**
     * Submit is enabled exactly when the terms are accepted. The terms key is set to 1 or removed,
     * so an unchecked switch sends nothing.
     */
    private void onTermsChanged(CompoundButton buttonView, boolean isChecked) {
        termsError.setText("");
        termsError.setVisibility(View.GONE);
        setSubmitEnabled(isChecked);

        if (isChecked) {
            formParams.put("terms", "1");
        } else {
            formParams.remove("terms");
        }
    }

    /**
     * Same add-or-remove pattern as the terms switch, without touching the submit button.
     */
    private void onNlChanged(CompoundButton buttonView, boolean isChecked) {
        nlSwitch.setError(null);
        if (isChecked) {
            formParams.put("nl", "1");
        } else {
            formParams.remove("nl");
        }
    }

    /**
     * Keeps the thumbnail row scrolled to its right end after any size change, for example right
     * after a thumbnail is inserted.
     */
    private void onImagesLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        imagesScroll.fullScroll(View.FOCUS_RIGHT);
    }

    /**
     * Undoes addThumbnail for one entry. The index is read before the list removal because the
     * same index also addresses the thumbnail view and the imgs_media entry.
     */
    private void removeImage(HashMap image) {
        final int position = imagesArray.indexOf(image);
        imagesArray.remove(image);

        // A video resets videoCount to 0 because at most one video is ever counted.
        if (image.containsKey("isVideo")) {
            videoCount = 0;
            updateVideoLeftOnUi();
        } else {
            imageCount--;
            updateImagesLeftOnUi();
        }
        imagesScrollLayout.removeViewAt(position);

        // Check if the first image was removed then adjust the next one to the left
        if (position == 0 && imageCount > 0) {
            // 16dp matches the left margin that addThumbnail gives only to the first thumbnail.
            int dpToPx = AppUtils.dpToPx(16);
            ((ViewGroup.MarginLayoutParams) imagesScrollLayout.getChildAt(0).getLayoutParams()).leftMargin = dpToPx;
        }
        // isRemoval true drops the imgs_media entry at the same index. For example, removing index
        // 0 from 1.jpg,2.jpg leaves 2.jpg.
        updateImagesMedia(image, position, true);
        updateImagesVisibility();
    }

    /**
     * Builds a thumbnail view for one media map and places it in imagesScrollLayout. It returns
     * false only when no local bitmap can be produced. A position of -1 inserts the view and bumps
     * a counter; any other position replaces the view at that index and leaves the counts alone.
     * Media with a String url are loaded asynchronously by ImageLoader and always count as
     * success.
     */
    public boolean addThumbnail(HashMap<String, Object> image, int position) {
        boolean isVideo = image.containsKey("isVideo");

        View thumbWrapper = getActivity().getLayoutInflater().inflate(R.layout.thumb_add_ad, null);

        ImageView viewItem = thumbWrapper.findViewById(R.id.thumb);

        // The tag carries the video flag so onImageItemClick can open the matching menu.
        thumbWrapper.setTag(isVideo);

        thumbWrapper.setOnClickListener(view -> onImageItemClick(view));

        LinearLayout.LayoutParams imageLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The first thumbnail, detected while imageCount is still 0, also gets a 16dp left margin.
        // Later thumbnails get only a right margin.
        if (imageCount == 0) {
            imageLayoutParams.setMargins(
                    AppUtils.dpToPx(16),
                    0, AppUtils.dpToPx(16), 0
            );
        } else {
            imageLayoutParams.setMargins(
                    0, 0, AppUtils.dpToPx(16), 0
            );
        }

        thumbWrapper.setLayoutParams(imageLayoutParams);

        if (image.get("url") != null && image.get("url") instanceof String) {
            ImageLoader.INSTANCE.loadImage(getContext(), image.get("url").toString(), viewItem, false
                    , new RoundedCornerTransformation(AppUtils.dpToPx(14), viewItem.getLayoutParams().width),
                    null, null, null);
            viewItem.setElevation(AppUtils.dpToPx(3));

            thumbWrapper.findViewById(R.id.video).setVisibility((isVideo ? View.VISIBLE : View.GONE));

            // The new view is added at position, which pushes the old view to position + 1, where
            // it is then removed.
            if (position != -1) { // UPDATING A CURRENT IMAGE
                imagesScrollLayout.addView(thumbWrapper, position);
                imagesScrollLayout.removeViewAt((position + 1));
            } else {
                // Inserting before the last child keeps whatever view is last in the row at the
                // end. For example, with 3 children the new thumbnail goes to index 2; an empty
                // row gives -1, which is clamped to 0.
                position = imagesScrollLayout.getChildCount() - 1;

                if (position < 0) position = 0;

                imagesScrollLayout.addView(thumbWrapper, position);
                if (isVideo) videoCount = 1;
                else
                    imageCount++;
            }

            return true;
        }

        Bitmap thumbBitmap = null;

        // A bitmap cached by an earlier decode is reused, so rebuilding a thumbnail does not
        // decode the source again.
        if (image.get("bitmap") != null) {
            thumbBitmap = (Bitmap) image.get("bitmap");
        } else {
            if (isVideo) {
                // A video thumbnail is taken from the media path behind the uri. It is then
                // cropped to a 100dp square, and the larger source bitmap is recycled.
                thumbBitmap = createVideoThumbnail(image.get("uri").toString(), MediaStore.Images.Thumbnails.MINI_KIND);
                if (thumbBitmap != null)
                    thumbBitmap = ThumbnailUtils.extractThumbnail(thumbBitmap,
                            AppUtils.dpToPx(100), AppUtils.dpToPx(100), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            } else {
                // A photo is decoded from its uri, scaled toward a 100dp by 100dp target.
                UriBitmapLoader loader = new UriBitmapLoader(Uri.parse(image.get("uri").toString()));
                thumbBitmap = loader.decodeScaled(AppUtils.dpToPx(100), AppUtils.dpToPx(100));
            }
        }

        if (thumbBitmap != null) {
            // The bitmap is cached in the media map; onSaveInstanceState leaves this key out.
            image.put("bitmap", thumbBitmap);

            RoundedCornerTransformation transformation = new RoundedCornerTransformation(AppUtils.dpToPx(14), viewItem.getLayoutParams().width);
            viewItem.setImageBitmap(transformation.transform(thumbBitmap));

            viewItem.setElevation(AppUtils.dpToPx(3));

            thumbWrapper.findViewById(R.id.video).setVisibility((isVideo ? View.VISIBLE : View.GONE));

            // Same placement rules as in the url branch above.
            if (position != -1) { // UPDATING A CURRENT IMAGE
                imagesScrollLayout.addView(thumbWrapper, position);
                imagesScrollLayout.removeViewAt((position + 1));
            } else {
                position = imagesScrollLayout.getChildCount() - 1;

                if (position < 0) position = 0;

                imagesScrollLayout.addView(thumbWrapper, position);
                if (isVideo) videoCount = 1;
                else
                    imageCount++;
            }

            return true;

        } else {
            // With false, onMediaAdded skips the counter refresh and the upload for this entry.
            return false;
        }
    }

    /**
     * Swaps one URLSpan for a ClickableSpan over the same range and with the same flags. Tapping
     * the link then opens ComplexWebViewActivity with the link's url and the given title.
     */
    public void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, final String title) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("url", span.getURL());
                bundle.putString("title", title);

                Intent intent = new Intent(getActivity(), ComplexWebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
        // The URLSpan is removed after the new span is set, so only the new span remains over that
        // text.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Returns null when the fragment is detached, and buildFields then adds nothing for the item.
     * The initial check state follows whether extraParams already holds a value under the item's
     * name.
     */
    public View createCheckboxField(final PromoItem item) {
        if (getActivity() != null) {
            CheckboxInputView selectField = new CheckboxInputView(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            int margin = 0;

            params.setMargins(margin, margin, margin, margin);

            selectField.setLayoutParams(params);
            selectField.setLabel(item.getSubtitle());
            selectField.setTag(item.getName());
            selectField.setErrorTag(errorTagFor(item.getName()));

            if (item.getName().equals("duplicate")) {
                duplicateCheckbox = selectField;
            }

            selectField.setOnCheckChangeListener((cb, checked) -> {
                onExtraCheckChanged(item, cb, checked);
            });

            if (extraParams.get(item.getName()) != null) {
                selectField.setValue(true);
            } else {
                selectField.setValue(false);
            }

            return selectField;
        }
        return null;
    }

    /**
     * Keys are collected first and removed afterwards, because removing from a HashMap while
     * iterating its keySet throws ConcurrentModificationException. Null values and empty strings
     * are both dropped.
     */
    public void removeEmptyEntries(HashMap<String, String> map) {
        ArrayList<String> emptyKeys = new ArrayList<String>();

        for (String key : map.keySet()) {
            String value = map.get(key);
            if (value == null || value.isEmpty()) {
                emptyKeys.add(key);
            }
        }

        for (String key : emptyKeys) {
            map.remove(key);
        }
    }


    /**
     * Edits reach extraParams and the matching PromoItem through a FieldTextWatcher with
     * saveToExtras set to true.
     */
    public View createTextField(PromoItem item) {
        TextInputView textField = new TextInputView(getActivity());
        textField.setTag(item.getName());
        textField.setErrorTag(errorTagFor(item.getName()));
        textField.setLabel(item.getSubtitle());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.default_view_elements_vertical_margin));
        textField.setLayoutParams(params);
        textField.setInputType(item.getText());
        textField.addTextWatcher(new FieldTextWatcher(item.getName(), true));

        // A value already in extraParams is shown first. If the item's name also appears in
        // bottomExtraFields, the item's own value replaces it.
        if (extraParams.get(item.getName()) != null) {
            textField.setValue(extraParams.get(item.getName()));
        }
        for (int i = 0; i < bottomExtraFields.size(); i++) {
            if (bottomExtraFields.get(i).getName().equals(item.getName())) {
                textField.setValue(item.getValue());
            }
        }

        return textField;
    }

    /**
     * Upload callbacks and the media dialog call this so that removeImage, which changes views,
     * runs on the UI thread. Nothing happens once the fragment is detached.
     */
    public void removeImageOnUiThread(final HashMap<String, Object> image) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> removeImage(image));
        }
    }

    /**
     * Tags the input map_input so setLocationMarker and the map and location results can find it.
     * The input stays hidden until a county or a city is set, and once a marker exists it shows
     * the change-location label with a pin.
     */
    public View createMapField(PromoItem item) {
        LinearLayout selectField = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.map_input_view, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.default_view_elements_vertical_margin));

        selectField.setLayoutParams(params);
        TextView input = selectField.findViewById(R.id.map_input);
        if (input != null) {
            input.setTag("map_input");
            if (selectedMarker != null) {
                input.setText(getString(R.string.maps_change_location_label));
                input.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_pin, 0, 0, 0);
            } else {
                input.setText(getString(R.string.maps_label));
            }

            input.setOnClickListener(this::onMapInputClick);
            if (formParams != null && (formParams.containsKey("county_id") || formParams.containsKey("city_id"))) {
                input.setVisibility(View.VISIBLE);
            } else {
                input.setVisibility(View.GONE);
            }
        }

        return selectField;
    }


    /**
     * The child index doubles as the imagesArray index, and the view tag holds the video flag set
     * in addThumbnail.
     */
    private void onImageItemClick(View view) {
        showMediaOptions(imagesScrollLayout.indexOfChild(view), (Boolean) view.getTag());
    }

    /**
     * In the extra layouts only StringInputView children are cleared; labels and other views are
     * skipped.
     */
    public void clearErrors() {
        titleError.setText(null);
        titleError.setVisibility(View.GONE);

        descriptionError.setText(null);
        descriptionError.setVisibility(View.GONE);

        priceError.setText(null);
        priceError.setVisibility(View.GONE);

        categoryError.setText(null);
        categoryError.setVisibility(View.GONE);

        locationError.setText(null);
        locationError.setVisibility(View.GONE);

        // Clear extra fields errors
        for (int i = 0; i < extraFieldsLayout.getChildCount(); i++) {
            View view = extraFieldsLayout.getChildAt(i);

            if (view instanceof StringInputView) {
                ((StringInputView) view).setError(null);
            }
        }

        // Clear bottom extra fields errors
        for (int i = 0; i < bottomExtraFieldsLayout.getChildCount(); i++) {
            View view = bottomExtraFieldsLayout.getChildAt(i);

            if (view instanceof StringInputView) {
                ((StringInputView) view).setError(null);
            }
        }

        // Clear optional bottom extra fields errors
        for (int i = 0; i < optionalBottomExtraFieldsLayout.getChildCount(); i++) {
            View view = optionalBottomExtraFieldsLayout.getChildAt(i);

            if (view instanceof StringInputView) {
                ((StringInputView) view).setError(null);
            }
        }
    }

    private void onMapInputClick(View v) {
        openMapWithCurrentLocation();
    }

    /**
     * Builds the same select view as createSelectField, but a tap goes to openExtraField with
     * request code 27 instead of the complex-field and area handling. item.isSelected picks the
     * list that the tap searches.
     */
    public View createMultiField(PromoItem item) {
        if (getActivity() != null) {
            String fieldName = item.getName();
            boolean isExtraField = item.isSelected();

            SelectInputView selectField = new SelectInputView(getActivity());
            selectField.setTag(item.getName());
            selectField.setErrorTag(errorTagFor(item.getName()));
            selectField.setLabel(item.getSubtitle());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.default_view_elements_vertical_margin));
            selectField.setLayoutParams(params);

            selectField.setOnClickListener(v -> openExtraField(isExtraField, fieldName, v));
            updateFieldValue(selectField, item);

            return selectField;
        }

        return null;
    }

    /**
     * The presenter is a shared singleton: this replaces its page flags and its listener, so the
     * phone field built last receives validated numbers. onDestroy clears the listener.
     */
    public View createPhoneField(final PhoneField phoneField) {
        PhoneValidationView phoneValidationView = new PhoneValidationView(getContext());
        PhoneVerificationPresenter.getInstance().replacePageFlags(phoneField.getPageFlags());
        PhoneVerificationPresenter.getInstance().setListener(telephone -> onPhoneValidated(phoneField, telephone));
        phoneValidationView.setTag(phoneField.getName());
        phoneValidationView.setErrorTag(errorTagFor(phoneField.getName()));
        return phoneValidationView;
    }

    /**
     * Hides the label directly before the area input and empties that input. buildFields adds each
     * field's label immediately before the field, so index minus one is the label.
     */
    private void clearAreaValue() {
        if (getView() == null || extraFields == null) {
            return;
        }

        SelectInputView areaSelectInputView = (SelectInputView) getView().findViewWithTag("area");

        View areaLabelView = extraFieldsLayout.getChildAt(extraFieldsLayout.indexOfChild(areaSelectInputView) - 1);
        if (areaLabelView != null) {
            areaLabelView.setVisibility(View.GONE);
        }

        if (areaSelectInputView != null) {
            areaSelectInputView.setValue(null);
        }
    }

    /**
     * Removes the value from extraParams and resets the matching definition's value, target and
     * children. If names repeat, the last match is used, because the loop does not stop at the
     * first one.
     */
    public void clearExtraField(String fieldName) {
        extraParams.remove(fieldName);

        int position = -1;
        for (int i = 0; i < extraFields.size(); i++) {
            if (fieldName.equals(extraFields.get(i).getName())) {
                position = i;
            }
        }

        if (position > -1 && position < extraFields.size()) {
            PromoItem area = extraFields.get(position);

            if (area != null) {
                area.setValue(null);
                area.setTarget(null);
                // Children are cleared so the next area fetch for a new city starts empty. The
                // server call also clears them before filling.
                area.getChildren().clear();
            }
        }
    }

    /**
     * Places a pin at the city's coordinates with the default zoom, switches the map input to the
     * change-location label, and writes the pin into formParams last. markerType 1 lets saving and
     * restoring cast the shape back to a pin.
     */
    public void setLocationMarker(CityItem city) {
        selectedMarker = new PinShape();
        markerType = 1;
        selectedMarker.clearParams(formParams);
        markerType = 1;
        selectedMarker.setAnchor(new GeoPoint(city.getLatitude(), city.getLongitude()));
        selectedMarker.setDefaultZoom();

        TextView mapInput = (TextView) extraFieldsLayout.findViewWithTag("map_input");
        if (mapInput != null) {
            mapInput.setText(getString(R.string.maps_change_location_label));
            mapInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_pin, 0, 0, 0);
        }

        selectedMarker.writeParams(formParams);
    }

    /**
     * A tap goes to onSelectFieldClick with the field name and with whether to search extraFields
     * or optionalFields. updateFieldValue fills the shown text from the item's target and its
     * parents.
     */
    public View createSelectField(PromoItem item) {
        if (getActivity() != null) {
            String fieldName = item.getName();
            boolean isExtraField = item.isSelected();

            SelectInputView selectField = new SelectInputView(getActivity());
            selectField.setTag(item.getName());
            selectField.setErrorTag(errorTagFor(item.getName()));
            selectField.setLabel(item.getSubtitle());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.default_view_elements_vertical_margin));

            selectField.setLayoutParams(params);

            selectField.setOnClickListener(v -> onSelectFieldClick(isExtraField, fieldName, v));
            updateFieldValue(selectField, item);

            return selectField;
        }

        return null;
    }


    /**
     * For the duplicate checkbox, any selected promotion package flagged as duplicate forces the
     * box back on, so it cannot be cleared while such a package is chosen.
     */
    private void onExtraCheckChanged(PromoItem context, CompoundButton cb, boolean checked) {
        if (context.getName().equals("duplicate") && promotion != null) {
            boolean disableDuplicate = false;
            for (PromotionPackage pack : promotion.getItems()) {
                if (pack.isSelected() && pack.isDuplicate()) {
                    disableDuplicate = true;
                }
            }

            if (disableDuplicate) {
                cb.setChecked(true);
                checked = true;
            }
        }

        if (checked) {
            extraParams.put(context.getName(), "1");
        } else {
            extraParams.remove(context.getName());
        }
    }


    /**
     * Title, description and price are enabled or disabled to match the list. Category, location
     * and media are only ever disabled here, and location and media also lose their click
     * listener. Nothing happens while disabledInputs is null.
     */
    public void updateDisabledInputs() {
        if (disabledInputs == null) return;

        if (titleInput != null) {
            titleInput.setEnabled(!disabledInputs.contains("title"));
        }

        if (descriptionInput != null) {
            descriptionInput.setEnabled(!disabledInputs.contains("description"));
        }

        if (priceInput != null) {
            priceInput.setEnabled(!disabledInputs.contains("price"));
        }

        if (categoryView != null) {
            if (disabledInputs.contains("category")) {
                categoryView.setEnabled(false);
                categoryView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.hintText, null));
            }
        }

        if (locationView != null) {
            if (disabledInputs.contains("location")) {
                locationView.setEnabled(false);
                locationView.setOnClickListener(null);
                locationView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.hintText, null));
            }
        }

        if (addImageButton != null) {
            if (disabledInputs.contains("media")) {
                addImageButton.setEnabled(false);
                addImageButton.setOnClickListener(null);
            }
        }
    }

    /**
     * Finds the definition by name, taking the last match when names repeat, and opens the extra
     * list with request code 29. A field with a kind needs category_id first; the area field first
     * fetches its options for the chosen city and category from the server.
     */
    private void onSelectFieldClick(boolean isExtraField, String name, View v) {
        PromoItem context = null;
        for (PromoItem item : (isExtraField ? extraFields : optionalFields)) {
            if (item.getName().equals(name)) {
                context = item;
            }
        }

        if (context == null) {
            return;
        }

        Bundle args = new Bundle();
        args.putBoolean("isFromAdd", true);
        args.putSerializable("item", context);

        // Without category_id, tapping a complex field does nothing.
        if (context.getKind() != null) { // Complex field
            if (formParams.containsKey("category_id")) {
                args.putString("category_id", formParams.get("category_id"));

                if (getActivity() != null) {
                    startExtraListActivity(args, 29);
                }
            }
        } else {
            if (context.getName().equals("area")) {
                // Area options depend on both a city and a category. Either category_id or
                // category satisfies the category part, and the server query names it category.
                if (formParams.containsKey("city_id") && (formParams.containsKey("category_id") || formParams.containsKey("category"))) {
                    final HashMap<String, String> queryParams = new HashMap<>();

                    if (formParams.containsKey("category_id")) {
                        queryParams.put("category", formParams.get("category_id"));
                    } else {
                        queryParams.put("category", formParams.get("category"));
                    }

                    queryParams.put("city_id", formParams.get("city_id"));

                    // Fetch areas from server
                    final PromoItem finalContext = context;
                    App.apiClient.postToPath("callback-fields/city_id", queryParams, new Callback<String>() {
                        @Override
                        public void success(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Only the first "fill" entry is read, and only when its field is
                                // "area". Options replace the item's children.
                                JSONObject fillObj = jsonObject.getJSONArray("fill").getJSONObject(0);
                                String field = fillObj.optString("field", "");

                                if (field.equals("area")) {
                                    JSONArray defaultValues = fillObj.optJSONArray("default_values");
                                    finalContext.getChildren().clear();
                                    for (HashMap<String, String> map : AppUtils.parseJsonToMaps(defaultValues.toString(), new String[]{"key", "value"})) {
                                        try {
                                            String id = map.get("key");
                                            String value = map.get("value");

                                            if (id != null && value != null) {
                                                OptionItem option = new OptionItem(id, value);
                                                finalContext.getChildren().add(option);
                                            }
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // The list opens only when at least one option arrived, and the
                                // query parameters are passed along under params.
                                if (!finalContext.getChildren().isEmpty()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isFromAdd", true);
                                    bundle.putSerializable("item", finalContext);
                                    bundle.putSerializable("params", queryParams);

                                    startExtraListActivity(bundle, 29);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(Exception exception) {
                            exception.printStackTrace();
                        }
                    });
                } else {
                    // Without a city and a category, the errorArea toast is shown instead.
                    Toast.makeText(App.getAppContext(), R.string.errorArea, Toast.LENGTH_LONG).show();
                }
            } else {
                startExtraListActivity(args, 29);
            }
        }
    }

    public void setSubmitEnabled(boolean isEnabled) {
        addButton.setEnabled(isEnabled);
    }

    /**
     * Only keys present in the Bundle replace the current values, so anything initDefaults created
     * survives when its key is missing. promotion and markerType are always overwritten, and
     * markerType reads as 0 when absent.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        if (savedInstanceState.getSerializable("params") != null) {
            formParams = (HashMap<String, String>) savedInstanceState.getSerializable("params");
        }

        if (savedInstanceState.getSerializable("extraParams") != null) {
            extraParams = (HashMap<String, String>) savedInstanceState.getSerializable("extraParams");
        }

        if (savedInstanceState.getSerializable("specialFields") != null) {
            specialFields = (HashMap<String, Object>) savedInstanceState.getSerializable("specialFields");
        }

        if (savedInstanceState.getSerializable("extraFields") != null) {
            extraFields = (ArrayList<PromoItem>) savedInstanceState.getSerializable("extraFields");
        }

        if (savedInstanceState.getSerializable("optionalFields") != null) {
            optionalFields = (ArrayList<PromoItem>) savedInstanceState.getSerializable("optionalFields");
        }

        if (savedInstanceState.getSerializable("bottomExtraFields") != null) {
            bottomExtraFields = (ArrayList<PromoItem>) savedInstanceState.getSerializable("bottomExtraFields");
        }

        if (savedInstanceState.getSerializable("optionalBottomExtraFields") != null) {
            optionalBottomExtraFields = (ArrayList<PromoItem>) savedInstanceState.getSerializable("optionalBottomExtraFields");
        }

        if (savedInstanceState.getSerializable("imagesArray") != null) {
            imagesArray = (ArrayList<HashMap<String, Object>>) savedInstanceState.getSerializable("imagesArray");
        }

        promotion = savedInstanceState.getParcelable("promotion");

        if (savedInstanceState.getSerializable("disable_inputs") != null) {
            disabledInputs = (ArrayList<String>) savedInstanceState.getSerializable("disable_inputs");
        }

        // markerType has to be read before mark, because it picks the class the saved shape is
        // cast to. Values other than 1, 2 and 3 leave selectedMarker unchanged.
        markerType = savedInstanceState.getInt("markerType");

        if (savedInstanceState.getSerializable("mark") != null) {
            switch (markerType) {
                case 1:
                    selectedMarker = (PinShape) savedInstanceState.getSerializable("mark");
                    break;
                case 2:
                    selectedMarker = (CircleShape) savedInstanceState.getSerializable("mark");
                    break;
                case 3:
                    selectedMarker = (PolygonShape) savedInstanceState.getSerializable("mark");
                    break;
            }
        }
    }

    /**
     * Listeners are attached only when speech input is available, matching the visibility that
     * findAudioIcons sets.
     */
    public final void setupAudioButtons() {
        if (SpeechSearch.INSTANCE.isAvailable()) {
            audioTitleIcon.setOnClickListener(view -> onTitleVoiceClick(view));
            audioDescriptionIcon.setOnClickListener(view -> onDescriptionVoiceClick(view));
        }
    }

    /**
     * The result arrives in onActivityResult case 49, which replaces the title.
     */
    private void onTitleVoiceClick(View view) {
        SpeechSearch.INSTANCE.startSpeechFragment(this, 49);
    }

    /**
     * The result arrives in case 50, which appends the spoken text to the description.
     */
    private void onDescriptionVoiceClick(View view) {
        SpeechSearch.INSTANCE.startSpeechFragment(this, 50);
    }

    /**
     * The color comes from the subcategory when it is non-zero and from the category otherwise,
     * while the icon always comes from the category. For example, category 5 with subcategory 0
     * uses category 5 for both.
     */
    public void tintCategoryIcon(int categoryId, int subcategoryId) {
        if (categoryIcon != null) {
            int color = CategoryResources.INSTANCE.getCategoryColor(categoryIcon.getContext(), subcategoryId != 0 ? subcategoryId : categoryId);
            int drawableResId = CategoryResources.INSTANCE.getCategoryIcon(categoryIcon.getContext(), categoryId);

            Drawable drawable = ResourcesCompat.getDrawable(getResources(), drawableResId, null);

            if (drawable != null) {
                drawable.setColorFilter(
                        ResourcesCompat.getColor(getResources(), color, null)
                        , PorterDuff.Mode.SRC_IN);

                categoryIcon.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Adds title to disabledInputs when the JSON's attributes object has disabled set to disabled.
     * The list is created even when attributes is missing, so a later updateDisabledInputs does
     * run.
     */
    public void collectDisabledFromJson(String title, JSONObject jsonObject) {
        JSONObject attributes = jsonObject.optJSONObject("attributes");

        if (disabledInputs == null) {
            disabledInputs = new ArrayList<String>();
        }

        if (attributes == null) return;

        String disabledValue = attributes.optString("disabled", "");

        if (disabledValue.equals("disabled")) {
            disabledInputs.add(title);
        }
    }

    /**
     * Parses the server's field-to-message map and shows each message in the error view tagged for
     * that field. The form is scrolled to the last one, which is also toasted. Keys that name a
     * parent of an extra field are redirected to that field first.
     */
    public void showServerErrors(String errorFields) {
        final HashMap<String, String> errorMap = AdJsonParser.parseStringMap(errorFields);
        int errorCount = errorMap.size();

        // Each ancestor of an extra field maps to that field's name, so an error reported under
        // the parent key shows on the child's view. For example, if model has parent make, an
        // error keyed make shows under model.
        final HashMap<String, String> mappedFields = new HashMap<>();
        if (errorCount != 0) {
            for (int i = 0; i < extraFields.size(); i++) {
                PromoItem extraFieldItem = extraFields.get(i);
                String extraFieldName = extraFieldItem.getName();
                PromoItem parentItem = extraFieldItem.getParent();

                mapDependentFields(extraFieldName, parentItem, mappedFields);
            }
        }

        for (Map.Entry<String, String> error : errorMap.entrySet()) {
            // Counting down from the map size makes entryPosition 0 on the last entry the
            // iteration visits; only that entry scrolls and toasts.
            int entryPosition = --errorCount;

            String errorTitle = error.getKey();
            String errorDescription = error.getValue();

            String mappedField = mappedFields.get(errorTitle);
            if (mappedField != null) {
                errorTitle = mappedField;
            }

            if (this.getView() != null) {
                View errorField = this.getView().findViewWithTag(errorTagFor(errorTitle));

                // Falls back to the slugified name when the raw key matches no view.
                if (errorField == null) {
                    errorField = this.getView().findViewWithTag(errorTagFor(AppUtils.slugify(errorTitle)));
                }

                if (errorField != null) {
                    if (errorField instanceof TextView) {
                        errorField.setVisibility(View.VISIBLE);
                        ((TextView) errorField).setText(errorDescription);
                    }

                    if (entryPosition == 0) {
                        int[] viewLocation = new int[]{0, 0};
                        errorField.getLocationOnScreen(viewLocation);

                        // Scroll towards the last error shown
                        int startScrollPosition = viewLocation[1] - (scrollView.getHeight() / 2);
                        scrollView.smoothScrollBy(0, startScrollPosition);

                        Toast.makeText(getContext(), errorDescription, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Sends the current media list plus the next number, the ad id and is_mobile 1; replace
     * carries the index being replaced. It must run before updateImagesMedia bumps next_media, and
     * uploadImage keeps that order inside its synchronized block.
     */
    public HashMap<String, String> buildUploadParams(int replacePosition) {
        HashMap<String, String> newParams = new HashMap<String, String>();
        newParams.put("media", buildMediaParam());
        newParams.put("id", formParams.get("id"));
        newParams.put("is_mobile", "1");

        if (replacePosition != -1) {
            newParams.put("replace", replacePosition + "");
        }

        return newParams;
    }

    private void onLocationSettingsPositive(DialogInterface dialog, int id) {
        // Coming back from the settings screen lands in onActivityResult case 23, which opens the
        // map.
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 23);
    }

    private void onLocationSettingsNegative(DialogInterface dialog, int id) {
        dialog.cancel();
        openMapWithCurrentLocation();
    }

    /**
     * The picker may return up to 18 minus the current image count, for example 13 more when 5
     * images exist. Results come back under request code 12.
     */
    public void openImagePicker() {
        // Integer.toHexString of a color int gives its ARGB digits, so an opaque color yields
        // eight hex digits after the #.
        ImagePicker.with(this)
                .setMaxImageCount(18 - imageCount)
                .setFolderMode(false)
                .setImageTitle(getString(R.string.pick_photos))
                .setToolbarColor("#" + Integer.toHexString(ResourcesCompat.getColor(getResources(), R.color.primary, null)))
                .setToolbarTextColor("#" + Integer.toHexString(ResourcesCompat.getColor(getResources(), R.color.white, null)))
                .setMessage(getString(R.string.limit_photos, String.valueOf(18)))
                .setRequestCode(12)
                .start();
    }

    /**
     * The target uri is stored as last_uri before launching, so result case 8 can fall back to it
     * when the camera returns no data uri. Without the camera permission it asks under code 19,
     * and a grant calls this again.
     */
    public void openCamera() {
        if (getContext() == null) {
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri mediaUri = createMediaUri(false);
        specialFields.put("last_uri", mediaUri.toString());
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri);

        if (AppUtils.hasRequestedPermission(getContext(), Manifest.permission.CAMERA)) {
            startActivityForResult(takePictureIntent, 8);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 19);
        }
    }

    /**
     * Unlike onSelectFieldClick, it stops at the first name match and always uses request code 27.
     */
    private void openExtraField(boolean isExtraField, String name, View v) {
        if (getActivity() != null) {
            PromoItem context = null;

            for (PromoItem item : (isExtraField ? extraFields : optionalFields)) {
                if (item.getName().equals(name)) {
                    context = item;
                    break;
                }
            }

            if (context == null) {
                return;
            }

            Bundle args = new Bundle();
            args.putBoolean("isFromAdd", true);
            args.putSerializable("item", context);

            startExtraListActivity(args, 27);
        }
    }

    public void openMapWithCurrentLocation() {
        // The map is centered on the current marker's anchor when one exists.
        if (selectedMarker != null) {
            openMapActivity(selectedMarker.getAnchor());
        } else {
            openMapActivity(null);
        }
    }

    /**
     * Limits recording to 10 seconds at low quality, which is value 0. EXTRA_OUTPUT is set only
     * below Android M; on newer versions the result's data uri is used, with last_uri as the
     * fallback. Nothing starts when no activity can handle the intent.
     */
    public void openVideoCamera() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

        Uri mediaUri = createMediaUri(true);
        specialFields.put("last_uri", mediaUri.toString());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri);
        }

        if (takeVideoIntent.resolveActivity(App.getAppContext().getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, 9);
        }
    }

    /**
     * Keeps imgs_media, the comma-separated server media names, in step with the thumbnails. It
     * synchronizes on the fragment, the same lock as uploadImage's block. For example, with
     * 1.jpg,2.jpg and next_media 3: adding an image gives 1.jpg,2.jpg,3.jpg, replacing index 1
     * gives 1.jpg,3.jpg, and adding a video gives 3.jpg,1.jpg,2.jpg.
     */
    public synchronized void updateImagesMedia(HashMap<String, Object> image, int replacePosition, boolean isRemoval) {
        int nextMedia = 1;
        if (specialFields.containsKey("next_media")) {
            nextMedia = (int) specialFields.get("next_media");
        }

        String currentMedia = specialFields.containsKey("imgs_media") ? specialFields.get("imgs_media").toString() : "";
        // TextUtils.split returns an empty array for an empty string, so the first add starts from
        // zero entries.
        String[] images = TextUtils.split(currentMedia, ",");

        // A position at or beyond the entry count leaves the list unchanged, for example replacing
        // index 2 of a two-entry list. -1 always passes this check.
        if (replacePosition < images.length) {
            ArrayList<String> parts = new ArrayList<>(Arrays.asList(images));

            if (isRemoval) {
                parts.remove(replacePosition);
            } else {
                if (image.containsKey("isVideo")) {
                    if (replacePosition > -1) {
                        parts.remove(replacePosition);
                    }

                    // A video's entry goes to the front, after its old entry is removed when it
                    // replaces one.
                    parts.add(0, nextMedia + ".jpg");
                } else {
                    if (replacePosition == -1) {
                        parts.add(nextMedia + ".jpg");
                    } else {
                        parts.set(replacePosition, nextMedia + ".jpg");
                    }
                }

                // next_media advances on each add or replace but not on removal, so a number is
                // not handed out twice while specialFields persists.
                specialFields.put("next_media", nextMedia + 1);
            }

            specialFields.put("imgs_media", TextUtils.join(",", parts));
        }
    }

    /**
     * Any value other than eur highlights the ron button.
     */
    public void updateCurrencyButtons(String currency) {
        TextView ronButton = currencyLayout.findViewById(R.id.ron_currency);
        TextView eurButton = currencyLayout.findViewById(R.id.eur_currency);

        if (currency.equals("eur")) {
            eurButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.curved_primary_button, null));
            eurButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));

            ronButton.setBackground(null);
            ronButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.grayText, null));
        } else {
            ronButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.curved_primary_button, null));
            ronButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));

            eurButton.setBackground(null);
            eurButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.grayText, null));
        }
    }

    /**
     * Creates each collection only when it is null, so state that is already there is kept. The
     * currency key, though, is overwritten from getCurrency every time.
     */
    public void initDefaults() {
        if (formParams == null) formParams = new HashMap<String, String>();
        formParams.put("currency", getCurrency());

        if (extraParams == null) extraParams = new HashMap<String, String>();

        if (specialFields == null) specialFields = new HashMap<>();

        if (extraFields == null) extraFields = new ArrayList<>();

        if (optionalFields == null) optionalFields = new ArrayList<>();

        if (imagesArray == null) imagesArray = new ArrayList<>();

        if (promotion == null) promotion = new Cart();

        if (bottomExtraFields == null) {
            bottomExtraFields = new ArrayList<>();
        }

        if (optionalBottomExtraFields == null) {
            optionalBottomExtraFields = new ArrayList<>();
        }
    }

    /**
     * Walks up the parent chain recursively and maps every ancestor's name to the same child name,
     * stopping at a null parent. A field F with parent B and grandparent C adds B to F and C to F.
     */
    public final void mapDependentFields(String parent, PromoItem extraItem, HashMap<String, String> mappedFields) {
        if (extraItem == null) return;

        mappedFields.put(extraItem.getName(), parent);

        PromoItem grandParentItem = extraItem.getParent();
        mapDependentFields(parent, grandParentItem, mappedFields);
    }

    /**
     * A position of -1 means adding and shows the add menu. An existing position shows a
     * delete-capable menu chosen by whether the item is a video. The position is stored as
     * replace_position before the dialog opens, so onMediaAdded knows whether to append or to
     * replace.
     */
    public void showMediaOptions(final int position, boolean isVideo) {
        if (getActivity() != null) {
            int menuId = R.menu.menu_camera;

            if (position != -1) {
                menuId = isVideo ? R.menu.menu_camera_delete_no_video : R.menu.menu_camera_delete_no_photo;
            }

            specialFields.put("replace_position", position);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (id == R.id.action_take_photo) {
                        // The 18-image limit applies only to adds; replacing an existing item is
                        // always allowed.
                        if (imageCount >= 18 && position == -1) {
                            Toast.makeText(App.getAppContext(), R.string.errorMaxImages, Toast.LENGTH_LONG).show();
                        } else if (hasCamera()) {
                            // checkPermissions uses request code 1. When it returns false,
                            // onRequestPermissionsResult case 1 opens the camera after a grant.
                            if (AppUtils.checkPermissions(AbstractAdFormFragment.this, 1, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            })) {
                                openCamera();
                            }
                        } else {
                            Toast.makeText(App.getAppContext(), R.string.noCamera, Toast.LENGTH_LONG).show();
                        }
                    } else if (id == R.id.action_pick_gallery) {
                        if (imageCount >= 18 && position == -1) {
                            Toast.makeText(App.getAppContext(), R.string.errorMaxImages, Toast.LENGTH_LONG).show();
                        } else {
                            openImagePicker();
                        }
                    } else if (id == R.id.action_delete) {
                        try {
                            // Failures such as an index outside imagesArray are caught and only
                            // logged.
                            removeImageOnUiThread(imagesArray.get(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            new MaterialDialog.BottomSheetBuilder(getActivity())
                    .setTitle(getString(R.string.media_options))
                    .setMenu(menuId, DialogOptionFactory.instance.createOption(menuId, listener))
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .show();
        }
    }


    public boolean hasCamera() {
        return App.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Records the medium in imagesArray, appending or replacing according to replace_position, and
     * shows its thumbnail. Only when a thumbnail was built does it refresh both counters and
     * upload on a new thread, which keeps decoding and encoding off the UI thread. last_uri is
     * dropped because the pending capture has been used.
     */
    public void onMediaAdded(final HashMap image) {
        try {
            final int replacePosition;
            if (specialFields.containsKey("replace_position")) {
                replacePosition = (int) specialFields.get("replace_position");
            } else {
                replacePosition = -1;
            }

            specialFields.remove("last_uri");

            if (replacePosition == -1) {
                imagesArray.add(image);
            } else {
                imagesArray.set(replacePosition, image);
            }

            if (addThumbnail(image, replacePosition)) {
                updateImagesLeftOnUi();
                updateVideoLeftOnUi();
                new Thread(() -> uploadImageAsync(image, replacePosition)).start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs even after an exception, so the placeholder and the row follow the counts.
        updateImagesVisibility();
    }

    /**
     * Adds one view per item, chosen by the item's description, each after an optional label built
     * from its tag. An unknown description or a null view adds only the label. The loop runs over
     * a copy of sourceItems.
     */
    public void buildFields(ViewGroup parentView, ArrayList<PromoItem> sourceItems) {

        ArrayList<PromoItem> items = new ArrayList<PromoItem>();

        items.addAll(sourceItems);

        for (PromoItem item : items) {
            if (!item.getTag().isEmpty()) {
                View labelView = AppUtils.createLabelView(getActivity(), item.getTag());

                if (labelView != null) {
                    parentView.addView(labelView);
                }
            }

            View extraFieldView = null;

            if (item.getDescription().equals("text")) {
                extraFieldView = createTextField(item);
            } else if (item.getDescription().equals("select")) {
                extraFieldView = createSelectField(item);
            } else if (item.getDescription().equals("checkbox")) {
                extraFieldView = createCheckboxField(item);
            } else if (item.getDescription().equals("gmap")) {
                extraFieldView = createMapField(item);
            } else if (item.getDescription().equals("multicheckbox") || item.getDescription().equals("multiswitch")) {
                extraFieldView = createMultiField(item);
            } else if (item.getDescription().equals("phone_validation")) {
                extraFieldView = createPhoneField((PhoneField) item);
            }

            if (extraFieldView != null) {
                parentView.addView(extraFieldView);

                // A phone field's stored value is pushed into the presenter after its view is
                // attached.
                if (item.getDescription().equals("phone_validation")) {
                    PhoneVerificationPresenter.getInstance().fillPhoneNumber(item.getValue());
                    PhoneVerificationPresenter.getInstance().reportFieldValidity(item.getValue());
                }
            }
        }

        // The fixed extra and bottom layouts are shown whenever they hold children, whichever
        // parentView was filled.
        if (extraFieldsLayout.getChildCount() > 0) {
            extraFieldsLayout.setVisibility(View.VISIBLE);
        }

        if (bottomExtraFieldsLayout.getChildCount() > 0) {
            bottomExtraFieldsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters: bindViews must find the views before initDefaults creates the maps that
     * listeners and restoreCurrency read, and the subclass views come after both.
     */
    public void setupViews(View view, Bundle savedInstanceState) {
        attachHideKeyboardOnTouch(view);
        bindViews(view);
        initDefaults();
        setupSubclassViews(view);
        updateSubmitButton();
        restoreCurrency();
    }

    /**
     * The request code also goes into the extras, so the list screen receives it along with the
     * item.
     */
    public void startExtraListActivity(Bundle args, int requestCode) {
        if (getActivity() != null) {
            args.putInt("request_code", requestCode);

            Intent intent = new Intent(getActivity(), ExtraListActivity.class);
            intent.putExtras(args);

            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The audio icons are hidden when speech input is unavailable.
     */
    public final void findAudioIcons(View view) {
        audioTitleIcon = view.findViewById(R.id.audio_title);
        audioDescriptionIcon = view.findViewById(R.id.audio_description);

        if (SpeechSearch.INSTANCE.isAvailable()) {
            audioTitleIcon.setVisibility(View.VISIBLE);
            audioDescriptionIcon.setVisibility(View.VISIBLE);
        } else {
            audioTitleIcon.setVisibility(View.GONE);
            audioDescriptionIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the map under request code 22 with a start point, the current shape and marker type,
     * and the city and county ids when they are set. is_location_changeable is sent only when
     * disabledInputs exists.
     */
    public void openMapActivity(GeoPoint initialPoint) {
        if (getActivity() == null) {
            return;
        }

        Intent intent = new Intent(getContext(), MapActivity.class);

        if (disabledInputs != null) {
            intent.putExtra("is_location_changeable", !disabledInputs.contains("location"));
        }

        intent.putExtra("request_for", 22);

        // The start point is the given point, else the marker's anchor, else 0,0. Only a given
        // point also becomes the center point.
        if (initialPoint == null) {
            if (selectedMarker == null) {
                intent.putExtra("location_start", new GeoPoint(0.0, 0.0));
            } else {
                intent.putExtra("location_start", selectedMarker.getAnchor());
            }
        } else {
            intent.putExtra("location_start", initialPoint);
            intent.putExtra("location_center_point", new GeoPoint(initialPoint.getLatitude(), initialPoint.getLongitude()));
        }

        if (selectedMarker != null) {
            intent.putExtra("markerType", markerType);
            intent.putExtra("mark", (Parcelable) selectedMarker);
        }

        if (formParams.containsKey("city_id")) {
            String cityStr = formParams.get("city_id");

            if (cityStr != null) {
                intent.putExtra("city_id", cityStr);

                if (formParams.containsKey("county_id")) {
                    intent.putExtra("county_id", formParams.get("county_id"));
                }
            }
        }

        startActivityForResult(intent, 22);
    }

    public void restoreCurrency() {
        String currency = formParams.get("currency");

        if (currency != null) {
            updateCurrencyButtons(currency);
        }
    }

    /**
     * Reads the duration in milliseconds and truncates it to whole seconds, so 10900 ms counts as
     * 10 and passes while 11000 ms fails. A missing duration makes parseLong throw; release still
     * runs and the exception reaches the caller.
     */
    public boolean isVideoShortEnough(Uri videoUri) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            mmr.setDataSource(App.getAppContext(), videoUri);

            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long timeMs = Long.parseLong(durationStr);

            return TimeUnit.MILLISECONDS.toSeconds(timeMs) <= 10;
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces a same-named definition in place, which keeps field order, or appends the item.
     * isSelected chooses extraFields over optionalFields.
     */
    public void updateExtraField(PromoItem item) {
        if (item.isSelected()) {
            boolean exists = false;
            for (int i = 0; i < extraFields.size(); i++) {
                PromoItem oldItem = extraFields.get(i);

                if (oldItem.getName().equals(item.getName())) {
                    extraFields.remove(i);
                    extraFields.add(i, item);

                    exists = true;
                    break;
                }
            }

            if (!exists) {
                extraFields.add(item);
            }
        } else {
            boolean exists = false;
            for (int i = 0; i < optionalFields.size(); i++) {
                PromoItem oldItem = optionalFields.get(i);

                if (oldItem.getName().equals(item.getName())) {
                    optionalFields.remove(i);
                    optionalFields.add(i, item);

                    exists = true;
                    break;
                }
            }

            if (!exists) optionalFields.add(item);
        }
    }

    /**
     * Multi fields show the labels of their selected children joined by a comma and a space. Other
     * fields show the target label followed by each ancestor's target label, skipping any label
     * equal to the all string, and also write each ancestor's target value into extraParams.
     */
    public void updateFieldValue(StringInputView view, PromoItem item) {
        if (item.getDescription().equals("multiswitch") || item.getDescription().equals("multicheckbox")) {
            if (view != null) {
                String value = "";

                for (int i = 0; i < item.getChildren().size(); i++) {
                    if (item.getChildren().get(i).isSelected()) {
                        value += item.getChildren().get(i).getLabel() + ", ";
                    }
                }

                if (!value.isEmpty()) {
                    // Selected A and B build A, B, with a trailing separator, and cutting the last
                    // two characters leaves A, B.
                    view.setValue(value.substring(0, value.length() - 2));
                } else {
                    view.setValue("");
                }
            }
        } else {
            String areaString = getString(R.string.all);
            String value = item.getTarget() != null ? item.getTarget().getLabel() + ", " : "";

            PromoItem parent = item.getParent();

            // The walk stops at the first ancestor that has no target.
            while (parent != null && parent.getTarget() != null) {
                extraParams.put(parent.getName(), String.valueOf(parent.getTarget().getValue()));

                if (parent.getTarget() != null && !parent.getTarget().getLabel().equals(areaString)) {
                    value += parent.getTarget().getLabel() + ", ";
                }

                parent = parent.getParent();
            }

            // The trailing comma and space are cut, for example North, City, becomes North, City.
            // When nothing was collected the view keeps its previous value and error.
            if (view != null && !value.trim().isEmpty()) {
                view.setValue(value.substring(0, value.length() - 2).trim());
                view.setError(null);
            }
        }
    }

    public void refreshFieldView(PromoItem item) {
        if (getView() != null) {
            updateFieldValue((StringInputView) getView().findViewWithTag(item.getName()), item);
        }
    }

    /**
     * Appends the next number to the media list: 1.jpg,2.jpg with next_media 3 gives
     * 1.jpg,2.jpg,3, and an empty list gives 1.
     */
    public String buildMediaParam() {
        String media = "", nextMedia = "1";

        if (specialFields.containsKey("imgs_media")) {
            media = specialFields.get("imgs_media").toString();
        }

        if (specialFields.containsKey("next_media")) {
            nextMedia = (int) specialFields.get("next_media") + "";
        }

        return (media.length() > 0 ? media + "," + nextMedia : "" + nextMedia);
    }

    public void updateImagesLeftOnUi() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::updateImagesLeftText);
        }
    }

    private void updateImagesLeftText() {
        imagesLeftText.setText(getString(R.string.imagesLeft, "" + imageCount));
    }

    public void updateImagesVisibility() {
        // The placeholder replaces the row only when there is neither an image nor a video.
        if (imageCount <= 0 && videoCount <= 0) {
            imagesEmptyWrapper.setVisibility(View.VISIBLE);
            imagesWrapper.setVisibility(View.GONE);
        } else {
            imagesEmptyWrapper.setVisibility(View.GONE);
            imagesWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For a logged-in user with no city and no county yet, fills both from the user's saved city:
     * the ids, a text made of the city title and county code, and the city and county items. It
     * then clears the area field and drops a pin at the city. A non-numeric or missing saved id,
     * an unknown city or an unknown county leaves the form unchanged.
     */
    public void applyDefaultLocation() {
        if (!UserUtils.isLoggedIn()) {
            return;
        }

        if (formParams == null) return;

        // Apply default location if available
        if ((formParams.get("city_id") == null || formParams.get("city_id").isEmpty())
                && (formParams.get("county_id") == null || formParams.get("county_id").isEmpty())) {

            String defaultLocationStr = UserUtils.getUserCityId();

            CityItem defaultCityItem = null;
            try {
                int defaultCityId = Integer.parseInt(defaultLocationStr);
                defaultCityItem = cityRepository.getCity(defaultCityId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (defaultCityItem != null) {
                CountyItem defaultCounty = null;

                try {
                    defaultCounty = countyRepository.getCountyByCode(defaultCityItem.getCountyCode());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (defaultCounty != null) {
                    formParams.put("county_id", String.valueOf(defaultCounty.getCountyId()));
                    formParams.put("city_id", String.valueOf(defaultCityItem.getCityId()));

                    String locationText = defaultCityItem.getTitle() + ", " + defaultCounty.getCode();
                    formParams.put("location", locationText);

                    specialFields.put("county_id", defaultCounty);
                    specialFields.put("city_id", defaultCityItem);
                    locationView.setText(locationText);

                    clearExtraField("area");

                    setLocationMarker(defaultCityItem);
                }
            }
        }
    }

    /**
     * Finds the common views, wires listeners and error tags, installs the counters and text
     * watchers, prepares the location dialog and the terms links, and empties the dynamic field
     * layouts. It ends with submit disabled until the terms switch is checked.
     */
    public void bindViews(View view) {
        scrollView = view.findViewById(R.id.scrollView);
        // Applies scrollX and scrollY as they stand when the view is bound.
        scrollView.scrollTo(scrollX, scrollY);

        addButton = view.findViewById(R.id.addBtn);
        addButton.setOnClickListener(this);

        if (isEditMode()) {
            ((TextView) addButton.findViewById(R.id.add_button_text)).setText(R.string.modifyClassified);
        }

        addImageButton = view.findViewById(R.id.addImage);
        addImageButton.setOnClickListener(this);

        categoryView = view.findViewById(R.id.category);
        categoryView.setOnClickListener(this);


        categoryIcon = view.findViewById(R.id.category_icon);

        TextView categoryLabel = view.findViewById(R.id.category_label);

        categoryError = view.findViewById(R.id.category_error);
        categoryError.setTag(errorTagFor("category"));

        locationView = view.findViewById(R.id.location);
        locationView.setOnClickListener(this);

        TextView locationLabel = view.findViewById(R.id.location_label);

        locationError = view.findViewById(R.id.location_error);
        locationError.setTag(errorTagFor("location"));

        titleInput = view.findViewById(R.id.title);

        TextView titleLabel = view.findViewById(R.id.title_label);

        titleError = view.findViewById(R.id.title_error);
        titleError.setTag(errorTagFor("title"));

        titleCounter = view.findViewById(R.id.title_counter);
        // The counter starts at 60 and the watcher lowers it as the text grows.
        titleInput.addTextChangedListener(new CounterTextWatcher("title", titleCounter, 60));
        titleCounter.setText(String.valueOf(60));

        descriptionInput = view.findViewById(R.id.description);

        TextView descriptionLabel = view.findViewById(R.id.description_label);

        descriptionError = view.findViewById(R.id.description_error);
        descriptionError.setTag(errorTagFor("description"));

        descriptionCounter = view.findViewById(R.id.description_counter);
        descriptionInput.addTextChangedListener(new CounterTextWatcher("description", descriptionCounter, 5000));
        descriptionCounter.setText(String.valueOf(5000));

        ConstraintLayout priceWrapper = view.findViewById(R.id.price_wrapper);

        priceInput = view.findViewById(R.id.price);

        TextView priceLabel = view.findViewById(R.id.price_label);

        priceError = view.findViewById(R.id.price_error);
        priceError.setTag(errorTagFor("price"));
        // The price goes to formParams because saveToExtras is false.
        priceInput.addTextChangedListener(new FieldTextWatcher("price", false));

        // Hooks that are empty here and that subclasses may override; they run before the rest of
        // the bindings.
        setupExtraViewsWithView(view);
        setupExtraViews();

        locationDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);

        locationDialogBuilder.setTitle(getString(R.string.set_shared_location_title));
        locationDialogBuilder.setMessage(getString(R.string.set_shared_location_content));

        locationDialogBuilder.setCancelable(true);

        locationDialogBuilder.setPositiveButton("Ok", (dialog, id) -> onLocationSettingsPositive(dialog, id));

        locationDialogBuilder.setNegativeButton(getString(R.string.default_location_label), (dialog, id) -> onLocationSettingsNegative(dialog, id));

        TextView termsLabel = view.findViewById(R.id.termsLabel);

        // Creates a clickable string out of html entities and starts the webview activity with the url of the selected link
        // This will handle url/spans click
        setLinkifiedHtml(termsLabel, getString(R.string.termsText), getString(R.string.terms));

        termsLabel.setLinksClickable(true);
        termsLabel.setMovementMethod(LinkMovementMethod.getInstance());
        termsLabel.setLinkTextColor(ContextCompat.getColor(App.getAppContext(), getLinkColor()));

        termsSwitch = view.findViewById(R.id.terms);
        termsSwitch.setOnCheckedChangeListener((cb, isChecked) -> onTermsChanged(cb, isChecked));

        termsError = view.findViewById(R.id.terms_error);
        termsError.setTag(new ErrorTag("terms"));

        nlLayout = view.findViewById(R.id.nlLayout);

        nlSwitch = view.findViewById(R.id.nl);
        nlSwitch.setOnCheckedChangeListener((cb, isChecked) -> onNlChanged(cb, isChecked));

        imagesEmptyWrapper = view.findViewById(R.id.images_empty_wrapper);
        imagesEmptyWrapper.setOnClickListener(this);
        imagesWrapper = view.findViewById(R.id.images_wrapper);

        imagesScroll = view.findViewById(R.id.imagesScroll);
        imagesScroll.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onImagesLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

        imagesScrollLayout = view.findViewById(R.id.imagesScrollLayout);

        imagesLeftText = view.findViewById(R.id.imagesLeft);
        updateImagesLeftOnUi();

        videoLeftText = view.findViewById(R.id.videoLeft);
        updateVideoLeftOnUi();

        extraFieldsLayout = view.findViewById(R.id.extraFields);
        // The dynamic layouts are emptied, so buildFields starts clean when the view is recreated.
        extraFieldsLayout.removeAllViews();

        optionalFieldsLayout = view.findViewById(R.id.optionalFields);

        optionalFieldsLayout.removeAllViews();

        showOptionalFieldsView = view.findViewById(R.id.showOptionalFields);
        showOptionalFieldsView.setOnClickListener(this);

        bottomExtraFieldsLayout = view.findViewById(R.id.bottom_extra_fields);
        bottomExtraFieldsLayout.removeAllViews();

        optionalBottomExtraFieldsLayout = view.findViewById(R.id.optional_bottom_extra_fields);
        optionalBottomExtraFieldsLayout.removeAllViews();

        promotionSelectView = view.findViewById(R.id.promotion_select_view);
        promotionSelectView.setOnClickListener(this);

        findAudioIcons(view);
        setSubmitLoading(false);
        setupAudioButtons();
        // Submit stays disabled until the terms switch turns on or result 30 arrives.
        setSubmitEnabled(false);
    }

    public ErrorTag errorTagFor(final String nameTag) {
        return new ErrorTag(nameTag);
    }

    /**
     * Hook that receives the root view, empty here; bindViews calls it before setupExtraViews.
     */
    public void setupExtraViewsWithView(View view) {

    }

    public void setupExtraViews() {

    }

    /**
     * Resolves a content uri to a file path through the DATA column. Any failure, such as a null
     * cursor, an empty result or a missing column, returns the input unchanged.
     */
    public String getMediaPath(String path) {
        String[] mediaPath = {MediaStore.Images.Media.DATA};

        Cursor cursor = null;
        try {
            cursor = App.getAppContext().getContentResolver().query(Uri.parse(path), mediaPath, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            path = cursor.getString(columnIndex);
        } catch (Exception e) {
            return path;
        } finally {
            if (cursor != null) cursor.close();
        }

        return path;
    }

    /**
     * Returns null instead of throwing when no thumbnail can be made from the path.
     */
    public Bitmap createVideoThumbnail(final String path, int kind) {
        try {
            return ThumbnailUtils.createVideoThumbnail(getMediaPath(path), kind);
        } catch (Exception er) {
            return null;
        }
    }

    /**
     * Parses the HTML, converts each link with makeLinkClickable and sets the result. Taps
     * register only when the view uses LinkMovementMethod, which bindViews sets for the terms
     * label.
     */
    public void setLinkifiedHtml(TextView view, final String html, final String title) {
        final CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span, title);
        }

        view.setText(strBuilder);

        view.setLinkTextColor(getLinkColor());
    }

    /**
     * Copies every edit into extraParams and into the matching definitions in extraFields, falling
     * back to optionalFields when no extra field matched. With saveToExtras false it writes
     * formParams instead.
     */
    public class FieldTextWatcher implements TextWatcher {
        public String fieldName;
        public boolean saveToExtras;

        public FieldTextWatcher(String fieldName, boolean saveToExtras) {
            this.fieldName = fieldName;
            this.saveToExtras = saveToExtras;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (saveToExtras) {
                extraParams.put(fieldName, editable.toString());
                boolean hasBeenFound = false;

                // Every same-named extra field is updated, not just the first.
                for (PromoItem item : extraFields) {
                    if (item.getName().equals(fieldName)) {
                        item.setValue(editable.toString());
                        hasBeenFound = true;
                    }
                }

                if (!hasBeenFound) {
                    for (PromoItem item : optionalFields) {
                        if (item.getName().equals(fieldName)) {
                            item.setValue(editable.toString());
                        }
                    }
                }
            } else {
                formParams.put(fieldName, editable.toString());
            }
        }
    }

    /**
     * Shows the characters left and mirrors the text into formParams under fieldName. A
     * 12-character title with a maximum of 60 shows 48, and text longer than the maximum shows a
     * negative number.
     */
    public class CounterTextWatcher implements TextWatcher {
        public String fieldName;

        public TextView counterView;

        public int maxLength;


        public CounterTextWatcher(String fieldName, TextView counterView, int maxLength) {
            this.fieldName = fieldName;
            this.counterView = counterView;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            int length = maxLength - editable.length();

            counterView.setText(String.valueOf(length));

            formParams.put(fieldName, editable.toString());
        }
    }

    /**
     * Ids are compared as strings: a stored city_id 42 matches an int extra of 42. A missing extra
     * reads as 0 and triggers a reload unless the stored id is also 0.
     */
    public void fetchLocationFromIntent(Intent data) {
        int cityId = data.getIntExtra("city_id", 0);
        int countyId = data.getIntExtra("county_id", 0);

        // The reload happens when the city id or the county id differs from the current values.
        // If both match, the current location is kept.
        if (!String.valueOf(cityId).equals(formParams.get("city_id")) || !String.valueOf(countyId).equals(formParams.get("county_id"))) {
            new LoadCityCountyTask().execute(new LoadCityCountyTask.LoadCityCountyTaskParams(cityId, countyId, AbstractAdFormFragment.this::applyCityCounty));
        }
    }

    /**
     * Stores the ids and the items, clears the area definition at once, and posts the location
     * text and the clearing of the area view to the main looper.
     */
    private void applyCityCounty(CityItem city, CountyItem county) {
        formParams.put("county_id", String.valueOf(
                county.getCountyId()));
        formParams.put("city_id", String.valueOf(city.getCityId()));

        specialFields.put("county_id", county);
        specialFields.put("city_id", city);

        updateLocationLater(city, county);

        clearExtraField("area");
        clearAreaValueLater();
    }

    /**
     * Posting to the main looper lets callers on any thread update locationView.
     */
    public final void updateLocationLater(CityItem city, CountyItem county) {
        new Handler(Looper.getMainLooper()).post(() -> updateLocationText(city, county));
    }

    public final void clearAreaValueLater() {
        new Handler(Looper.getMainLooper()).post(() -> clearAreaValue());
    }

    private void updateLocationText(CityItem city, CountyItem county) {
        String locationText = city.getTitle() + ", " + county.getCode();
        formParams.put("location", locationText);
        locationView.setText(locationText);
    }

    /**
     * Dispatches by request code. Most cases act only on RESULT_OK, and cases 8, 9 and 12 toast an
     * error for any result that is neither OK nor cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 8: {
                if (resultCode == Activity.RESULT_OK) {
                    final HashMap image = new HashMap<>();
                    // A returned data uri wins; otherwise the uri stored by openCamera is used.
                    String uri = (data != null && data.getData() != null) ? data.getData().toString() : (String) specialFields.get("last_uri");
                    image.put("uri", uri);
                    // The current next_media is recorded with the medium before its upload
                    // advances the counter.
                    image.put("next_media", specialFields.get("next_media"));

                    onMediaAdded(image);
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 9: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // Only file uris are checked for length, and the text before the first
                        // colon is the scheme. Other uris are treated as short enough.
                        boolean isFile = data.getData() != null && data.getData().toString().split(":")[0].equals("file");
                        boolean isShortEnough = isFile ? isVideoShortEnough(data.getData()) : true;

                        if (isShortEnough) {
                            final HashMap image = new HashMap<>();

                            String uri = "";

                            if (isFile) {
                                // A file uri gives its path directly; other uris are resolved
                                // through AppUtils.getPathFromUri.
                                uri = data.getData() != null ? data.getData().getPath() : specialFields.get("last_uri").toString();
                            } else {
                                uri = data.getData() != null ? AppUtils.getPathFromUri(App.getAppContext(), data.getData()) : specialFields.get("last_uri").toString();
                            }

                            image.put("uri", uri);

                            image.put("isVideo", true);
                            image.put("next_media", specialFields.get("next_media"));

                            onMediaAdded(image);
                        } else {
                            Toast.makeText(App.getAppContext(), R.string.error_video_length, Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 12: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");

                    // Each picked image goes through onMediaAdded with the same replace_position
                    // that was stored when the menu opened.
                    for (Image image : images) {
                        File imageFile = new File(image.getPath());

                        final HashMap mediaMap = new HashMap<>();
                        mediaMap.put("uri", Uri.fromFile(imageFile));
                        mediaMap.put("next_media", specialFields.get("next_media"));

                        onMediaAdded(mediaMap);
                    }
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }

                break;
            }
            case 30: {
                // Request 30 enables submit whatever the result code.
                setSubmitEnabled(true);
                break;
            }
            case 22: {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra reads as -1, which matches no case and leaves selectedMarker
                    // unchanged.
                    markerType = data.getIntExtra("markerType", -1);

                    switch (markerType) {
                        case 1:
                            selectedMarker = (PinShape) data.getParcelableExtra("mark");
                            break;
                        case 2:
                            selectedMarker = (CircleShape) data.getParcelableExtra("mark");
                            break;
                        case 3:
                            selectedMarker = (PolygonShape) data.getParcelableExtra("mark");
                            break;
                    }

                    if (selectedMarker != null) {
                        selectedMarker.writeParams(formParams);

                        TextView mapInput = (TextView) extraFieldsLayout.findViewWithTag("map_input");
                        if (mapInput != null) {
                            mapInput.setText(getString(R.string.maps_change_location_label));
                            mapInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_pin, 0, 0, 0);
                        }
                    }

                    // The city and county from the map result are reloaded only when they differ
                    // from the stored ids.
                    fetchLocationFromIntent(data);
                }
                break;
            }
            case 11: {
                if (resultCode == Activity.RESULT_OK) {
                    CityItem city = null;
                    CountyItem county = null;

                    if (data != null && data.getExtras() != null) {
                        int cityId = data.getExtras().getInt("city_id");
                        city = cityRepository.getCity(cityId);

                        int countyId = data.getExtras().getInt("county_id");
                        county = countyRepository.getCounty(countyId);
                    }

                    // Both must resolve; otherwise only the map input's visibility below is
                    // refreshed.
                    if (county != null && city != null) {
                        formParams.put("county_id", String.valueOf(
                                county.getCountyId()));
                        formParams.put("city_id", String.valueOf(city.getCityId()));

                        specialFields.put("county_id", county);
                        specialFields.put("city_id", city);

                        updateLocationLater(city, county);

                        clearExtraField("area");

                        setLocationMarker(city);

                        clearAreaValueLater();
                    }

                    TextView mapInput = (TextView) extraFieldsLayout.findViewWithTag("map_input");

                    if ((formParams != null && (formParams.containsKey("county_id") || formParams.containsKey("city_id")))) {
                        if (mapInput != null) {
                            mapInput.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mapInput != null) {
                            mapInput.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            }
            case 16: {
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    promotion = data.getExtras().getParcelable("promotion");

                    if (promotion != null) {

                        // The chosen promotion's parameters are copied into formParams.
                        PromotionParser.fillPromotionParams(promotion, formParams);

                        if (promotion == null) {
                            promotionSelectView.setVisibility(View.GONE);
                        } else {
                            promotionSelectView.setContent(promotion);
                            promotionSelectView.setVisibility(View.VISIBLE);
                        }

                        // Choosing a duplicate package ticks the duplicate checkbox; a result
                        // without one does not untick it here.
                        if (promotion != null && duplicateCheckbox != null) {
                            boolean enableDuplicate = false;
                            for (PromotionPackage pack : promotion.getItems()) {
                                if (pack.isSelected() && pack.isDuplicate()) {
                                    enableDuplicate = true;
                                }
                            }


                            if (enableDuplicate) {
                                duplicateCheckbox.setValue(true);
                            }
                        }
                    }
                }
                break;
            }
            case 23: {
                // Reached on return from the location settings, whatever the result.
                openMapWithCurrentLocation();
                break;
            }
            case 49: {
                if (resultCode != Activity.RESULT_OK) break;
                String spokenText = SpeechSearch.INSTANCE.getSpokenQuery(data);

                titleInput.setText(spokenText);
                break;
            }
            case 50: {
                if (resultCode != Activity.RESULT_OK) break;
                String spokenText = SpeechSearch.INSTANCE.getSpokenQuery(data);

                String description = descriptionInput.getText().toString();

                // A space is inserted only when the description does not already end with one:
                // Nice car plus low miles gives Nice car low miles, and an empty description
                // starts with a space.
                if (!description.endsWith(" ")) {
                    description += " " + spokenText;
                } else {
                    description += spokenText;
                }

                descriptionInput.setText(description);
                break;
            }
            // Stores the item's value and, for an item with a kind, its parent's value. A parent
            // without a value, or the parent of an item without a kind, is removed from
            // extraParams.
            case 13: {
                if (data != null && data.getExtras() != null) {
                    PromoItem item = (PromoItem) data.getExtras().getSerializable("item");

                    if (item != null && item.getTarget() != null) {
                        extraParams.put(item.getName(), item.getValue());

                        if (item.getKind() != null && item.getParent() != null && item.getParent().getValue() != null) {
                            extraParams.put(item.getParent().getName(), item.getParent().getValue());
                        } else if (item.getParent() != null) {
                            extraParams.remove(item.getParent().getName());
                        }

                        updateExtraField(item);

                        if (getView() != null) {
                            updateFieldValue((StringInputView) getView().findViewWithTag(item.getName()), item);
                        }
                    }
                }
                break;
            }
            case 27:
            case 29: {
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    PromoItem item = (PromoItem) data.getExtras().getSerializable("item");

                    if (item != null) {
                        // Walks from the item up through its parents while each has a target,
                        // writing every target value under that level's name.
                        for (PromoItem current = item; current != null && current.getTarget() != null; current = current.getParent()) {
                            extraParams.put(current.getName(), current.getTarget().getValue());
                            updateExtraField(item);
                            refreshFieldView(item);
                        }
                    }
                }
                break;
            }
            // Each child option is keyed by its own value, set to 1 when selected and removed
            // otherwise.
            case 31: {
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    PromoItem item = (PromoItem) data.getExtras().getSerializable("item");

                    if (item != null) {
                        updateExtraField(item);

                        if (item.getChildren() != null) {
                            for (OptionItem option : item.getChildren()) {
                                if (option.isSelected()) {
                                    extraParams.put(option.getValue(), "1");
                                } else {
                                    extraParams.remove(option.getValue());
                                }
                            }

                            refreshFieldView(item);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Swaps the label for a white-tinted spinner while loading and back again otherwise.
     */
    public void updateSubmitButton() {
        if (addButton != null) {
            TextView text = addButton.findViewById(R.id.add_button_text);
            ProgressBar progressBar = addButton.findViewById(R.id.add_button_progress);

            if (text != null && progressBar != null) {
                if (loading) {
                    if (progressBar.getIndeterminateDrawable() != null) {
                        progressBar.getIndeterminateDrawable()
                                .setColorFilter(ResourcesCompat.getColor(getResources(), R.color.white, null), PorterDuff.Mode.SRC_IN);
                    }

                    text.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    text.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Routes taps on the fixed views registered in bindViews; extra field views have listeners of
     * their own.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addBtn:
                if (!loading) {
                    submitAd();
                }
                break;
            case R.id.addImage:
            case R.id.images_empty_wrapper:
                showMediaOptions(-1, false);
                break;
            // The toggle state is kept as optionalFieldsShown in specialFields, so it is saved
            // with the form.
            case R.id.showOptionalFields:
                if (optionalFieldsLayout.getVisibility() == View.VISIBLE) {
                    optionalFieldsLayout.setVisibility(View.GONE);
                    showOptionalFieldsView.setText(R.string.moreFields);
                    specialFields.remove("optionalFieldsShown");
                } else {
                    optionalFieldsLayout.setVisibility(View.VISIBLE);
                    showOptionalFieldsView.setText(R.string.hideFields);
                    specialFields.put("optionalFieldsShown", true);
                }
                break;
            case R.id.location: {
                if (getActivity() != null) {
                    Bundle args = new Bundle();
                    args.putString("origin_screen", "isFromAdd");

                    Intent intent = new Intent(getActivity(), LocationActivity.class);
                    intent.putExtras(args);

                    startActivityForResult(intent, 11);
                }
                break;
            }
            case R.id.promotion_select_view: {
                // Without a cart that has payment methods, loadPromotion fetches one and calls
                // onClick again with the same view once it has methods. Otherwise the promotions
                // screen opens under request code 16.
                if (getActivity() != null && (promotion == null || promotion.getPaymentMethods().isEmpty())) {
                    loadPromotion(v);
                } else if (getActivity() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromAdd", true);
                    bundle.putParcelable("promotion", promotion);

                    Intent intent = new Intent(getActivity(), PromotionsActivity.class);
                    intent.putExtras(bundle);

                    startActivityForResult(intent, 16);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The form's cart starts empty. It is filled as the promotion step fills its own, with the
     * packages for the category, and the picker then opens with it.
     */
    public void loadPromotion(View v) {
        // action add and paywall 0 are always sent; category_id is sent only once a category has
        // been chosen.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "add");
        params.put("paywall", "0");
        if (formParams.get("category_id") != null) {
            params.put("category_id", formParams.get("category_id"));
        }
        App.apiClient.getPromoPackages(params, new Callback<String>() {
            @Override
            public void success(String response) {
                Cart cart = PromotionParser.parsePromotionResponse(response);
                // isAdded skips responses that arrive after the fragment left its activity. A cart
                // without payment methods keeps the old promotion and opens nothing.
                if (isAdded() && !cart.getPaymentMethods().isEmpty()) {
                    promotion = cart;
                    onClick(v);
                }
            }

            @Override
            public void failure(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * A null or empty validated number removes the phone field's key.
     */
    private void onPhoneValidated(PhoneField inputField, String newPhoneValue) {
        if (extraParams != null) {
            if (newPhoneValue == null || newPhoneValue.isEmpty()) {
                extraParams.remove(inputField.getName());
            } else {
                extraParams.put(inputField.getName(), newPhoneValue);
            }
        }
    }


    /**
     * Guests are sent to authentication under request code 7 before any view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent;

        // Check if the user has been logged out/is guest
        if (!UserUtils.isLoggedIn()) {
            intent = new Intent(getActivity(), ChooseAuthenticationActivity.class);
            Bundle args = new Bundle();
            args.putBoolean("isFromAdd", true);
            args.putBoolean("require_login", true);
            intent.putExtras(args);
            startActivityForResult(intent, 7);
        }
    }

    /**
     * A null container yields no view. Views are bound before the state is restored so that
     * restoreState and onStateRestored can use them, and loading is read first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) return null;

        View view = inflater.inflate(R.layout.fragment_add, container, false);
        setupViews(view, savedInstanceState);

        // Restore state once the views are set up
        if (savedInstanceState != null) {
            loading = savedInstanceState.getBoolean("loading");
            restoreState(savedInstanceState);
            onStateRestored();
        } else {
            initNewAd();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PhoneVerificationPresenter.getInstance().clearListener();
    }

    /**
     * granted is true only when no result is denied. An empty result array, as for an interrupted
     * request, returns early. Case 3 opens the map whatever was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        if (grantResults.length <= 0) {
            return;
        }

        boolean granted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                granted = false;
            }
        }

        switch (requestCode) {
            case 1: {
                if (granted) {
                    openCamera();
                }
                break;
            }
            case 2: {
                if (granted) {
                    openVideoCamera();
                }
                break;
            }
            case 3: {
                openMapWithCurrentLocation();
                break;
            }
            case 19: {
                if (granted) {
                    openCamera();
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves everything restoreState reads, plus the scroll position.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("params", formParams);
        outState.putSerializable("extraParams", extraParams);
        outState.putSerializable("bottomExtraFields", bottomExtraFields);
        outState.putSerializable("optionalBottomExtraFields", optionalBottomExtraFields);
        outState.putSerializable("specialFields", specialFields);
        outState.putSerializable("extraFields", extraFields);
        outState.putSerializable("optionalFields", optionalFields);
        outState.putBoolean("loading", loading);

        // Each media map is copied into a smaller map that holds only serializable entries.
        if (imagesArray != null) {
            final ArrayList<HashMap<String, Object>> uriList = new ArrayList<>();

            for (int i = 0; i < imagesArray.size(); i++) {
                HashMap<String, Object> item = new HashMap<>();
                // Only uri, url, isVideo and next_media are saved. The cached bitmap is left out,
                // since Bitmap is not Serializable, so thumbnails are decoded again after restore.
                item.put("next_media", imagesArray.get(i).get("next_media"));
                item.put("uri", imagesArray.get(i).get("uri"));
                if (imagesArray.get(i).get("url") != null) item.put("url", imagesArray.get(i).get("url"));
                if (imagesArray.get(i).containsKey("isVideo")) item.put("isVideo", true);
                uriList.add(item);
            }

            outState.putSerializable("imagesArray", uriList);
        }

        outState.putParcelable("promotion", promotion);
        outState.putInt("markerType", markerType);
        outState.putSerializable("mark", selectedMarker);
        outState.putSerializable("disable_inputs", disabledInputs);

        if (scrollView != null) {
            outState.putIntArray("scrollPosition", new int[]{
                    scrollView.getScrollX(), scrollView.getScrollY()
            });
        }
    }

    /**
     * Runs on a worker thread started by onMediaAdded: it reserves the media slot, encodes a JPEG
     * of the photo or of a full-screen video frame, and sends it through uploadMedia. The
     * synchronized block keeps buildUploadParams and updateImagesMedia together, so two parallel
     * uploads cannot read the same next_media.
     */
    public void uploadImage(HashMap<String, Object> image, int replacePosition) {
        boolean isVideo = image.containsKey("isVideo");
        HashMap<String, String> parameters = new HashMap<>();
        synchronized (this) {
            parameters.putAll(buildUploadParams(replacePosition));

            updateImagesMedia(image, replacePosition, false);
        }

        Bitmap bitmap = null;
        if (isVideo) {
            bitmap = createVideoThumbnail(image.get("uri").toString(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        } else {
            UriBitmapLoader loader = new UriBitmapLoader(Uri.parse(image.get("uri").toString()));
            // A photo is decoded scaled toward 1024 by 768 before being encoded at JPEG quality
            // 100.
            bitmap = loader.decodeScaled(1024, 768);
        }

        String encodedBitmap = "";

        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();
            // The base64 payload becomes a data URI, which is then URL-encoded with the file name
            // prefix into the images[] parameter.
            encodedBitmap = "data:image/jpg;base64," + Base64.encodeToString(bytes, Base64.DEFAULT);

            try {
                parameters.put("images[]", URLEncoder.encode("image.jpg*#*" + encodedBitmap, "UTF-8"));

                baos.close();

                uploadMedia(false, image, parameters);

            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // Recycling frees the pixel memory once the bytes are encoded. When no bitmap could be
            // made, no request is sent.
            bitmap.recycle();
        }
    }

    /**
     * Static, so every form instance shares it. It turns true when a video file upload starts and
     * false when that upload returns a media value.
     */
    public static boolean isUploadingVideo = false;

    /**
     * Posts the params, attaching the video file when isVideo is true. A response without media,
     * bad JSON or a failure removes the item and toasts errorUpload. For a video, the first call
     * sends its thumbnail image; on success it removes images[] and calls again with isVideo true
     * to send the file with the same params.
     */
    public synchronized void uploadMedia(final boolean isVideo, final HashMap<String, Object> image, final HashMap<String, String> params) {
        App.apiClient.uploadVideo(isVideo ? image.get("uri").toString() : null, params, new Callback<String>() {
            @Override
            public void success(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String media = object.optString("media", "");

                    if (media.isEmpty()) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                removeImageOnUiThread(image);
                                Toast.makeText(App.getAppContext(), R.string.errorUpload, Toast.LENGTH_SHORT).show();
                            });
                        }
                        return;
                    }

                    if (isVideo)
                        isUploadingVideo = false;
                    if (!isVideo && image.containsKey("isVideo")) {
                        isUploadingVideo = true;
                        params.remove("images[]");
                        AbstractAdFormFragment.this.uploadMedia(true, image, params);
                    }
                } catch (JSONException e) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            removeImageOnUiThread(image);
                            Toast.makeText(App.getAppContext(), R.string.errorUpload, Toast.LENGTH_SHORT).show();
                        });
                    }
                }
            }

            @Override
            public void failure(Exception ex) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        removeImageOnUiThread(image);
                        Toast.makeText(App.getAppContext(), R.string.errorUpload, Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
    }

    /**
     * Inserts an empty MediaStore row titled from a yyyyMMdd_HHmmss stamp and returns its uri,
     * which the camera then writes into.
     */
    public Uri createMediaUri(boolean isVideo) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        ContentValues values = new ContentValues();

        if (isVideo) {
            values.put(MediaStore.Video.Media.TITLE, "VIDEO_" + timeStamp + ".mp4");

            return App.getAppContext().getContentResolver().insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            values.put(MediaStore.Images.Media.TITLE, "IMG_" + timeStamp + ".jpg");

            return App.getAppContext().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    private void uploadImageAsync(final HashMap<String, Object> image, int replacePosition) {
        uploadImage(image, replacePosition);
    }

    public void updateVideoLeftOnUi() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::updateVideoLeftText);
        }
    }

    private void updateVideoLeftText() {
        videoLeftText.setText(getString(R.string.videoLeft, "" + videoCount));
    }
}
