/*
 * Lets the user pick a reason for deactivating an ad and posts that choice to the server. onCreate
 * reads the ad id from the arguments. onCreateView inflates the layout, binds the buttons and
 * starts loadReasons; its reply builds one radio button per reason plus a free-text field, and may
 * also show a duplicate switch. Checking a reason or typing in the field runs updateSubmitState
 * and updateOtherFieldVisibility, which both use selectedIndex and treat the last reason as the
 * one that needs text. A "done" reply passes the ad id back to the calling activity and closes it.
 */
package ad.form;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ads.model.IndexedLabel;
import app.callback.Callback;
import app.parser.AdJsonParser;
import app.query.FilterEntry;

import ro.carzz.R;
import ro.cylavel.App;

public class DeactivateAdFragment extends Fragment {

    /**
     * Stays null when the arguments lack "deactivate_ad_id", and in that case loadReasons finishes
     * the activity instead of calling the server.
     */
    private String adId;

    private Button deactivateButton;
    private TextView cancelButton;
    private LinearLayout questionsWrapper;

    private LinearLayout wrapper;

    private EditText otherReasonField;
    /**
     * Position of the checked reason both in reasons and among questionsWrapper's children, or -1
     * when none is chosen; the two positions match because the reason buttons are added in list
     * order before the text field.
     */
    private int selectedIndex = -1;
    /**
     * Null until loadReasons succeeds; the last entry is the free-text option.
     */
    private ArrayList<IndexedLabel> reasons;

    private Switch duplicateToggle;

    /**
     * Parsed from the same reply as reasons; the duplicate flag is sent only when this field and
     * the switch are both non-null.
     */
    private FilterEntry duplicateInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readAdId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        // Empties the container of any earlier views before the new layout is inflated into it.
        container.removeAllViews();

