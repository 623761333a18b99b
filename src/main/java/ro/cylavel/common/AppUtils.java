/*
 * Static helpers for Android screens: starting activities and store pages, permission checks,
 * network and orientation queries, bitmap sampling, JSON parsing into lists and maps, URL-style
 * slugs, HMAC hex digests, and HTML text whose links open the deep-link activity. The class has no
 * fields, and several methods read the application context through App.getAppContext(), so that
 * context must be ready before they are called. sendContactMessage validates two input fields,
 * posts them through App.apiClient and reports the outcome through an optional Callback, toggling
 * the send button with setViewEnabledState. setHtmlTextWithLinks hands each URL span to
 * replaceUrlSpan, so a tapped link starts ParseDeepLinkingActivity.
 */
package ro.cylavel.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.callback.Callback;
import ads.model.Listing;
import apps.CrossAppItem;
import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.ads.ui.activities.DeactivateAdReasonsActivity;
import ro.cylavel.deeplink.ui.activities.ParseDeepLinkingActivity;

public class AppUtils {

    /**
     * Sends the ad id under the "deactivate_ad_id" extra, and starts the activity from the
     * fragment so that its result comes back to that fragment's onActivityResult with the same
     * requestCode.
     */
    public static void openDeactivateAd(@NonNull Fragment fragment, String adId, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), DeactivateAdReasonsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("deactivate_ad_id", adId);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts whatever entry activity the package manager reports as the launch intent for the
     * given package.
     */
    public static void launchAppByPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        context.startActivity(intent);
    }

    /**
     * The options must already hold outWidth and outHeight, usually from a decode with
     * inJustDecodeBounds set. Example: a 4000 by 3000 image with a 1000 by 1000 request gives a
     * width ratio of 4 and a height ratio of 3, so 3 is returned. BitmapFactory rounds a sample
     * size that is not a power of two down, so 3 decodes at 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // If the image is within both bounds, the size stays 1 and the bitmap is decoded at full
        // size.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Pages count from 1, and this returns true while currentPage is below the rounded-up page
     * count. Example: 45 results at 20 per page give ceil(2.25) = 3 pages, so page 2 returns true
     * and page 3 returns false. With zero results the limit is 0, so any page from 0 up returns
     * false.
     */
    public static boolean hasMorePages(int currentPage, int totalResults, int adsPerPage) {
        int pageLimit = (int) Math.ceil(new Float(totalResults) / new Float(adsPerPage));
        // Writes a debug line to standard output on every call.
        System.out.println("LOAD MORE: currentPage - " + currentPage + ", total results - " + totalResults + ", ads per page = " + adsPerPage + ", page limit - " + pageLimit);
        return currentPage < pageLimit;
    }

    /**
     * Returns null when context is null. SRC_IN keeps the drawable's alpha shape and paints every
     * visible pixel in the given color resource.
     */
    public static Drawable getTintedDrawable(Context context, int drawableId, int colorId) {
        Drawable drawable = null;
        if (context != null) {
            drawable = ResourcesCompat.getDrawable(context.getResources(), drawableId, null);
        }
        if (drawable != null) {
            drawable.setColorFilter(
                    new PorterDuffColorFilter(ResourcesCompat.getColor(context.getResources(), colorId, null), PorterDuff.Mode.SRC_IN));
        }
        return drawable;
    }

    /**
     * Reads the application context, so callers need no context of their own. Returns false when
     * the connectivity service is missing or no network is active.
     */
    public static boolean isNetworkAvailable() {
        Context context = App.getAppContext();
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        // The active network is looked up again here, and it must also report itself available,
        // besides connected.
        return isConnected && cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable();
    }

    /**
     * Returns false without asking for anything when the fragment is null or detached, or the
     * permission array is null or empty.
     */
    public static boolean checkPermissions(Fragment fragment, int requestCode, String[] permissions) {
        if (fragment == null || fragment.getActivity() == null || permissions == null || permissions.length == 0) {
            return false;
        }

        boolean permissionsAllowed = true;
        // Every permission is checked without stopping early, but a single missing grant is enough
        // to request the whole array.
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionsAllowed = false;
            }
        }
        // After a request, false is returned right away. The user's answer arrives later in the
        // fragment's onRequestPermissionsResult under requestCode, so callers must retry from
        // there.
        if (!permissionsAllowed) {
            fragment.requestPermissions(permissions, requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * A "[" anywhere in the text makes the whole text be parsed as a JSON array, and each element
     * is added as a string. Example: ["a","b"] gives [a, b], while red gives [red]. Text that
     * contains "[" but is not a valid array throws JSONException to the caller.
     */
    public static ArrayList<String> parseJsonList(@NonNull String json) throws Exception {
        ArrayList<String> values = new ArrayList<>();
        if (json.contains("[")) {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                values.add(jsonArray.getString(i));
            }
        } else {
            values.add(json);
        }
        return values;
    }

    /**
     * Builds a form label: white background, gray single-line text ellipsized at the end, full
     * width, a 16dp top margin and 16dp padding on every side except the bottom. Returns null when
     * activity is null.
     */
    public static View createLabelView(Activity activity, String label) {
        if (activity != null) {
            View view = new TextView((Context) activity);
            ((TextView) view).setTextAppearance(activity, R.style.Text_AddAd_20);
            ((TextView) view).setText(label);
            ((TextView) view).setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.grayText, null));
            ((TextView) view).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams) view.getLayoutParams()).setMargins(0, AppUtils.dpToPx(16), 0, 0);
            view.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.white, null));
            ((TextView) view).setSingleLine();
            ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
            view.setPadding(AppUtils.dpToPx(16), AppUtils.dpToPx(16), AppUtils.dpToPx(16), 0);
            // The tag is the slug plus "label", so the view can be found later with
            // findViewWithTag. Example: "Car Model" gives "car-modellabel".
            view.setTag(slugify(label) + "label");
            return view;
        }
        return null;
    }

    public static int dpToPx(float dp) {
        // Rounds by the application's display density. Example: 16dp at density 2.75 gives 44
        // pixels.
        return Math.round(dp * App.getAppContext().getResources().getDisplayMetrics().density);
    }

    /**
     * date is a Unix time in seconds, written as a decimal string. It is multiplied by 1000 to get
     * milliseconds and formatted in the device's default time zone with English month and day
     * names. Null or empty input returns an empty string, and non-numeric input throws
     * NumberFormatException.
     */
    public static String formatTimestamp(String date, String format) {
        if (date != null && !date.isEmpty()) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
            Long timestamp = Long.parseLong(date) * 1000;
            return sdf.format(timestamp);
        } else {
            return "";
        }
    }

    /**
     * input must not be null. Example: "Crème Brûlée!" becomes "Crème-Brûlée-", then NFD splits
     * each accent off its base letter, the accents are stripped as non-word characters, and
     * lowercasing plus edge trimming give "creme-brulee".
     */
    public static String slugify(String input) {
        // Whitespace and every punctuation mark except the hyphen, so hyphens already in the input
        // survive.
        String WHITESPACE = "[\\s\\p{Punct}&&[^-]]";
        String result;
        Pattern pattern = Pattern.compile(WHITESPACE);
        Matcher matcher = pattern.matcher(input);
        result = matcher.replaceAll("-");
        // Java's \w matches only ASCII letters, digits and underscore here, so letters that do not
        // decompose to an ASCII base are dropped entirely.
        String NON_LATIN = "[^\\w_-]";
        String EDGES_DASHES = "^-|-$";
        String DUPLICATE_SEPARATORS = "-{2,}";
        result = Normalizer.normalize(result, Normalizer.Form.NFD);
        pattern = Pattern.compile(NON_LATIN);
        matcher = pattern.matcher(result);
        result = matcher.replaceAll("");
        result = result.toLowerCase(Locale.ENGLISH);
        // Runs of dashes are collapsed before the edges are trimmed, because the edge pattern
        // removes only one dash at each end. Example: "--a--" becomes "-a-" and then "a".
        pattern = Pattern.compile(DUPLICATE_SEPARATORS);
        matcher = pattern.matcher(result);
        result = matcher.replaceAll("-");
        result = result.replaceAll(EDGES_DASHES, "");

        return result;
    }

    /**
     * context is not read. The shared SearchConstants.sites list itself is returned, so every
     * caller works on the same list object.
     */
    public static ArrayList<CrossAppItem> getCachedItems(Context context) {

        return SearchConstants.sites;
    }


    /**
     * Packs a promo page request: isPromo set to true, the promoteAd string as title, and the
     * given HTML.
     */
    public static Bundle createPromoBundle(String html) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPromo", true);
        bundle.putString("title", App.getAppContext().getString(R.string.promoteAd));
        bundle.putString("html", html);
        return bundle;
    }

    /**
     * Reads the file path from the MediaStore DATA column. Returns null when the query gives no
     * cursor or no rows. The finally block closes the cursor on every return path, including the
     * early null return.
     */
    public static String getPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // Throws IllegalArgumentException if the provider has no DATA column.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Checks whether this app declares the permission in its manifest, not whether it has been
     * granted. A failed lookup of its own package returns false.
     */
    public static boolean hasRequestedPermission(Context context, String permission) {
        String packageName = context.getPackageName();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions != null && requestedPermissions.length > 0) {
                for (String requestedPermission : requestedPermissions) {
                    if (requestedPermission.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    /**
     * Computes an HMAC of value, keyed by key, with the named JCA algorithm. The key is encoded as
     * UTF-8 and the value as ASCII. An unknown algorithm, an unusable key or an encoding error
     * leaves the result as an empty string.
     */
    public static String hmacHex(String value, String key, String algorithm) {
        String digest = "";
        try {
            SecretKeySpec key_ = new SecretKeySpec((key).getBytes("UTF-8"), algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(key_);

            byte[] bytes = mac.doFinal(value.getBytes("ASCII"));

            StringBuffer hash = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF stops negative bytes from sign-extending. A one-digit result
                // is padded with a zero, so -1 gives "ff" and 10 gives "0a", and every byte yields
                // exactly two hex digits.
                String hex = Integer.toHexString(0xFF & bytes[i]);
                if (hex.length() == 1) {
                    hash.append('0');
                }
                hash.append(hex);
            }
            digest = hash.toString();

        } catch (UnsupportedEncodingException e) {
        } catch (InvalidKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        return digest.trim();
    }

    public static boolean isValidEmail(CharSequence target) {
        // Null or empty text returns false. Otherwise the platform email pattern must match the
        // whole text.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isPortrait() {
        // A missing context or missing resources counts as portrait. Landscape or undefined
        // orientation returns false.
        return App.getAppContext() == null ||
                App.getAppContext().getResources() == null ||
                App.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Lookup failure returns false. Package visibility rules on newer Android versions can hide
     * installed packages from this query.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Start, end and flags are read before the URL span is removed, because a removed span no
     * longer reports its range. The click handler starts ParseDeepLinkingActivity with the URL as
     * the intent data, and also passes it as the "url" extra, along with the integer title.
     */
    public static void replaceUrlSpan(final Context context, SpannableStringBuilder strBuilder, final URLSpan span, final int title) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("url", span.getURL());
                bundle.putInt("title", title);
                Intent intent = new Intent(context, ParseDeepLinkingActivity.class);
                Uri uri = Uri.parse(span.getURL());
                intent.setData(uri);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    public static void openPlayStore(Context context, String packageName, int... flags) {

        // The analytics event is recorded before the store is opened, whether or not an activity
        // is found.
        AnalyticsTracker.getInstance().trackCategoryEvent("Detalii anunt", "Download app");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));

        // flags can be null only when a caller passes null explicitly. Otherwise it is an array,
        // possibly empty.
        if (flags != null) {
            for (int flag : flags) {
                intent.addFlags(flag);
            }
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app installed, open the store page in a browser
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    /**
     * Does nothing when context is null. Unlike openPlayStore, it records no analytics event and
     * adds no flags.
     */
    public static void openOwnPlayStore(Context context) {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No store app installed, open the store page in a browser
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                context.startActivity(intent);
            }
        }
    }

    /**
     * Example: [{"id":1,"name":"x"},{"other":2}] with keys id and name gives one map {id=1,
     * name=x}; the second object has neither key and is skipped. Invalid JSON, or any element that
     * is not an object, throws JSONException. That exception discards the maps built so far and
     * yields an empty list, so the result is never null.
     */
    public static ArrayList<HashMap<String, String>> parseJsonToMaps(String jsonString, String[] keys) {
        try {
            ArrayList<HashMap<String, String>> maps = new ArrayList<>();
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                HashMap<String, String> map = jsonToMap(array.getJSONObject(i), keys);
                if (!map.isEmpty()) {
                    maps.add(map);
                }
            }
            if (!maps.isEmpty()) {
                return maps;
            }
        } catch (JSONException e) {
            //ignore exception
        }
        return new ArrayList<>();
    }

    /**
     * Copies only the listed keys that are present. optString turns numbers and booleans into
     * their text form.
     */
    public static HashMap<String, String> jsonToMap(JSONObject jsonObject, String[] keys) {
        HashMap<String, String> hashMap = new HashMap<>();
        for (String key : keys) {
            if (jsonObject.has(key)) {
                hashMap.put(key, jsonObject.optString(key));
            }
        }
        return hashMap;
    }

    public static void sendContactMessage(@NonNull Context context, @NonNull Listing listing, EditText emailText, EditText messageText,
                                          View buttonSendMessage, @Nullable Callback<Void> callback) {
        if (context == null) {
            return;
        }
        // The button is disabled while validating and sending. Validation failure, request
        // failure, or any server response enables it again.
        setViewEnabledState(context, true, buttonSendMessage);
        boolean isValidForm = true;
        String email = emailText.getText().toString();
        String message = messageText.getText().toString();

        //validation
        if (email.isEmpty()) {
            // An empty email gets the "required" error. A non-empty email that fails isValidEmail
            // gets the "invalid" error, and a valid one has its error cleared.
            emailText.setError(context.getString(R.string.email_required));
            isValidForm = false;
        } else {
            if (isValidEmail(email)) {
                emailText.setError(null);
            } else {
                emailText.setError(context.getString(R.string.invalid_field_a, context.getString(R.string.theEmail)));
                isValidForm = false;
            }
        }

        // Example: "Hello" has five characters and passes, while "Hi" gets the minimum-length
        // error.
        int minChars = 5;
        if (message.length() < minChars) {
            messageText.setError(context.getString(R.string.min_chars_field_validation, context.getString(R.string.theMessage), String.valueOf(minChars)));
            isValidForm = false;
        }

        if (isValidForm) {
            ConfigHelper.initialize(App.getAppContext());

            AnalyticsTracker.getInstance().trackCategoryEvent("Trimite mesaj", "Trimite");
            HashMap<String, String> params = new HashMap<>();
            params.put("email", email);
            params.put("message", message);
            params.put("ad_id", listing.getAdId());
            // The request carries the email, the message and the listing's ad id under the keys
            // email, message and ad_id.
            App.apiClient.sendMessage(params, new Callback<String>() {
                @Override
                public void success(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.optString("status");
                        String messageError = jsonObject.optString("message_error");
                        // A status of "done" counts as success: the message field is cleared and
                        // the callback gets null. Any other status is a failure carrying
                        // message_error, and that text is shown only when non-empty.
                        if (status.equals("done")) {
                            setViewEnabledState(context, false, buttonSendMessage);
                            messageText.setText("");
                            Toast.makeText(App.getAppContext(), R.string.successSendEmail, Toast.LENGTH_LONG).show();
                            if (callback != null) {
                                callback.success(null);
                            }
                        } else {
                            setViewEnabledState(context, false, buttonSendMessage);
                            if (!messageError.isEmpty()) {
                                Toast.makeText(App.getAppContext(), messageError, Toast.LENGTH_LONG).show();
                            }
                            if (callback != null) {
                                callback.failure(new Exception(messageError));
                            }
                        }
                    } catch (JSONException exception) {
                        setViewEnabledState(context, false, buttonSendMessage);
                        Toast.makeText(App.getAppContext(), R.string.errorSendMessage, Toast.LENGTH_LONG).show();
                        if (callback != null) {
                            callback.failure(exception);
                        }
                    }
                }

                @Override
                public void failure(Exception exception) {
                    setViewEnabledState(context, false, buttonSendMessage);
                    Toast.makeText(App.getAppContext(), R.string.errorSendMessage, Toast.LENGTH_LONG).show();
                    if (callback != null) {
                        callback.failure(exception);
                    }
                }
            });
        } else {
            setViewEnabledState(context, false, buttonSendMessage);
        }
    }

    /**
     * true disables the view and false enables it. Only the view's enabled state changes.
     */
    public static void setViewEnabledState(Context context, boolean disableViewAndEnableProgress, View buttonOld) {
        if (disableViewAndEnableProgress) {
            buttonOld.setEnabled(false);

        } else {
            buttonOld.setEnabled(true);
        }
    }

    public static void setHtmlTextWithLinks(final Context context, TextView textView, String html, final int title) {
        // The spans are copied into a SpannableStringBuilder so they can be swapped. getSpans
        // returns an array, so removing spans inside the loop does not disturb the iteration.
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] spans = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : spans) {
            replaceUrlSpan(context, strBuilder, span, title);
        }
        // Taps reach the clickable spans only if the TextView has a movement method such as
        // LinkMovementMethod, and this method does not set one.
        textView.setText(strBuilder);
    }
}
