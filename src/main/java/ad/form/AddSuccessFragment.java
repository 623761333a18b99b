/*
 * Shows the confirmation screen after an ad is saved or promoted, taking its message either from
 * the fragment arguments or from a server response at a given URL. onCreateView reads the
 * arguments into the public fields, makes this fragment the click listener for the buttons, and
 * starts asynchronous loads whose callbacks fill in the message, the used-ads notice and the phone
 * question. The shared fields action and usedAdsNotice drive later calls: the button label, the
 * rating prompt and the phone question depend on action, while updateNoticeVisibility shows the
 * notice only once usedAdsNotice is set and asks to be shown. When a user without a phone number
 * has just added an ad, the addBtn path checks the typed number and sends it through
 * updateProfile.
 */
package ad.form;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.callback.Callback;
import ads.model.UsedAdsNotice;
import ad.json.NoticeResultParser;
import app.prefs.AppPrefs;
import courier.model.UserProfile;
import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.ads.ui.activities.CreateNewAdActivity;
import ro.cylavel.ads.ui.activities.MyAdsActivity;
import ro.cylavel.ads.ui.activities.UsedAdsDetailsActivity;
import ro.cylavel.ads.ui.views.UsedAdsNoticeView;
import ro.cylavel.main.ui.activity.MainActivity;
import ro.cylavel.common.AppUtils;

public class AddSuccessFragment extends Fragment implements View.OnClickListener {
    /**
     * Read from the "action" argument; "add", "instant", "modify", "detail" and "my_ads" select
     * the default message, and "add" also controls the button label, the rating prompt, the phone
     * question and the tracked screen name.
     */
    public String action;
    public String adDetails;
    /**
     * From "payed"; only the "add" action checks it, where a paywalled ad that is not paid gets a
     * paywall message.
     */
    public boolean payed;
    public boolean hasPaywall;
    /**
     * From "paywall_app_title", defaulting to app_name; only a title different from app_name
     * selects the message that names another app.
     */
    public String paywallAppTitle;
    public TextView adDetailsView;
    public UsedAdsNoticeView usedAdsNoticeView;
    /**
     * Set by the refresh callback from the parsed response data; while it is null the notice stays
     * hidden and view_details does nothing.
     */
    public UsedAdsNotice usedAdsNotice;

