/*
 * Hosts a WebView that shows either raw HTML or a URL built from the arguments, and serves three
 * flows. Payment return URLs are intercepted in shouldOverrideUrlLoading, which either finishes
 * the activity with RESULT_OK or opens a success screen. Page file inputs go through
 * FileChooserChromeClient, which offers the camera or an image picker and stores the pending
 * ValueCallback and temp photo path in fields. onActivityResult later reads those fields to
 * deliver the chosen URI. The flags isPromo and isCreditCharge come from the arguments and are
 * saved and restored with the WebView state. In promo mode, the screen orientation is locked on
 * resume and released on pause.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import api.ApiClient;
import app.ui.KeyboardHidingFragment;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.ads.ui.activities.AddAdSuccessActivity;
import ro.cylavel.promotion.ui.activities.PromotionSuccessActivity;

public class WebViewFragment extends KeyboardHidingFragment {

    public WebView webView;
    public ValueCallback<Uri> fileCallback; //api 19 and below
    public ValueCallback<Uri[]> filesCallback; //api 21 and above
    /**
     * Holds the "file:" URI string of the temp camera file. onActivityResult uses it when the
     * camera result carries no data.
     */
    public String cameraPhotoPath;// for api 21
    public boolean isPromo = false;
    public boolean isCreditCharge = false;
    /**
     * Fallback result for the older-API branch when the result intent is null.
     */
    public Uri mediaUri = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the flags and the WebView history saved in onSaveInstanceState. webView already
        // exists here, because onCreateView runs before this callback.
        if (savedInstanceState != null) {
            isPromo = savedInstanceState.getBoolean("is_promo");
            isCreditCharge = savedInstanceState.getBoolean("is_credit_charge");
            if (webView != null) {
                webView.restoreState(savedInstanceState);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // for Android 5.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Request code 1 is the one used when the chooser is started. Other codes, or having
            // no pending callback, go to the superclass.
            if (requestCode != 1 || filesCallback == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }
            // Stays null when the chooser is cancelled or returns nothing. Passing null to the
            // callback tells the page that no file was chosen.
            Uri[] results = null;
            // check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                // The camera writes to the EXTRA_OUTPUT file and may return no data. In that case,
                // the stored temp photo path is the result.
                if (intent == null || intent.getData() == null) {
                    // if there is not data, then we may have taken a photo
                    if (cameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(cameraPhotoPath)};
                    }
                } else {
                    // A picked image arrives as a data URI.
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // An empty camera file that the result does not use is removed from Pictures.
            if (cameraPhotoPath != null && (results == null || !cameraPhotoPath.equals(results[0].toString()))) {
                File photoFile = new File(Uri.parse(cameraPhotoPath).getPath());
                if (photoFile.length() == 0) {
                    photoFile.delete();
                }
            }
            // The callback is answered exactly once and then cleared, so a later result cannot
            // deliver to it again.
            filesCallback.onReceiveValue(results);
            filesCallback = null;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (requestCode == 1 && fileCallback != null) {
                if (requestCode != 1) {
                    return;
                }
                if (fileCallback == null) {
                    return;
                }
                Uri result = null;
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        // Uses mediaUri when the intent is null, and the intent's data otherwise.
                        // A non-OK result leaves the value null.
                        result = intent == null ? mediaUri : intent.getData();
                    }
                } catch (Exception e) {
                    Toast.makeText(App.getAppContext(), "activity :" + e, Toast.LENGTH_LONG).show();
                }
                // Delivers the result, or null, and clears the single-use callback.
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);

        // Set up the OnKeyListener.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Navigate "back" within your WebView.
                        if (webView != null) {
                            if (webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                if (getActivity() != null) {
                                    // If nothing to go "back" to, handle "back" normally.
                                    getActivity().onBackPressed();
                                }
                            }
                        }
                    }
                }
                // You must return "true" for the listener
                // to catch the "back" button.
                return true;
            }
        });

        webView = (WebView) view.findViewById(R.id.webView);
        // JavaScript, multiple windows, file and content access, and DOM storage are turned on for
        // the loaded pages. LOAD_NO_CACHE makes each load go to the network.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //for camera and file
        webView.setWebChromeClient(new FileChooserChromeClient());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The "redirect_to_activity" argument chooses which success screen a promo payment
                // opens. It defaults to false.
                boolean redirectToActivity;
                if (getArguments() != null) {
                    redirectToActivity = getArguments().getBoolean("redirect_to_activity", false);
                } else {
                    redirectToActivity = false;
                }
                // Only the payment return URL is intercepted, and only in credit-charge or promo
                // mode. Every other URL returns false and loads in the WebView.
                if ((isCreditCharge || isPromo) && url.contains("/mobilpay/return")) {
                    Bundle extras = new Bundle();
                    extras.putString("url", url);
                    if (getActivity() != null) {
                        // A credit charge just reports RESULT_OK to the calling activity and
                        // closes. A promo opens a success activity instead.
                        if (isCreditCharge){
                            getActivity().setResult(Activity.RESULT_OK, new Intent());
                            getActivity().finish();
                        } else {
                            Intent intent;
                            if (redirectToActivity) {
                                intent = new Intent(getActivity(), PromotionSuccessActivity.class);
                            } else {
                                intent = new Intent(getActivity(), AddAdSuccessActivity.class);
                            }
                            // Passes "refresh_my_ads" through to the success screen, defaulting to
                            // false.
                            if(getArguments() != null) {
                                boolean refreshMyAds = getArguments().getBoolean("refresh_my_ads", false);
                                extras.putBoolean("refresh_my_ads", refreshMyAds);
                            }

                            intent.putExtras(extras); // Put everything you want to send
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        }
                    }
                    // Returning true stops the WebView from loading the return URL itself.
                    return true;
                }
                return false;
            }
        });

        // After recreation, the page comes from webView.restoreState in onActivityCreated, so no
        // new load starts. Without arguments nothing is loaded.
        if ((savedInstanceState != null) || (getArguments() == null)) {
            return view;
        }

        isPromo = getArguments().getBoolean("isPromo", false);
        isCreditCharge = getArguments().getBoolean("isCreditCharge", false);
        // Inline HTML takes precedence over a URL. It loads with no base URL, so relative links in
        // it have no base.
        if (getArguments().getString("html") != null) {
            webView.loadDataWithBaseURL(null, getArguments().getString("html"), "text/html", "UTF-8", null);
        } else {
            String url = getArguments().getString("url");
            HashMap<String, String> queryParams = new HashMap<>();
            // Starts from an empty map that buildParams fills, then adds source=android_webview
            // before appending all of them as a query to the URL.
            HashMap<String, String> defaultParams = ApiClient.buildParams(queryParams);
            defaultParams.put("source", "android_webview");
            url = ApiClient.appendQuery(url, defaultParams);
            HashMap<String, String> cookie = null;
            // Builds the request headers with no cookie map and passes them along with the URL.
            HashMap<String, String> headers = ApiClient.buildHeaders(cookie, null);
            webView.loadUrl(url, headers);
        }

        return view;
    }

    @Override
    public void onPause() {
        if (getActivity() != null) {
            // Releases the orientation lock that onResume set for promo mode.
            if (isPromo) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
        super.onPause();
    }

    @Override
    public void onPushReceived(RemoteMessage remoteMessage, String message) {
        //NOT implemented
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            if (isPromo) {
                // Locks to the sensor-driven variant of the current orientation, so the screen can
                // flip but not rotate between portrait and landscape.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_promo", isPromo);
        outState.putBoolean("is_credit_charge", isCreditCharge);
        if (webView != null) {
            // Saves the WebView history into the same bundle that onActivityCreated restores it
            // from.
            webView.saveState(outState);
        }
    }

    public final File createTempImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name has the form JPEG_ plus a yyyyMMdd_HHmmss timestamp and an underscore.
        // createTempFile adds a unique suffix and .jpg, so two calls in the same second still get
        // distinct files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The file goes in the shared public Pictures directory, which needs external storage to
        // be available.
        return File.createTempFile(imageFileName, ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    //WebChromeClient for camera and file
    public class FileChooserChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Only one chooser can be pending. An older callback is answered with null before it
            // is replaced.
            if (filesCallback != null) {
                filesCallback.onReceiveValue(null);
            }
            filesCallback = filePathCallback;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = null;
            // The camera is offered only if some app can handle image capture.
            if ((getActivity() != null) && (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null)) {

                // Create the File where the photo should go
                try {
                    photoFile = createTempImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e("web_view_fragment", "Unable to create Image File", ex);
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Stores the path as a "file:" URI string, so Uri.parse in onActivityResult
                    // gives back a file URI.
                    cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    // If the temp file could not be created, the camera option is dropped and only
                    // the picker is shown.
                    takePictureIntent = null;
                }
            }
            // The picker offers openable images of any type, and the camera is added as an extra
            // initial choice.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // Uses request code 1, which onActivityResult checks. Returning true tells the WebView
            // that this client will answer filePathCallback.
            startActivityForResult(chooserIntent, 1);
            return true;
        }
    }

}
