/*
 * Lets a logged-in user edit their profile name, avatar and billing details, leaving the remaining
 * inputs and their request parameters to subclasses through setupViews, getProfileParams and
 * isInputValid. onCreateView wires the shared views. On first creation it fetches the current user
 * to fill the form, the phone-verification presenter and the billing switch; on recreation it
 * restores the avatar and user type from the saved bundle. Avatar changes go from a bottom-sheet
 * menu to the gallery, the camera or a delete confirmation, and a new image is previewed and
 * uploaded at once. Saving validates the name, merges subclass, name, type and billing parameters,
 * and sends them only when profileChanged is set. The response is then either mapped to views by
 * tag as errors, or used to refresh the cached user before leaving the screen.
 */
package app.contact.form;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.core.content.res.ResourcesCompat;

import app.ui.KeyboardHidingFragment;
import app.verification.PhoneVerificationPresenter;
import app.analytics.AnalyticsTracker;
import app.callback.Callback;
import app.dialogs.DialogButtonFactory;
import app.imageloader.ImageLoader;
import courier.model.UserProfile;
import image.UriBitmapLoader;
import tasks.CacheTask;
import widgets.MaterialDialog.BottomSheetBuilder;
import ro.carzz.R;
import ro.cylavel.user.UserUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import ro.cylavel.App;

import ro.cylavel.common.AppUtils;

/**
 * Subclasses must assign the billing views and wrappers in setupViews if they use them.
 * putBillingFields and clearFieldErrors skip null views, but populateBillingFields expects every
 * billing view to be bound.
 */
public abstract class EditProfileFragment extends KeyboardHidingFragment{

    public CircleImageView avatarImage;
    /**
     * Content URI restored from the saved bundle. When it is set, showAvatarPreview decodes it at
     * 200x200, and it takes precedence over any bitmap already held.
     */
    public Uri avatarUri;
    public TextView emailView;

    public TextInputEditText companyNameEdit;
    public TextInputEditText regNrEdit;
    public TextInputEditText cuiEdit;
    public TextInputEditText countryEdit;
    public TextInputEditText addressEdit;
    public TextInputEditText bankAccountEdit;
    public TextInputEditText bankNameEdit;
    public EditText nameEdit;

    public TextInputLayout nameWrapper;
    public String userType;
    public TextInputLayout fieldWrapper;

    /**
     * Billing fields
     */
    public boolean requireBill = false;

    /**
     * In-memory copies of the billing values, filled from the server or the saved bundle and
     * pushed to the edit fields by populateBillingFields. Saving reads the edit fields, not these
     * strings.
     */
    public String companyName = "";
    public String regNr = "";
    public String cui = "";
    public String country = "";
    public String address = "";
    public String bankAccount = "";
    public String bankName = "";

    public TextInputLayout companyNameWrapper;
    public TextInputLayout regNrWrapper;
    public TextInputLayout cuiWrapper;
    public TextInputLayout countryWrapper;
    public TextInputLayout addressWrapper;
    public TextInputLayout bankAccountWrapper;

    /**
     * Remote photo address reported by the server. It is cleared whenever a local bitmap is
     * previewed, so saved state only carries it while no local image has replaced it.
     */
    public String avatarUrl;
    /**
     * True when a photo exists on the server. It selects the avatar menu resource meant for
     * deletion, is set after a successful upload and is cleared after a successful delete.
     */
    public boolean hasAvatar;
    public Bitmap avatarBitmap;
    /**
     * Set by edits to the name field and required by saveProfile before any request is sent. It is
     * reset after server values load, because filling the name fires the text watcher.
     */
    public boolean profileChanged = false;
    public SwitchCompat requireBillSwitch;
    public LinearLayout billDetailsLayout;

    /**
     * Each constructed instance, including ones the system recreates, starts a CacheTask.
     */
    public EditProfileFragment() {
        new CacheTask().execute();
    }