        View view = inflater.inflate(R.layout.fragment_deactivate_ads_reasons, container, false);
        bindViews(view);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * The field starts hidden and disabled until the last reason is chosen. Each edit reruns
     * updateSubmitState, so the submit button follows whether the text is empty.
     */
    private EditText createOtherField() {
        otherReasonField = new EditText(getActivity());
        otherReasonField.setEnabled(false);
        otherReasonField.setVisibility(View.GONE);

        otherReasonField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });

        return otherReasonField;
    }

    /**
     * index is the reason's position in reasons; the listener captures it to set selectedIndex.
     */
    private RadioButton createReasonButton(String reason, final int index) {
        // Inflated without a parent; loadReasons adds it to questionsWrapper.
        RadioButton button = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.response_radio_box_layout, null);

        button.setText(reason);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The buttons are not in a RadioGroup, so the previous choice is unchecked by hand
                    if (selectedIndex != -1) {
                        RadioButton button = (RadioButton) questionsWrapper.getChildAt(selectedIndex);

                        button.setChecked(false);
                    }

                    // Example: with button 0 checked, checking button 2 unchecks child 0, whose
                    // listener sees isChecked false and does nothing; selectedIndex then becomes
                    // 2.
                    selectedIndex = index;

                    updateSubmitState();
                    updateOtherFieldVisibility();
                }
            }
        });

        return button;
    }

    /**
     * "reason" carries the server index from the IndexedLabel, not the list position; "other"
     * carries the typed text only when the last reason is chosen.
     */
    private void sendDeactivation() {
        HashMap<String, String> params = new HashMap<>();

        // With nothing chosen, no request is made.
        if (selectedIndex == -1) {
            return;
        }

        params.put("reason", String.valueOf(reasons.get(selectedIndex).getIndex()));

        // Example: with four reasons, selectedIndex 3 sends the field's text, and 0 to 2 send an
        // empty string.
        if (selectedIndex == reasons.size() - 1) {
            params.put("other", otherReasonField.getText().toString());
        } else {
            params.put("other", "");
        }

        if (duplicateInfo != null && duplicateToggle != null) {
            // The switch state is sent as "1" or "0".
            int isDuplicate = duplicateToggle.isChecked() ? 1 : 0;

            params.put("duplicate", String.valueOf(isDuplicate));
        }

        App.apiClient.postAdAction(adId, "deactivate", params, new Callback<String>() {
            @Override
            public void success(String output) {
                // Skips the reply when the fragment is no longer attached to an activity.
                if (getActivity() == null) {
                    return;
                }

                try {
                    JSONObject json = new JSONObject(output);
                    String status = json.getString("status");
                    String message = json.optString("message", "");
                    if (status.equals("done")) {
                        // The activity's own launch intent is reused to return the ad id under
                        // "deactivate_ad_id".
                        Intent intent = getActivity().getIntent();

                        Bundle bundle = new Bundle();
                        bundle.putString("deactivate_ad_id", adId);
                        intent.putExtras(bundle);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        Toast.makeText(getActivity(), getString(R.string.deactivate_success), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else if (status.equals("error") && !message.isEmpty()) {
                        Snackbar
                            .make(wrapper, message, Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.ok),null)
                            .show();
                    }
                } catch (JSONException e) {
                    // Non-JSON output or a missing "status" key throws JSONException here and
                    // shows the generic error toast.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(Exception ex) {
                if (getActivity() == null) {
                    return;
                }

                // A failed request marks the result cancelled but keeps the activity open, so the
                // user can retry.
                getActivity().setResult(Activity.RESULT_CANCELED);
                Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Greys the button as well as disabling it, so the look matches the state.
     */
    private void disableSubmit() {
        deactivateButton.setEnabled(false);
        deactivateButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.grayText, null));
    }

    private void enableSubmit() {
        deactivateButton.setEnabled(true);
        deactivateButton.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
    }

    private void loadReasons() {
        if (getActivity() == null) {
            return;
        }

        if (adId == null || adId.isEmpty()) {
            getActivity().finish();

            return;
        }

        App.apiClient.getDisableReason(adId, new Callback<String>() {
            @Override
            public void success(String output) {
                if (getActivity() == null) {
                    return;
                }

                // Both values come from the same response body.
                reasons = AdJsonParser.parseRejectReasons(output);

                duplicateInfo = AdJsonParser.parseDuplicateCheck(output);

                // Reason buttons must be added before the text field so that child i is reason i;
                // the unchecking in createReasonButton depends on this.
                for (int i = 0; i < reasons.size(); ++i) {
                    questionsWrapper.addView(createReasonButton(reasons.get(i).getLabel(), i));
                }

                questionsWrapper.addView(createOtherField());

                if (duplicateInfo != null && duplicateToggle != null) {
                    String duplicateName = duplicateInfo.getName();

                    // Hides the switch when the name is null, empty or the literal text "null";
                    // otherwise it uses the name as its label and isEnabled as its initial state.
                    if (duplicateName == null || duplicateName.isEmpty() || duplicateName.equals("null")) {
                        duplicateToggle.setVisibility(View.GONE);
                    } else {
                        duplicateToggle.setText(duplicateInfo.getName());
                        duplicateToggle.setVisibility(View.VISIBLE);
                        duplicateToggle.setChecked(duplicateInfo.isEnabled());
                    }
                }

                // Runs once after building the views; with selectedIndex still -1, submit is
                // disabled and the text field stays hidden.
                updateSubmitState();
                updateOtherFieldVisibility();
            }

            @Override
            public void failure(Exception ex) {
                if (getActivity() == null) {
                    return;
                }

                Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void readAdId() {
        if (getArguments() == null) {
            return;
        }

        // adId is left null when there are no arguments or no such key.
        if (getArguments().getString("deactivate_ad_id") != null) {
            adId = getArguments().getString("deactivate_ad_id");
        }
    }

    /**
     * loadReasons runs last because its callback uses questionsWrapper and duplicateToggle, which
     * are assigned above.
     */
    private void bindViews(View view) {
        wrapper = (LinearLayout) view.findViewById(R.id.wrapper);

        questionsWrapper = (LinearLayout) view.findViewById(R.id.questions_wrapper);

        cancelButton = (TextView) view.findViewById(R.id.cancel_button);
        deactivateButton = (Button) view.findViewById(R.id.deactive_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel behaves like the back key.
                getActivity().onBackPressed();
            }
        });
        deactivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDeactivation();
            }
        });

        duplicateToggle = (Switch) view.findViewById(R.id.duplicate_toggle_button);

        loadReasons();
    }

    /**
     * Does nothing before the reasons load. Otherwise submit is enabled when a reason is chosen
     * that is not the last one, or when it is the last one and the field has text. Example with
     * indexes 1, 2, 9: choosing the reason with index 9 while the field is empty disables submit,
     * and typing "x" enables it.
     */
    private void updateSubmitState() {
        if (reasons == null) {
            return;
        }

        if (selectedIndex != -1) {
            // Compares server indexes, not positions, to decide whether the free-text option is
            // chosen.
            boolean other = reasons.get(selectedIndex).getIndex() == reasons.get(reasons.size() - 1).getIndex();

            if (other) {
                if (otherReasonField != null && !otherReasonField.getText().toString().isEmpty()) {
                    enableSubmit();
                } else {
                    disableSubmit();
                }
            } else {
                enableSubmit();
            }
        } else {
            disableSubmit();
        }
    }

    /**
     * Does nothing until the text field exists. The field is shown, enabled and focused only when
     * the selected reason's index equals the last reason's index; otherwise it is hidden and
     * disabled.
     */
    public void updateOtherFieldVisibility() {
        boolean enable = false;

        if (reasons != null) {
            if (selectedIndex != -1) {
                int value = reasons.get(selectedIndex).getIndex();
                int other = reasons.get(reasons.size() - 1).getIndex();

                enable = value == other;
            }
        }

        if (otherReasonField != null) {
            otherReasonField.setEnabled(enable);

            if (enable) {
                otherReasonField.setVisibility(View.VISIBLE);
                otherReasonField.requestFocus();

                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                // Brings up the keyboard for the field that has just appeared.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else {
                otherReasonField.setVisibility(View.GONE);
            }
        }
    }

}