    /**
     * The positive button stores the fixed value 3 in the rating counter, while the negative
     * button and a cancel each add one to the current value.
     */
    public void showRateAppDialog() {
        // Kept as a final local so the anonymous listeners below can still use it after this
        // method returns.
        final Context context = getContext();

        // A dismissal without a button, such as back or a tap outside, reaches the cancel listener
        // instead of the negative one.
        new androidx.appcompat.app.AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setTitle(context.getString(R.string.rate_app_title))
                .setMessage(context.getString(R.string.rate_app_description))

                .setPositiveButton(context.getString(R.string.rate_app_positive_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPrefs.getInstance(context).setShouldRateApp(3);

                        AppUtils.openOwnPlayStore(context);
                    }
                })
                .setNegativeButton(context.getString(R.string.rate_app_negative_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // increment the ask-for-rating count
                        AppPrefs.getInstance(context).setShouldRateApp(AppPrefs.getInstance(context).getShouldRateApp() + 1);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // increment the ask-for-rating count
                        AppPrefs.getInstance(context).setShouldRateApp(AppPrefs.getInstance(context).getShouldRateApp() + 1);
                    }
                })
                .show();
    }

    /**
     * Sets the add_new_ad label from action; a null root returns without changing anything.
     */
    public final void updateAddButtonText(View root) {
        // Get the new add button and set the correct text
        if (root == null) {
            return;
        }

        TextView addNewAd = (TextView) root.findViewById(R.id.add_new_ad);

        // action must be non-null here; "add" offers another ad, and every other value offers a
        // new one.
        if (action.equals("add")) {
            addNewAd.setText(getString(R.string.addOther));
        } else {
            addNewAd.setText(getString(R.string.addNew));
        }
    }

    /**
     * Called from each network callback, so it returns quietly if the fragment has lost its
     * context or the notice view was not found in the layout.
     */
    public final void updateNoticeVisibility() {
        if (getContext() == null || usedAdsNoticeView == null) {
            return;
        }

        if (usedAdsNotice != null && usedAdsNotice.getShowNotice()) {
            // Binds the current notice before making the view visible.
            usedAdsNoticeView.bindNotice(usedAdsNotice, this);
            usedAdsNoticeView.setVisibility(View.VISIBLE);
        } else {
            usedAdsNoticeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each navigation case starts its target and then finishes the host activity, so the
        // success screen is not left behind it.
        switch(v.getId()) {
            case R.id.seeList:
                if (getActivity() != null) {
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
                    // adding another on top.
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getActivity().startActivity(i);
                    getActivity().finish();
                }
                break;
            case R.id.add_new_ad:
                if (getActivity() != null) {
                    // Started without the reorder flag, unlike the list and my-ads targets.
                    Intent i = new Intent(getActivity(), CreateNewAdActivity.class);
                    getActivity().startActivity(i);
                    getActivity().finish();
                }
                break;
            case R.id.myAds:
                if (getActivity() != null) {
                    Intent i = new Intent(getActivity(), MyAdsActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getActivity().startActivity(i);
                    getActivity().finish();
                }
                break;

            case R.id.skipBtn:
                if (getActivity() != null) {
                    // Only hides the phone question in the host's view tree; nothing is saved.
                    getActivity().findViewById(R.id.question).setVisibility(View.GONE);
                }
                break;

            // Each failed check sets its own error, so a later check replaces an earlier message.
            // For example, "123abc" first gets the minimum-length error, then fails parsing and
            // ends up showing the numeric error; only input that passes every check is sent.
            case R.id.addBtn:
                if (getView() != null) {
                    final EditText phone = (EditText) getView().findViewById(R.id.phone);
                    final String phoneContent = phone.getText().toString();
                    boolean valid = true;

                    if (phoneContent.length() > 15) {
                        phone.setError(getString(R.string.maxCharsField,
                                getString(R.string.phoneField),
                                "15"));
                        valid = false;
                    }

                    // An empty field skips the remaining checks and still counts as valid.
                    if (phoneContent.length() > 0) {
                        if (phoneContent.length() < 10) {
                            phone.setError(getString(R.string.min_chars_field_validation,
                                    getString(R.string.phoneField),
                                    "10"));
                            valid = false;
                        }

                        // Double.parseDouble also accepts decimal points and exponents, so this
                        // rejects only text that is not a number at all; the digit-only key
                        // listener set in onCreateView limits what can be typed.
                        try {
                            //noinspection ResultOfMethodCallIgnored
                            Double.parseDouble(phoneContent);
                        } catch (Exception e) {
                            phone.setError(getString(R.string.numericField,
                                    getString(R.string.phoneField)));
                            valid = false;
                        }
                    }

                    if (valid) {
                        final HashMap<String,String> params = new HashMap<>();

                        // The user is loaded so the update can send the user's name as "title"
                        // together with the phone; if loading fails, only the phone is sent.
                        App.loadCurrentUser(new Callback<UserProfile>() {
                            @Override
                            public void success(UserProfile user) {
                                params.put("phone", phoneContent);

                                // A null user still sends the phone, just without a title.
                                if (user != null) {
                                    params.put("title", user.getName());
                                }

                                updateProfile(params);
                            }

                            @Override
                            public void failure(Exception e) {
                                params.put("phone", phoneContent);

                                updateProfile(params);
                            }
                        });
                    }
                }
                break;

            case R.id.view_details:
                // Opens the used-ads details only after a notice has been loaded, passing it as a
                // Serializable extra under "usedAdsNotice".
                if (getActivity() == null || usedAdsNotice == null) {
                    break;
                }

                Intent i = new Intent(getActivity(), UsedAdsDetailsActivity.class);
                Bundle args = new Bundle();
                args.putSerializable("usedAdsNotice", usedAdsNotice);
                i.putExtras(args);
                getActivity().startActivity(i);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null container returns before any argument is read or any request is started.
        if (container == null) {
            return null;
        }

        final View root = inflater.inflate(R.layout.fragment_add_success, container, false);

        // Each lookup is null-checked so a layout without that control still works; all the
        // buttons share this fragment's onClick.
        TextView seeList = (TextView) root.findViewById(R.id.seeList);
        if (seeList != null) {
            seeList.setText(getString(R.string.seeList, getString(R.string.app_name)));
            seeList.setOnClickListener(this);
        }

        TextView addNewAd = (TextView) root.findViewById(R.id.add_new_ad);
        if (addNewAd != null) {
            addNewAd.setOnClickListener(this);
        }

        TextView myAds = (TextView) root.findViewById(R.id.myAds);
        if (myAds != null) {
            myAds.setOnClickListener(this);
        }

        TextView addBtn = (TextView) root.findViewById(R.id.addBtn);

        if (addBtn != null) {
            addBtn.setOnClickListener(this);
        }

        adDetailsView = (TextView) root.findViewById(R.id.ad_details);
        usedAdsNoticeView = (UsedAdsNoticeView) root.findViewById(R.id.used_ads_notice);

        // A "url" argument loads the message from the server; without it the message comes from
        // the "message" argument or from a default picked by action.
        if (getArguments() != null) {
            action = getArguments().getString("action", "");
            adDetails = getArguments().getString("ad_details", "");
            payed = getArguments().getBoolean("payed", false);
            hasPaywall = getArguments().getBoolean("has_paywall", false);
            paywallAppTitle = getArguments().getString("paywall_app_title", getString(R.string.app_name));

            if (adDetails != null && adDetailsView != null) {
                adDetailsView.setText(adDetails);
            }

            if (getArguments().getString("url") != null) {
                // Only a response that carries "message" fills the text, makes the wrapper visible
                // and hides the progress icon; a response without it, a parse error or a failure
                // changes none of them.
                App.apiClient.getUrl(getArguments().getString("url"), new Callback<String>() {
                    @Override
                    public void success(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);

                            // With a null default, optString returns null for a missing key, so an
                            // empty message still counts as present.
                            if (jsonObject.optString("message", null) != null) {
                                TextView message = (TextView) root.findViewById(R.id.message);
                                if (message != null) {
                                    message.setText(jsonObject.getString("message"));
                                }

                                View wrapper = root.findViewById(R.id.add_success_wrapper);
                                if (wrapper != null) {
                                    wrapper.setVisibility(View.VISIBLE);
                                }

                                View progress = root.findViewById(R.id.progress_icon);
                                if (progress != null) {
                                    progress.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs after success, a parse error or a failure alike; nothing in this
                        // branch sets usedAdsNotice, so the field's existing value decides.
                        updateNoticeVisibility();
                    }

                    @Override
                    public void failure(Exception e) {
                        e.printStackTrace();

                        updateNoticeVisibility();
                    }
                });
            } else {
                // Without a url, the result shows at once and the progress state is skipped.
                root.findViewById(R.id.add_success_wrapper).setVisibility(View.VISIBLE);
                root.findViewById(R.id.progress_icon).setVisibility(View.GONE);

                String message = getArguments().getString("message");

                // A non-empty "message" argument takes priority. For example, action "add" with
                // hasPaywall true, payed false and a title equal to app_name gives
                // successAddPaywall, and another title gives successAddPaywallOtherApp with that
                // title. An action outside these cases leaves message null, so the text view is
                // cleared.
                if (message == null || message.isEmpty()) {
                    switch (action) {
                        case "add":
                            if (hasPaywall && !payed) {
                                if (paywallAppTitle != null && !paywallAppTitle.equals(getString(R.string.app_name))) {
                                    message = getString(R.string.successAddPaywallOtherApp, paywallAppTitle);
                                } else {
                                    message = getString(R.string.successAddPaywall);
                                }
                            } else {
                                message = getString(R.string.successAdd);
                            }
                            break;
                        case "instant":
                            message = getString(R.string.successPromotion);
                            break;
                        case "modify":
                            // For "modify", payed is not checked; hasPaywall alone picks the
                            // message.
                            if (hasPaywall) {
                                message = getString(R.string.successModifyPaywall);
                            } else {
                                message = getString(R.string.successModify);
                            }
                            break;
                        case "detail":
                            message = getString(R.string.successPromotion);
                            break;
                        case "my_ads":
                            message = getString(R.string.successPromotion);
                            break;
                    }
                }

                TextView messageView = (TextView) root.findViewById(R.id.message);

                messageView.setText(message);

                // The rating dialog is offered only after an add, and only when AppPrefs says to
                // ask.
                if (action.equals("add") && AppPrefs.getInstance(getContext()).shouldAskForRating()) {
                    showRateAppDialog();
                }

                // Only a response with success true and a "data" object replaces usedAdsNotice;
                // every outcome ends with the notice visibility check.
                Callback<String> refreshCallback = new Callback<String>() {
                    @Override
                    public void success(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            boolean isSuccess = jsonObject.optBoolean("success", false);

                            if (isSuccess) {
                                JSONObject data = jsonObject.optJSONObject("data");

                                if (data != null) {
                                    usedAdsNotice = NoticeResultParser.parseResult(data);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        updateNoticeVisibility();
                    }

                    @Override
                    public void failure(Exception e) {
                        e.printStackTrace();

                        updateNoticeVisibility();
                    }
                };

                // Sent with an empty parameter map; the callback above handles the result.
                App.apiClient.getPaywallUsedAds(new HashMap<String, String>(), refreshCallback);
            }
        }

        // The tracked screen name depends only on whether action is "add"; every other action,
        // promotions included, is tracked under the second name.
        AnalyticsTracker.getInstance().trackScreen(getActivity(), action.equals("add") ? "Succes adauga anunt" : "Succes modifica anunt");

        // After an add, the phone question is shown only when the fetched user's phone is empty;
        // then the field accepts only digits, and the skip and add buttons get this fragment as
        // their listener.
        if (action.equals("add")) {
            Callback<UserProfile> callback = new Callback<UserProfile>() {
                @Override
                public void success(UserProfile user) {
                    if (user.getPhone().length() > 0) {
                        root.findViewById(R.id.question).setVisibility(View.GONE);
                    } else {
                        root.findViewById(R.id.question).setVisibility(View.VISIBLE);
                        ((EditText) root.findViewById(R.id.phone)).setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                        root.findViewById(R.id.skipBtn).setOnClickListener(AddSuccessFragment.this);
                        root.findViewById(R.id.addBtn).setOnClickListener(AddSuccessFragment.this);
                    }
                }

                @Override
                public void failure(Exception e) {
                    // If the user cannot be fetched, the question stays hidden.
                    root.findViewById(R.id.question).setVisibility(View.GONE);
                }
            };

            App.fetchCurrentUser(callback);
        }

        // Runs after the arguments are read, since the label depends on action.
        updateAddButtonText(root);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the given params as a "changeProfile" settings change and reports the outcome with a
     * toast.
     */
    public final void updateProfile(HashMap<String,String> params) {
        App.apiClient.changeSettings(params, "changeProfile", new Callback<String>() {
            @Override
            public void success(String output) {
                try {
                    JSONObject json = new JSONObject(output);
                    String status = json.optString("status");
                    String errors = json.optString("errors");

                    // A "done" status confirms and hides the phone question; any other status with
                    // a non-empty "errors" string shows that string, and any other status with
                    // empty errors gives no feedback.
                    if (status.contentEquals("done")) {
                        if (getActivity() != null) {
                            // The success toast uses the application context, while the error
                            // toasts use the activity; each is shown only while getActivity is
                            // non-null.
                            Toast.makeText(App.getAppContext(), R.string.successPhoneUpdated, Toast.LENGTH_LONG).show();

                            if (getActivity().findViewById(R.id.question) != null) {
                                getActivity().findViewById(R.id.question).setVisibility(View.GONE);
                            }
                        }
                    } else if (!errors.isEmpty()) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), errors, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // Unparsable JSON and a failed request both show the same generic error.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void failure(Exception e) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