    public abstract void setupViews(View root);
    public abstract HashMap<String, String> getProfileParams();
    public abstract boolean isInputValid();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("avatar_uri", avatarUri);
        outState.putBoolean("has_user_avatar", hasAvatar);
        outState.putString("user_type", userType);
        // The URL is written only when non-empty and the bitmap only when present, so after
        // recreation the matching reads return null for whichever is absent.
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            outState.putString("user_image_url", avatarUrl);
        }

        if (avatarBitmap != null) {
            outState.putParcelable("user_image_bitmap", avatarBitmap);
        }

        // Billing values are stored under the same keys that onViewStateRestored reads back.
        saveBillingToBundle(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after onCreateView, so the billing strings are restored into memory here but
        // not written into the edit fields.
        if (savedInstanceState != null) {
            requireBill = savedInstanceState.getBoolean("requireBill");
            companyName = savedInstanceState.getString("company_name");
            regNr = savedInstanceState.getString("reg_nr");
            cui = savedInstanceState.getString("cui");
            country = savedInstanceState.getString("country");
            address = savedInstanceState.getString("address");
            bankAccount = savedInstanceState.getString("bank_account");
            bankName = savedInstanceState.getString("bank_name");
        }
    }

    public final void saveBillingToBundle(Bundle outState) {
        outState.putBoolean("requireBill", requireBill);
        outState.putString("company_name", companyName);
        outState.putString("reg_nr", regNr);
        outState.putString("cui", cui);
        outState.putString("country", country);
        outState.putString("address", address);
        outState.putString("bank_account", bankAccount);
        outState.putString("bank_name", bankName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // With no parent container the view is not needed, so none is created.
        if (container == null) {
            return null;
        }

        final View root = inflater.inflate(R.layout.fragment_edit_user, container, false);
        attachHideKeyboardOnTouch(root);

        ScrollView scrollView= (ScrollView)root.findViewById(R.id.scroll_list_inputs);

        // The form is wired only for a logged-in user; otherwise the inflated layout is returned
        // with its fields left unbound.
        if (UserUtils.isLoggedIn()) {
            nameWrapper = (TextInputLayout) root.findViewById(R.id.name_wrapper);

            nameEdit = (EditText) root.findViewById(R.id.name);
            avatarImage = (CircleImageView) root.findViewById(R.id.changeImage);

            emailView = (TextView) root.findViewById(R.id.user_email);

            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any edit marks the profile as modified and clears a pending name error, so
                    // the validation message goes away as soon as the user types.
                    profileChanged = true;
                    nameWrapper.setError(null);
                }
            });

            if(emailView != null) {
                String email = UserUtils.getUserEmail();
                emailView.setText(email);
            }

            // This draws only if a URI or bitmap is already held; otherwise the layout image stays
            // until the server or saved state supplies one.
            showAvatarPreview();
            avatarImage.setOnClickListener(this::onAvatarClicked);

            // The subclass hook runs after the shared views are bound and before server data
            // arrives, so it can assign the billing views that updateBillSwitch and
            // populateBillingFields later use.
            setupViews(root);

            // Only a fresh creation queries the server; a recreated fragment relies on the bundle
            // written by onSaveInstanceState.
            if (savedInstanceState == null) {
                App.fetchCurrentUser(new Callback<UserProfile>() {
                    @Override
                    public void success(UserProfile result) {
                        userType = result.getType();
                        nameEdit.setText(result.getName());
                        initSettings(result);

                        // hasAvatar is true only for a non-null, non-empty photo string, which
                        // matches the branch below that either loads that photo or shows the
                        // default icon.
                        hasAvatar = (result.getPhoto() != null && !result.getPhoto().isEmpty());
                        avatarUrl = result.getPhoto();

                        if (avatarUrl != null && !avatarUrl.isEmpty()) {
                            ImageLoader.INSTANCE.loadImage(
                                    getContext(),
                                    avatarUrl,
                                    avatarImage,
                                    true,
                                    null,
                                    null,
                                    R.drawable.ic_account_circle,
                                    null);
                        } else {
                            avatarImage.setImageResource(R.drawable.ic_account_circle);
                        }

                        updateBillSwitch(result);
                        // This is cleared last because setText on the name above fired the text
                        // watcher. Without it, tapping done at once would send unchanged data.
                        profileChanged = false;
                    }

                    @Override
                    public void failure(Exception exception) {
                        // The toast is posted to the main looper, so it shows whichever thread
                        // delivers the failure.
                        new Handler(Looper.getMainLooper()).post(() ->
                                Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show());
                    }
                });
            } else {
                // On recreation a saved bitmap wins over the URL. Only without a bitmap is the URL
                // handed to the image loader, using a different placeholder than on first load.
                avatarUrl = savedInstanceState.getString("user_image_url");
                avatarBitmap = savedInstanceState.getParcelable("user_image_bitmap");
                hasAvatar = savedInstanceState.getBoolean("has_user_avatar");
                userType = savedInstanceState.getString("user_type");

                if (avatarBitmap != null) {
                    showAvatarPreview();
                } else {
                    ImageLoader.INSTANCE.loadImage(getContext(), avatarUrl, avatarImage, true, null, null, R.drawable.account, null);
                }
            }
        }

        return root;
    }


    /**
     * Marks every phone in the profile as verified for the presenter, switches it to the settings
     * page, fills and checks the main phone, and routes presenter updates to onSettingsUpdated.
     * Duplicate phone numbers collapse into one map entry.
     */
    public final void initSettings(UserProfile userProfile) {


        // fill verified numbers
        HashMap<String, Boolean> numbers = new HashMap<>();
        for (int i = 0; i < userProfile.getUserPhones().size(); i++) {
            numbers.put(userProfile.getUserPhones().get(i), true);
        }
        PhoneVerificationPresenter.getInstance().replacePageFlags(numbers);
        PhoneVerificationPresenter.getInstance().setPage("settings");

        // fill phone
        PhoneVerificationPresenter.getInstance().fillPhoneNumber(userProfile.getPhone());
        PhoneVerificationPresenter.getInstance().reportFieldValidity(userProfile.getPhone());

        // set callback on update
        PhoneVerificationPresenter.getInstance()
                .setListener(message -> onSettingsUpdated(message));
    }


    public static void onSettingsUpdated(String message) {
    }

    private void onAvatarClicked(View v) {
        showAvatarMenu();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The URI is copied only when one was saved, so a null entry leaves the current value
        // untouched.
        if (savedInstanceState != null) {
            if (savedInstanceState.getParcelable("avatar_uri") != null) {
                avatarUri = savedInstanceState.getParcelable("avatar_uri");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 8 is the one launchCamera uses. The capture intent returns its thumbnail bitmap in
        // the extras under data. A cancelled result or missing data leaves the avatar unchanged.
        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                avatarBitmap = (Bitmap) data.getExtras().get("data");
                showAvatarPreview();
                uploadAvatar();
            }
        } else if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                avatarBitmap = new UriBitmapLoader(data.getData()).decodeScaled(200, 200);
                showAvatarPreview();
                uploadAvatar();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the done action is handled here. It saves when the network is available and toasts
        // otherwise, and in both cases the item counts as consumed.
        int i = item.getItemId();
        if (i != R.id.action_done) {
            return super.onOptionsItemSelected(item);
        } else if (AppUtils.isNetworkAvailable()) {
            saveProfile();
        } else {
            Toast.makeText(App.getAppContext(), R.string.errorInternet, Toast.LENGTH_LONG).show();
        }
        return true;
    }

    public final void showAvatarMenu() {
        if (getActivity() != null) {
            DialogInterface.OnClickListener listener = (dialogInterface, item) ->
                    onAvatarMenuItemSelected(dialogInterface, item);
            BottomSheetBuilder builder;


            // hasAvatar picks between the two menu resources; the one named for deletion is used
            // only while a photo exists.
            if (hasAvatar) {
                builder = new BottomSheetBuilder(getActivity())
                        .setTitle(this.getResources().getString(R.string.avatar_icon))
                        .setMenu(
                                R.menu.menu_avatar_delete,
                                  DialogButtonFactory.INSTANCE.createButton(R.menu.menu_avatar_delete, listener)
                        )
                        .setCancelable(true);
            } else {
                builder = new BottomSheetBuilder(getActivity())
                        .setTitle(this.getResources().getString(R.string.avatar_icon))
                        .setMenu(
                                R.menu.menu_avatar,
                                  DialogButtonFactory.INSTANCE.createButton(R.menu.menu_avatar, listener)
                        )
                        .setCancelable(true);
            }

            builder.show();
        }
    }

    private void onAvatarMenuItemSelected(DialogInterface dialogInterface, int item) {
        // Ids not listed here do nothing.
        switch (item) {
            case R.id.action_pick_gallery:
                launchGalleryPicker();
                break;

            case R.id.action_take_photo:
                launchCamera();
                break;

            case R.id.action_delete:
                confirmAvatarDelete();
                break;
        }
    }

    public final void confirmAvatarDelete() {
        // Without a context no dialog can be built, so the request is dropped.
        if ((getContext() == null)) {
            return;
        }
        new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
                .setTitle(getString(R.string.delete_photo))
                .setMessage(getString(R.string.delete_photo_confirmation_message))
                .setPositiveButton("Da", this::onDeleteConfirmed
                )
                .setNegativeButton("Nu", EditProfileFragment::onDeleteCancelled)
                .show();
    }

    private void onDeleteConfirmed(DialogInterface dialogInterface, int i) {
        // The delete request is sent before the dialog closes; its outcome arrives later through
        // the callback in deleteAvatar.
        deleteAvatar();
        dialogInterface.dismiss();
    }

    public static void onDeleteCancelled(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }


    public void launchGalleryPicker() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, 12);
    }

    public void launchCamera() {

        String[] permissions = new String[]{
                android.Manifest.permission.CAMERA
        };
        // If checkPermissions reports the camera permission missing, the method stops here.
        // onRequestPermissionsResult, with the same code 19, calls it again once everything is
        // granted.
        if (!AppUtils.checkPermissions(this,
                19,
                permissions)) {
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, 8);
    }

    /**
     * A held URI is decoded first and overrides avatarBitmap. Whenever a bitmap ends up set, it is
     * drawn and the remote URL is dropped, so saved state then keeps the bitmap instead.
     */
    public final void showAvatarPreview() {
        if (avatarUri != null) {
            avatarBitmap = new UriBitmapLoader(avatarUri).decodeScaled(200, 200);
        }
        if (avatarBitmap != null) {
            avatarImage.setImageBitmap(avatarBitmap);
            avatarUrl = null;
        }
    }

    /**
     * Nothing is sent without a bitmap. The upload carries an empty parameter map, and a response
     * counts as success only when status equals success; a missing status is read as error.
     */
    public final void uploadAvatar() {
        if (avatarBitmap != null) {
            HashMap<String, String> params = new HashMap<>();
            App.apiClient.uploadProfileImage(avatarBitmap, params, new Callback<String>() {
                @Override
                public void success(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.optString("status", "error").equals("success")) {
                            // getString throws when message is absent. That skips both the toast
                            // and the hasAvatar update and lands in the catch below.
                            String message = json.getString("message");
                            // Show the server message on the main thread
                            new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    Toast.makeText(App.getAppContext(), message, Toast.LENGTH_LONG).show();
                                }
                            }.sendEmptyMessage(0);
                            // With a photo now on the server, the next avatar menu uses the
                            // deletion variant.
                            hasAvatar = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(Exception exception) {
                    // The generic error toast is posted to the main looper through a one-shot
                    // message.
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                        }
                    }.sendEmptyMessage(0);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 19) {
            // Every returned permission must be granted, and a single denial does nothing. An
            // empty result array leaves allGranted true and relaunches the camera.
            boolean allGranted = true;
            for (int i = 0; i < permissions.length; i++ ) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }

            if (allGranted) {
                launchCamera();
            }
        }
    }

    /**
     * Looks up the account by the stored email and passes the raw response string to the caller's
     * callback.
     */
    public void requestAccountInfo(Callback<String> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", UserUtils.getUserEmail());
        App.apiClient.getUser(params, callback);
    }

    public final void saveProfile() {
        String name = nameEdit.getText().toString();

        // Subclass validation runs first and its result is kept, so its field errors show even
        // when the name check also fails.
        boolean isValid = isInputValid();

        // The three name checks cover separate lengths: 0 is required, 1 or 2 is too short, and
        // above 60 is too long. For example, a two-letter name gets the minimum-length error and
        // blocks saving.
        if (name.length() == 0) {
            nameWrapper.setError(
                    getString(
                            R.string.requiredField,
                           getString(R.string.nameField)
                    )
            );
            isValid = false;
        }

        if (name.length() > 60) {
            nameWrapper.setError(
                    getString(
                            R.string.maxCharsField,
                            getString(R.string.nameField),
                            "60"
                    )
            );
            isValid = false;
        }

        if (name.length() > 0 && name.length() < 3) {
            nameWrapper.setError(
                    getString(
                            R.string.min_chars_field_validation,
                            getString(R.string.nameField),
                            "3"
                    )
            );
            isValid = false;
        }

        if (isValid) {
            // Later puts win: name and type replace any same keys from getProfileParams, and
            // billing fields replace both.
            HashMap<String, String> params = new HashMap<String, String>();
            params.putAll(getProfileParams());
            params.put("name", name);
            params.put("type", userType);

            putBillingFields(params);

            clearFieldErrors();
            // At this point params always holds name and type, so in practice profileChanged alone
            // decides whether the request is sent.
            if (!params.isEmpty() && this.profileChanged) {
                App.apiClient.changeSettings(params, "changeProfile", new Callback<String>() {
                    @Override
                    public void success(String result) {
                        handleUpdateResponse(result);
                    }

                    @Override
                    public void failure(Exception exception) {
                        Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Clears errors on the subclass field wrapper and on each billing wrapper that was bound,
     * skipping null ones. The name error is cleared by the text watcher instead.
     */
    public final void clearFieldErrors() {

        if (this.fieldWrapper != null) {
            this.fieldWrapper.setError(null);
        }
        if (this.companyNameWrapper != null) {
            this.companyNameWrapper.setError(null);
        }
        if (this.regNrWrapper != null) {
            this.regNrWrapper.setError(null);
        }
        if (this.cuiWrapper != null) {
            this.cuiWrapper.setError(null);
        }
        if (this.countryWrapper != null) {
            this.countryWrapper.setError(null);
        }
        if (this.addressWrapper != null) {
            this.addressWrapper.setError(null);
        }
        if (this.bankAccountWrapper != null) {
            this.bankAccountWrapper.setError(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the screen view each time the fragment resumes.
        AnalyticsTracker.getInstance().trackScreen(this.getActivity(), "Profil - Editeaza profil");
    }

    @Override
    public void onPushReceived(com.google.firebase.messaging.RemoteMessage remoteMessage, String actionName) {

    }

    /**
     * Does nothing once the fragment is detached. A status of done or success counts as success.
     * Anything else, including a missing status read as an empty string, goes to error mapping.
     */
    public final void handleUpdateResponse(String result) {
        if (getActivity() == null) return;
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.optString("status");
            JSONObject errors = jsonObject.optJSONObject("errors");
            if(!status.contentEquals("done") && !status.contentEquals("success")) {
                if(errors != null) {
                    // Each error key is matched to the view whose tag equals it, and the first
                    // message in its array is shown. For an errors object mapping name to an array
                    // holding "too short", the view tagged name shows "too short".
                    Iterator<String> keys = errors.keys();
                    while(keys.hasNext()) {
                        String key = keys.next();
                        if(getView() != null) {
                            View view = getView().findViewWithTag(key);
                            if (view != null) {

                                // Views of other types, and keys with no tagged view, are skipped.
                                // A value that is not an array throws, ending the loop in the
                                // catch with a generic toast.
                                if (view instanceof EditText) {
                                    ((EditText) view).setError(errors.getJSONArray(key).get(0).toString());
                                } else if (view instanceof TextInputLayout) {
                                    ((TextInputLayout) view).setError(errors.getJSONArray(key).get(0).toString());
                                }
                            }
                        }
                    }
                }
            } else {
                // After a successful save, the cached user is refreshed asynchronously and the
                // screen is left through the back action.
                refreshUserCache();
                Toast.makeText(App.getAppContext(), R.string.successAccountUpdated, Toast.LENGTH_LONG).show();
                getActivity().onBackPressed();
            }
        } catch (JSONException e) {
            Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Re-reads the account by email and stores the response's user object. Errors are only
     * printed, so a failed refresh keeps the old cached user.
     */
    public final void refreshUserCache() {
        requestAccountInfo(new Callback<String>() {
            @Override
            public void success(String result) {
                try {
                    UserUtils.saveUserFromJson(new JSONObject(result).getJSONObject("user"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Exception exception) {
                exception.printStackTrace();
            }
        });
    }


    /**
     * Sends the delete request with no parameters. On success, the default account drawable
     * replaces the avatar bitmap and is previewed, which also clears avatarUrl.
     */
    public final void deleteAvatar() {
        Callback<String> callback = new Callback<String>() {
            @Override
            public void success(String result) {
                try {
                    final JSONObject json = new JSONObject(result);
                    String status = json.optString("status", "error");

                    if (status.equals("success")) {
                        String message = json.getString("message");
                        if (getContext() != null) {
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                        // Reset flag and refresh UI
                        hasAvatar = false;
                        // The cast expects the resource to be a bitmap drawable. A null result
                        // leaves the previous bitmap in place before the preview.
                        BitmapDrawable bitmap = (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.account, null);
                        if (bitmap != null) {
                            avatarBitmap = bitmap.getBitmap();
                        }
                        showAvatarPreview();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Exception exception) {
                exception.printStackTrace();
            }
        };

        HashMap<String, String> params = new HashMap<>();
        App.apiClient.deleteProfileImageRequest(params, callback);
    }


    /**
     * Billing fields
     */
    public final void putBillingFields(HashMap<String, String> params) {

        // Each key is added only for a bound view, with the switch sent as 1 or 0. A subclass
        // without billing views therefore sends none of these keys.
        if (requireBillSwitch != null) {
            params.put("requireBill", requireBillSwitch.isChecked() ? "1" : "0");
        }
        if (companyNameEdit != null) {
            params.put("company_name", companyNameEdit.getText().toString());
        }
        if (regNrEdit != null) {
            params.put("reg_nr", regNrEdit.getText().toString());
        }
        if (cuiEdit != null) {
            params.put("cui", cuiEdit.getText().toString());
        }
        if (countryEdit != null) {
            params.put("country", countryEdit.getText().toString());
        }
        if (addressEdit != null) {
            params.put("address", addressEdit.getText().toString());
        }
        if (bankAccountEdit != null) {
            params.put("bank_account", bankAccountEdit.getText().toString());
        }
        if (bankNameEdit != null) {
            params.put("bank_name", bankNameEdit.getText().toString());
        }
    }

    public final void updateBillSwitch(UserProfile userProfile) {
        // Needs the profile, the switch and the details layout; if any is missing, the billing
        // section is left as it is.
        if (userProfile == null || requireBillSwitch == null || billDetailsLayout == null) {
            return;
        }
        // The updates run on the main looper through a one-shot message.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Type 2 unchecks the switch before setting the listener, so no toggle fires then,
                // and fetches billing data. When populateBillingFields later checks the switch,
                // the listener shows the details. Type 1 disables and hides the section; any other
                // type changes nothing.
                switch (userProfile.getType()) {
                    case "2":
                        requireBillSwitch.setEnabled(true);
                        requireBillSwitch.setChecked(false);
                        requireBillSwitch.setOnCheckedChangeListener(this::toggleBillDetails);
                        fetchBillingInfo();
                        break;

                    case "1":
                        requireBillSwitch.setEnabled(false);
                        requireBillSwitch.setChecked(false);
                        billDetailsLayout.setVisibility(View.GONE);
                        requireBillSwitch.setOnCheckedChangeListener(null);
                        break;
                }
            }

            private void toggleBillDetails(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    billDetailsLayout.setVisibility(View.VISIBLE);
                } else {
                    billDetailsLayout.setVisibility(View.GONE);
                }
            }
        };
        handler.sendEmptyMessage(0);

    }

    public final void fetchBillingInfo() {
        Callback<String> callback = new Callback<String>() {
            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Status is read with a throwing getter, so a response without it lands in the
                    // catch and shows the error toast.
                    String status = jsonObject.getString("status");
                    String message = jsonObject.optString("message");

                    if (status.equals("success")) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");

                        // All eight keys use throwing getters. A missing key aborts after the
                        // earlier fields were already overwritten, and populateBillingFields is
                        // skipped.
                        requireBill = dataJson.getBoolean("requireBill");
                        companyName = dataJson.getString("company_name");
                        regNr = dataJson.getString("reg_nr");
                        cui = dataJson.getString("cui");
                        country = dataJson.getString("country");
                        address = dataJson.getString("address");
                        bankAccount = dataJson.getString("bank_account");
                        bankName = dataJson.getString("bank_name");

                        populateBillingFields();
                    } else if (getContext() != null && message != null && !message.isEmpty() && !message.equals("null")) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(App.getAppContext(), "A intervenit o problema!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(Exception e) {
                e.printStackTrace();
            }
        };
        HashMap<String, String> params = new HashMap<>();
        App.apiClient.getUserCompany(params, callback);
    }


    /**
     * No billing view is checked for null here. Checking the switch fires the toggle listener when
     * one is set, so a true requireBill shows the details layout.
     */
    public final void populateBillingFields() {

        requireBillSwitch.setChecked(requireBill);
        companyNameEdit.setText(companyName);
        regNrEdit.setText(regNr);
        cuiEdit.setText(cui);
        countryEdit.setText(country);
        addressEdit.setText(address);
        bankAccountEdit.setText(bankAccount);
        bankNameEdit.setText(bankName);
    }
}
